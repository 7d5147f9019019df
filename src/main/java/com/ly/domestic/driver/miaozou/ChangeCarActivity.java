/*
 * Reads a vehicle plate number through a row of display cells backed by one hidden EditText, then
 * asks the server about that plate and routes the driver to RegisterCarActivity or to a dialog. A
 * grid of province characters supplies the first character. Once the text is non-empty, the system
 * keyboard takes over and the grid hides. A TextWatcher copies each character of the EditText into
 * its matching cell and highlights the last filled cell. The source extra sets the title and the
 * status values sent onward, and plateLength, set by the two plate-type tabs, is the length
 * checkCarStatus requires.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.ChangeCarRVAdapter;

import app.base.HomeActivity;
import app.dialog.AskDialog;
import app.dialog.SingleDialog;

import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 更换车辆
 */
public class ChangeCarActivity extends HomeActivity implements View.OnClickListener
{
    private TextView typeLeftTab;//车牌号类型-蓝牌
    /**
     * 车牌号类型-绿牌
     */
    private TextView typeRightTab;
    /**
     * 标题栏
     */
    private RelativeLayout titleBar;
    /**
     * 標題
     */
    private TextView titleText;
    /**
     * 输入格子1
     */
    private TextView plateCell1;
    /**
     * 输入格子2
     */
    private TextView plateCell2;
    /**
     * 输入格子3
     */
    private TextView plateCell3;
    /**
     * 输入格子4
     */
    private TextView plateCell4;
    /**
     * 输入格子5
     */
    private TextView plateCell5;
    /**
     * 输入格子6
     */
    private TextView plateCell6;
    /**
     * 输入格子7
     */
    private TextView plateCell7;
    /**
     * 输入格子8
     */
    private TextView plateCell8;
    /**
     * 输入框
     */
    private EditText plateInput;
    /**
     * 下一步
     */
    private TextView nextButton;
    /**
     * 省键盘列表
     */
    private RecyclerView keyboardList;
    /**
     * 省键盘适配器
     */
    private ChangeCarRVAdapter keyAdapter;
    /**
     * 提示区域
     */
    private LinearLayout hintLayout;
    /**
     * 提示图标
     */
    private ImageView hintIcon;
    /**
     * 提示语
     */
    private TextView hintText;
    /**
     * 页面标题
     */
    private TextView pageTitle;
    /**
     * 拨号客服
     */
    private TextView linkService;
    /**
     * 返回更换页面
     */
    private TextView backChange;

    /**
     * 省键盘所需的字符
     */
    private String[] provinces = {"京", "津", "渝", "沪", "冀", "晋", "辽", "吉", "黑", "苏", "浙", "皖", "闽", "赣", "鲁", "豫",
            "鄂", "湘", "粤", "琼", "川", "贵", "云", "陕", "甘", "青", "蒙", "桂", "宁", "新", "藏", "使", "领", "警", "学", "港", "澳"};

    /**
     * 车牌输入格子集合
     */
    private ArrayList<TextView> plateCells = new ArrayList<TextView>();

    /**
     * 来源，非 1 时为更换车辆
     */
    private int source;

    /**
     * Reads source before initViews because initViews picks the title from it; when the extra is
     * absent the default 0 applies, which counts as the change-car case.
     */
    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_changecar );
        DomesticApplication.getInstance().addActivity( this );
        source = getIntent().getIntExtra( "source",0 );
        initViews();
    }

    /**
     * Finds and wires every view, fills plateCells in display order and only then adds the
     * TextWatcher, whose afterTextChanged indexes plateCells.
     */
    private void initViews()
    {
        typeLeftTab = findViewById( R.id.tv_change_type_left );
        typeRightTab = findViewById( R.id.tv_change_type_right );
        typeLeftTab.setOnClickListener( this );
        typeRightTab.setOnClickListener( this );
        titleBar = findViewById( R.id.rl_title_black );
        titleText = findViewById( R.id.tv_title_content );
        // Only source 1 gets the plate-number title; every other value, including the default 0,
        // gets the change-car title.
        if(source == 1)
        {
            titleText.setText( "车牌号" );
        }
        else
        {
            titleText.setText( "更换车辆" );
        }
        titleBar.setOnClickListener( this );

        hintLayout = findViewById( R.id.hint_ll );
        hintIcon = findViewById( R.id.hint_iv );
        hintText = findViewById( R.id.hint_tv );
        pageTitle = findViewById( R.id.title );

        plateCell1 = findViewById( R.id.tv1 );
        plateCell2 = findViewById( R.id.tv2 );
        plateCell3 = findViewById( R.id.tv3 );
        plateCell4 = findViewById( R.id.tv4 );
        plateCell5 = findViewById( R.id.tv5 );
        plateCell6 = findViewById( R.id.tv6 );
        plateCell7 = findViewById( R.id.tv7 );
        plateCell8 = findViewById( R.id.tv8 );
        // Cell 1 starts highlighted as the first position to fill; afterTextChanged later repaints
        // every cell, and with empty text it paints all of them gray.
        plateCell1.setBackground( getResources().getDrawable( R.drawable.changecar_tvred_shape ) );
        plateCell1.setOnClickListener( this );
        plateCell2.setOnClickListener( this );
        plateCell3.setOnClickListener( this );
        plateCell4.setOnClickListener( this );
        plateCell5.setOnClickListener( this );
        plateCell6.setOnClickListener( this );
        plateCell7.setOnClickListener( this );
        plateCell8.setOnClickListener( this );

        plateInput = findViewById( R.id.et );
        // Setting the text to its own value fires the TextWatcher again, so the cells and keyboard
        // state refresh; this replaces the listener set just above for cell 8 until the right tab
        // sets it back to this activity.
        plateCell8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                plateInput.setText(plateInput.getText().toString());
            }
        });

        nextButton = findViewById( R.id.next );
        keyboardList = findViewById( R.id.rv_key );
        backChange = findViewById( R.id.back_change );
        linkService = findViewById( R.id.link_service );
        nextButton.setOnClickListener( this );
        backChange.setOnClickListener( this );
        linkService.setOnClickListener( this );
        // Both actions start hidden; in this class only the back_change click changes their
        // visibility, and it hides them again.
        backChange.setVisibility( View.GONE );
        linkService.setVisibility( View.GONE );

        // Ten columns for the 37 province characters gives four rows: three full rows and a last
        // row of 7.
        keyboardList.setLayoutManager( new GridLayoutManager( this, 10 ) );
        keyAdapter = new ChangeCarRVAdapter( R.layout.item_changecar_key, Arrays.asList( provinces ) );
        keyboardList.setAdapter( keyAdapter );
        //item的点击事件
        keyAdapter.setOnItemClickListener( new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( BaseQuickAdapter adapter, View view, int position ) {
                // A tap replaces the whole text with the one character, so a province is always
                // the first character; the length becomes 1, and onTextChanged then hides the grid
                // and opens the system keyboard.
                plateInput.setText( provinces[position] );
            }
        } );
        // List index i maps to cell i+1, and afterTextChanged relies on this order to put
        // character i into the right cell.
        plateCells.add( plateCell1 );
        plateCells.add( plateCell2 );
        plateCells.add( plateCell3 );
        plateCells.add( plateCell4 );
        plateCells.add( plateCell5 );
        plateCells.add( plateCell6 );
        plateCells.add( plateCell7 );
        plateCells.add( plateCell8 );

        // Starts unfocusable so a tap does not bring up the system keyboard while the text is
        // empty and the province grid is meant to supply the first character.
        plateInput.setFocusable( false );
        // Three filters apply in turn: a cap of 7 characters, a filter that drops a lone inserted
        // space, and a filter that drops inserted text containing punctuation; returning ""
        // discards the insertion and null accepts it unchanged.
        plateInput.setFilters( new InputFilter[]{new InputFilter.LengthFilter(7),
                new  InputFilter()
                {
                    public CharSequence filter( CharSequence source, int start, int end,
                                                Spanned dest, int dstart, int dend )
                    {
                        // Matches only when the inserted chunk is exactly one space, so typing a
                        // space is dropped.
                        if ( source.equals(" ")){
                            return "";
                        }
                        return null;
                    }
                },
                new  InputFilter()
                {
                    public CharSequence filter( CharSequence source, int start, int end,
                                                Spanned dest, int dstart, int dend )
                    {
                        // One matching character anywhere in the inserted chunk drops the whole
                        // chunk, so pasting "AB." inserts nothing.
                        Pattern pattern = Pattern.compile( "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]" );
                        Matcher matcher = pattern.matcher( source.toString() );
                        if ( matcher.find() )
                        {
                            return "";
                        }
                        return null;
                    }
                }} );
        plateInput.addTextChangedListener( new TextWatcher() {
            @Override
            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {
                LogUtil.logWithTag( "ChangeCarActivity","beforeTextChanged---s=" + s.toString() + ",start=" + start + ",count=" + count +",after="+after);
            }

            @Override
            public void onTextChanged( CharSequence s, int start, int before, int count ) {
                LogUtil.logWithTag( "ChangeCarActivity","onTextChanged---s=" + s.toString() + ",start=" + start + ",count=" + count +",before="+before);

                //打开或关闭键盘
                InputMethodManager imm = ( InputMethodManager ) getSystemService( Context.INPUT_METHOD_SERVICE );
                // Empty text shows the province grid and makes the input unfocusable; any other
                // text hides the grid and forces the system keyboard. Deleting the last character
                // therefore brings the grid back.
                if(plateInput.getText().toString().length() == 0) {
                    keyboardList.setVisibility( View.VISIBLE );
                    imm.hideSoftInputFromWindow( plateInput.getWindowToken(), 0 );
                    plateInput.setFocusable(false);
                } else {
                    keyboardList.setVisibility( View.GONE );
                    plateInput.setFocusable(true);
                    plateInput.setFocusableInTouchMode(true);
                    plateInput.requestFocus();
                    imm.showSoftInput(plateInput, InputMethodManager.SHOW_FORCED);
                }
                // Keeps the cursor at the end so the next edit or delete acts on the last
                // character, keeping the cells in step with the text.
                plateInput.setSelection(plateInput.getText().toString().length());
            }

            @Override
            public void afterTextChanged( Editable s ) {
                LogUtil.logWithTag( "ChangeCarActivity","afterTextChanged---s=" + s.toString());

                // Always walks all 8 cells whatever the plate type. For "粤B12" (length 4), cells 1
                // to 3 turn gray with their characters, cell 4 turns red, and cells 5 to 8 are
                // cleared and gray. Letters are uppercased only for display; the EditText keeps
                // the typed case.
                for(int i = 0; i < 8; i++) {
                    if(i < s.length()) {
                        if((i + 1) == s.length()) {//设置最后一个格子背景色选中红色
                            plateCells.get( i ).setBackground( getResources().getDrawable( R.drawable.changecar_tvred_shape ) );
                        } else {
                            plateCells.get( i ).setBackground( getResources().getDrawable( R.drawable.changecar_tvgray_shape ) );
                        }
                        plateCells.get( i ).setText( String.valueOf( s.charAt( i ) ).toUpperCase() );
                    } else {
                        plateCells.get( i ).setText( "" );
                        plateCells.get( i ).setBackground( getResources().getDrawable( R.drawable.changecar_tvgray_shape ) );
                    }
                }
            }
        } );
    }

    /**
     * 判断车辆的状态是哪一种
     */
    private void checkCarStatus()
    {
        // Validates the plate length, sends the uppercased plate to the server and branches on the
        // existence and binding flags in the reply.
        LogUtil.logWithTag( "下一步",plateInput.getText().toString().toUpperCase() );
        // The active length filter caps input at the same value as plateLength, so passing this
        // check means the plate is exactly full: 7 characters for the left tab or 8 for the right
        // tab.
        if(plateInput.getText().toString().length() < plateLength)
        {
            ToastUtil.showShort( this,"请检查车牌号是否正确" );
            return;
        }
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess( JSONObject jsonObject ) {
                // optBoolean yields false for a missing key, so a reply without a flag behaves as
                // if that flag were false.
                JSONObject data = jsonObject.optJSONObject( "data" );
                boolean isExist = data.optBoolean( "isExist" );//表示该车辆是否存在，true表示存在，false表示不存在
                boolean isBindDriver = data.optBoolean( "isBindDriver" );//表示该车辆是否已绑定司机
                boolean isDriverCancellation = data.optBoolean( "isDriverCancellation" );//表示该车辆绑定司机是否是注销状态，true：表示司机是注销状态，false表示司机为正常状态
                // Four outcomes: existing, bound to a cancelled driver leads to the use-car
                // dialog; existing and bound to an active driver leads to an occupied notice;
                // existing and unbound leads to the use-car dialog; a plate that does not exist
                // opens registration directly.
                if(isExist)//如果车辆存在
                {
                    if(isBindDriver)//车辆已绑定司机
                    {
                        if(isDriverCancellation)//司机账号为注销状态
                        {
                            //是否使用车辆信息
                            showUseCarDialog();
                        }
                        else//司机账号为正常状态
                        {
                            SingleDialog singleDialog = new SingleDialog( ChangeCarActivity.this );
                            singleDialog.setContent( "该车辆已经被其他司机占用，请咨询平台或者租赁公司" );
                            singleDialog.setTitleVisible( false );
                            singleDialog.show();
                        }
                    }
                    else//车辆未绑定司机-弹框提示是否使用车辆信息
                    {
                        showUseCarDialog();
                    }
                }
                else//车辆不存在
                {
                    Intent intent = new Intent( ChangeCarActivity.this, RegisterCarActivity.class );
                    // The new-vehicle path sends status 0 for source 1 and 2 otherwise, values
                    // different from the 5 and 6 that openRegister sends for an existing vehicle.
                    if(source == 1)
                    {
                        intent.putExtra( "status",0 );
                    }
                    else
                    {
                        intent.putExtra( "status",2 );
                    }
                    intent.putExtra( "plateNumber",plateInput.getText().toString().toUpperCase() );
                    startActivity( intent );
                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag( "https://car.api.example/internalCarMerchantAppApi/v1/driver/car/carStatus" );
        // The plate is uppercased before AES encryption, so the server always gets the same form
        // whatever case was typed.
        apiRequest.addParam( "plateNumber", AesUtil.encrypt( "AES_KEY_PLACEHOLDER", plateInput.getText().toString().toUpperCase() ) );
        apiRequest.request( this, true );
    }

    /**
     * 是否使用车辆信息的dialog
     */
    private void showUseCarDialog()
    {
        // Asks before reusing an existing vehicle's data; only the value 1, shown as "使用",
        // continues to registration, and any other value does nothing here.
        AskDialog askDialog = new AskDialog( ChangeCarActivity.this );
        askDialog.setTitleText( "是否使用该车辆信息" );
        askDialog.setLeftText( "取消" );
        askDialog.setRightText( "使用" );
        askDialog.setListener( new AskDialog.AskListener() {
            @Override
            public void select( int selectedText ) {
                if(selectedText == 1)//使用
                {
                    //打开注册车辆页面
                    openRegister();
                }
            }
        } );
        askDialog.show();
    }

    /**
     * 注册车辆
     */
    private void openRegister()
    {
        // Opens registration for an existing vehicle with status 5 for source 1 or 6 otherwise,
        // plus the uppercased plate, matching the form sent to the server.
        Intent registerIntent = new Intent( ChangeCarActivity.this,
                RegisterCarActivity.class );
        if(source == 1)
        {
            registerIntent.putExtra( "status",5 );
        }
        else//更换车辆
        {
            registerIntent.putExtra( "status",6 );
        }
        registerIntent.putExtra( "plateNumber",plateInput.getText().toString().toUpperCase() );
        startActivity( registerIntent );
    }

    //蓝牌字符个数
    private int plateLength = 7;

    @Override
    public void onClick( View v )
    {
        //打开或关闭键盘
        InputMethodManager imm = ( InputMethodManager ) getSystemService( Context.INPUT_METHOD_SERVICE );
        switch(v.getId())
        {
            case R.id.rl_title_black:
                //关闭键盘
                if(v.getWindowToken() != null)
                    imm.hideSoftInputFromWindow( v.getWindowToken(), 0 );
                finish();
                break;
            case R.id.next:
                //关闭键盘
                if(v.getWindowToken() != null)
                    imm.hideSoftInputFromWindow( v.getWindowToken(), 0 );
                checkCarStatus();
                break;
            case R.id.back_change:
                // Restores the normal hint, title, focused input and next button, and hides the
                // two actions again. All cells turn red, then cell 8 turns gray when the text has
                // 7 characters.
                hintLayout.setBackground( getResources().getDrawable( R.drawable.ly_yuan_juxing_fff8e9_5_bg ) );
                hintIcon.setImageDrawable( getResources().getDrawable( R.drawable.ly_registered_notice ) );
                hintText.setText( "信息仅用于审核" );
                hintText.setTextColor( Color.parseColor( "#FFA045" ) );
                pageTitle.setVisibility( View.VISIBLE );
                plateInput.setFocusable(true);
                plateInput.setFocusable(true);
                plateInput.setFocusableInTouchMode(true);
                plateInput.requestFocus();
                imm.showSoftInput(plateInput, InputMethodManager.SHOW_FORCED);
                for(int i = 0; i < plateCells.size(); i++) {
                    plateCells.get( i ).setBackground( getResources().getDrawable( R.drawable.changecar_tvred_shape ) );
                }
                if(plateInput.getText().toString().length()==7){
                    plateCell8.setBackground( getResources().getDrawable( R.drawable.changecar_tvgray_shape ) );
                }
                nextButton.setVisibility( View.VISIBLE );
                backChange.setVisibility( View.GONE );
                linkService.setVisibility( View.GONE );
                break;
            case R.id.link_service:
                callCustomerService();
                break;
            // Left tab: 7-character plates. The filter array is replaced with a single length cap,
            // and longer text is cut.
            case R.id.tv_change_type_left:
                typeLeftTab.setBackground( getResources().getDrawable( R.drawable.ly_change_car_type_yes_bg ) );
                typeLeftTab.setTextColor( Color.parseColor( "#ffffff" ) );
                typeRightTab.setBackground( null );
                typeRightTab.setTextColor( Color.parseColor( "#666666" ) );
                plateLength = 7;
                plateInput.setFilters( new InputFilter[]{new InputFilter.LengthFilter(7)} );

                //控制显示的位数
                if(plateInput.getText().toString().length() > 7)
                {
                    // For example, "粤B12345D" becomes "粤B12345"; the setText fires the
                    // TextWatcher, which repaints the cells.
                    plateInput.setText( plateInput.getText().toString().substring( 0,7 ) );
                }
                //控制显示的输入框
                plateCell8.setVisibility( View.INVISIBLE );
                break;
            case R.id.tv_change_type_right:
                typeRightTab.setBackground( getResources().getDrawable( R.drawable.ly_change_car_type_yes_bg ) );
                typeRightTab.setTextColor( Color.parseColor( "#ffffff" ) );
                typeLeftTab.setBackground( null );
                typeLeftTab.setTextColor( Color.parseColor( "#666666" ) );
                // Right tab: 8-character plates. Cell 8 appears, and the filter array is replaced
                // with a single 8-character cap.
                plateLength = 8;
                plateInput.setFilters( new InputFilter[]{new InputFilter.LengthFilter(8)} );
                plateCell8.setVisibility( View.VISIBLE );
                // Points cell 8 back at this activity's onClick, so a tap on it reaches
                // toggleKeyboard like the other cells.
                plateCell8.setOnClickListener( this );
                break;
            // Every cell tap applies the same keyboard rule through toggleKeyboard.
            case R.id.tv1:
                toggleKeyboard(1);
                break;
            case R.id.tv2:
                toggleKeyboard(2);
                break;
            case R.id.tv3:
                toggleKeyboard(3);
                break;
            case R.id.tv4:
                toggleKeyboard(4);
                break;
            case R.id.tv5:
                toggleKeyboard(5);
                break;
            case R.id.tv6:
                toggleKeyboard(6);
                break;
            case R.id.tv7:
                toggleKeyboard(7);
                break;
            case R.id.tv8:
                toggleKeyboard(8);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same empty-or-not rule as onTextChanged, so a cell tap brings back whichever
     * keyboard matches the current text; unlike onTextChanged, it leaves the cursor where it is.
     */
    private void toggleKeyboard(int index) {
        //打开或关闭键盘
        InputMethodManager imm = ( InputMethodManager ) getSystemService( Context.INPUT_METHOD_SERVICE );
        if(plateInput.getText().toString().length() == 0) {
            keyboardList.setVisibility( View.VISIBLE );
            imm.hideSoftInputFromWindow( plateInput.getWindowToken(), 0 );
            plateInput.setFocusable(false);
        } else {
            keyboardList.setVisibility( View.GONE );
            plateInput.setFocusable(true);
            plateInput.setFocusableInTouchMode(true);
            plateInput.requestFocus();
            imm.showSoftInput(plateInput, InputMethodManager.SHOW_FORCED);
        }
    }

    /**
     * Requests the service contact configuration and opens the dialer with the returned cellphone
     * number already filled in; ACTION_DIAL does not place the call itself.
     */
    private void callCustomerService()
    {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess( JSONObject jsonObject ) {
                JSONObject data = jsonObject.optJSONObject( "data" );
                // If the reply has no data object, the optString call fails with a
                // NullPointerException, and the catch block absorbs it along with a failure to
                // start the dialer, so the tap then does nothing.
                try
                {
                    // optString falls back to "", and then the dialer opens with the bare "tel:"
                    // URI and no number.
                    String phone = data.optString( "cellphone","" );
                    String email = data.optString( "email","" );
                    String wechat = data.optString( "wechat","" );
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    startActivity(intent);
                }
                catch ( Exception e ){}
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag( "https://car.api.example/internalCarMerchantAppApi/v1/resource/config/customerServiceInfo" );
        apiRequest.setShowError( false );
        apiRequest.addOAuthParams();
        apiRequest.request( this, true );
    }
}
