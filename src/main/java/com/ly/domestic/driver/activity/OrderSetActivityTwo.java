/*
 * Runs the driver's order-taking settings screen, which shows server switches, stored preferences
 * and the overlay permission as a set of on/off icons. On create it wires up the views and then
 * reads the driver setting, the serial setting and the account info. On every resume it reloads
 * the selected car types, the destination and the navigation label. A toggle click sends the
 * opposite of the last value the server returned. The icon and its boolean field change only
 * inside the response handler, so the fields follow the latest server reply rather than the click.
 * Each request helper follows one pattern: an anonymous ApiRequest whose onSuccess updates views
 * and fields, a cancelTag call with the endpoint, optional parameters, then request.
 */
package com.ly.domestic.driver.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderSetCarBean;
import com.ly.domestic.driver.miaozou.CarTypeChoiceActivity;
import com.ly.domestic.driver.miaozou.NavigationChoiceActivity;
import com.ly.domestic.driver.view.CustomPopup;

import app.base.HomeActivity;
import app.dialog.AskDialog;
import app.dialog.SingleDialog;
import app.util.ApiRequest;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One onClick method serves every clickable view registered in initViews and dispatches on the
 * view id.
 */
public class OrderSetActivityTwo extends HomeActivity implements View.OnClickListener{

    private RelativeLayout rlTitleBack;
    private TextView tvTitle;
    private LinearLayout llRule;
    private TextView tvAddress;
    private TextView tvSurplus;
    private TextView tvCarNum;
    private  TextView tvNavType;
    private RelativeLayout rlOrderTest;
    private RelativeLayout rlCarType;
    private RelativeLayout rlNav;
    private RelativeLayout rlSpecialFixedPrice;
    /**
     * Mirrors the stored window dialog status: true unless the stored value is 0. It decides which
     * way the dialog switch flips on the next click.
     */
    private boolean floatDialogShown = true;

    private ImageView ivFloat;
    private ImageView ivDialog;
    private ImageView ivPickUp;
    private ImageView ivAddressDel;
    private ImageView ivSpecialFixedPrice;

    /**
     * Last pickUpStatus from the server. It is false until the first driver setting reply arrives,
     * so a click before then sends 1.
     */
    private boolean pickUpEnabled;
    /**
     * Last serialStatus from the server. A click sends "0" when this is true and "1" when it is
     * false.
     */
    private boolean serialEnabled = false;
    private  ImageView ivSerial ;

    private CustomPopup rulePopup;//规则弹窗
    /**
     * Rule lines from the last destination reply. It stays null until that reply is parsed, and
     * while it is null the rule popup does not open.
     */
    private ArrayList<String> destinationDescList;
    private int minGuarantee = 0;//是否为保底司机，1为保底司机
    private int navigateTypeInService = 0;
    /**
     * Last specialFixedPriceStatus from the server, which the fixed price switch reads to choose
     * the value it sends.
     */
    private boolean specialFixedPriceEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_set_two);
        initViews();
        // The arguments -1, -1 match no case in the type switch, so no parameter is added and the
        // call only reads the current switches.
        updateDriverSetting(-1, -1);//获取接单设置
        // An empty string skips the serialStatus parameter, which makes this call a plain read of
        // the serial switch.
        updateSerialSetting("");
        loadAccountInfo();//获取司机信息
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading in onResume means that returning from the car type screen or the search screen
        // shows fresh server data.
        loadAutoAssign();
        loadDestination("");
        // A stored code of 5 is rewritten to 1 and committed before the label is chosen, so from
        // then on it shows as code 1.
        if(getPrefs().getInt("nav_type", 9)==5){
            getPrefs().edit().putInt("nav_type", 1).commit();
        }
        // Codes 1 and 2 share one label, 3 and 4 each have their own, and 0 clears it. The default
        // 9 for an unset key matches no case and leaves the label as it was.
        switch(getPrefs().getInt("nav_type",9)){
            case 0:
                tvNavType.setText("");
                break;
            case 1:
                tvNavType.setText("高德导航");
                break;
            case 2:
                tvNavType.setText("高德导航");
                break;
            case 3:
                tvNavType.setText("腾讯导航");
                break;
            case 4:
                tvNavType.setText("百度导航");
                break;
            case 5:
                tvNavType.setText("");
                break;
        }
    }

    /**
     * Looks up each view and registers this activity as its click listener. It sets the dialog and
     * float switch icons from stored preferences before any server reply arrives.
     */
    private void initViews(){
        ivSerial = (ImageView)findViewById(R.id.iv_order_set_two_serial);
        ivSerial.setOnClickListener(this);

        tvNavType = (TextView)findViewById(R.id.tv_order_set_nav_type);

        tvCarNum = (TextView)findViewById(R.id.tv_personal_car_num);

        ivPickUp = (ImageView)findViewById(R.id.iv_order_set_two_order);
        ivPickUp.setOnClickListener(this);

        rlNav = (RelativeLayout)findViewById(R.id.rl_order_set_nav);
        rlNav.setOnClickListener(this);

        rlCarType = (RelativeLayout)findViewById(R.id.rl_order_set_car_type);
        rlCarType.setOnClickListener(this);

        ivDialog = (ImageView)findViewById(R.id.iv_order_set_two_dialog);
        ivDialog.setOnClickListener(this);

        rlSpecialFixedPrice = (RelativeLayout)findViewById(R.id.rl_special_fixed_price);
        rlSpecialFixedPrice.setOnClickListener(this);

        ivSpecialFixedPrice = (ImageView) findViewById(R.id.special_fixed_price);
        ivSpecialFixedPrice.setOnClickListener(this);

        // A missing key reads as 1, so the dialog switch starts on unless 0 was stored.
        int windowDialogStatus = getPrefs().getInt("window_manager_dialog_status", 1);
        if (windowDialogStatus == 0) {
            floatDialogShown = false;
            Glide.with(this).load(R.drawable.ly_order_set_dialog_no).into(ivDialog);
        } else {
            floatDialogShown = true;
            Glide.with(this).load(R.drawable.ly_order_set_dialog_yes).into(ivDialog);
        }

        rlTitleBack = (RelativeLayout)findViewById(R.id.rl_title_black);
        tvTitle = (TextView)findViewById(R.id.tv_title_content);
        rlTitleBack.setOnClickListener(this);
        tvTitle.setText("接单设置");

        llRule = (LinearLayout) findViewById(R.id.rule);
        tvAddress = (TextView) findViewById(R.id.address);
        ivAddressDel = (ImageView) findViewById(R.id.address_del);
        llRule.setOnClickListener(this);
        tvAddress.setOnClickListener(this);
        ivAddressDel.setOnClickListener(this);

        tvSurplus = (TextView) findViewById(R.id.surplus);

        rlOrderTest = (RelativeLayout)findViewById(R.id.ordertest);
        rlOrderTest.setOnClickListener(this);

        ivFloat = (ImageView)findViewById(R.id.iv_set_float);
        ivFloat.setOnClickListener(this);

        // A missing key counts as on. The on path runs the same permission check as a click, so a
        // revoked overlay permission brings up the ask dialog when the screen opens.
        if(getPrefs().getBoolean("floatButton", true)){
            showFloatButton();
        }else{
            Glide.with(this).load(R.drawable.ly_order_set_dialog_no).into(ivFloat);
            // Writes false back so that later reads see an explicit value rather than the default.
            getPrefs().edit().putBoolean("floatButton",false).commit();
        }

    }

    /**
     * Turns the float switch on and stores true. On API 23 and later without overlay permission,
     * it asks first and leaves the icon and the stored value to the dialog result.
     */
    private void showFloatButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                requestFloatPermission();
            }else{
                Glide.with(this).load(R.drawable.ly_order_set_dialog_yes).into(ivFloat);
                getPrefs().edit().putBoolean("floatButton", true).commit();
            }
        } else {
            Glide.with(this).load(R.drawable.ly_order_set_dialog_yes).into(ivFloat);
            getPrefs().edit().putBoolean("floatButton",true).commit();
        }
    }

    /**
     * Index 1 starts the XXPermissions request, and any other index sets the icon off and stores
     * false. Inside the request, a grant sets the icon on and stores true, while a denial sets it
     * off and stores false.
     */
    private void requestFloatPermission(){
        AskDialog askDialog = new AskDialog(this);
        askDialog.setTitleText("允许示例司机端获取悬浮按钮权限?");
        askDialog.setBoldTitle();
        askDialog.setLeftText("狠心拒绝");
        askDialog.setRightText("允许");
        askDialog.setListener(new AskDialog.AskListener() {
            @Override
            public void select(int index) {
                if(index == 1){
                    XXPermissions.with(OrderSetActivityTwo.this)
                                    .permission(Manifest.permission.SYSTEM_ALERT_WINDOW)
                                    .request(new OnPermission() {
                                        @Override
                                        public void hasPermission(List<String> granted, boolean isAll) {
                                            Glide.with(OrderSetActivityTwo.this).load(R.drawable.ly_order_set_dialog_yes).into(ivFloat);
                                            getPrefs().edit().putBoolean("floatButton",true).commit();
                                        }

                                        @Override
                                        public void noPermission(List<String> denied, boolean never) {
                                            // When never is true the user chose not to be asked
                                            // again. Only the message differs between the two
                                            // paths; both store false.
                                            if(never) {
                                                ToastUtil.showShort(OrderSetActivityTwo.this,"被永久拒绝悬浮按钮授权，请手动授予权限");
                                            }else{
                                                ToastUtil.showShort(OrderSetActivityTwo.this,"获取悬浮按钮权限失败");
                                            }
                                            Glide.with(OrderSetActivityTwo.this).load(R.drawable.ly_order_set_dialog_no).into(ivFloat);
                                            getPrefs().edit().putBoolean("floatButton",false).commit();
                                        }
                                    });
                }else{
                    Glide.with(OrderSetActivityTwo.this).load(R.drawable.ly_order_set_dialog_no).into(ivFloat);
                    getPrefs().edit().putBoolean("floatButton",false).commit();
                }
            }
        });
        askDialog.show();

    }

    /**
     * 顺路规则弹窗
     */
    private void showRuleDialog(){
        if(destinationDescList == null){
            return;
        }
        // Joins the entries with a CRLF plus a blank line between them but nothing after the last
        // one. For ["a","b","c"] the text is "a\r\n\nb\r\n\nc".
        StringBuffer ruleText = new StringBuffer();
        for(int i=0;i<destinationDescList.size();i++){
            if(i+1 == destinationDescList.size()){
                ruleText.append(destinationDescList.get(i));
            }else{
                ruleText.append(destinationDescList.get(i)+"\r\n\n");
            }
        }
        // The popup is centred with offset 0,0, using the dialog switch view as the anchor. The
        // rule text view is then looked up inside the shown popup's content.
        rulePopup = new CustomPopup.Builder(this)
                .setLayout(R.layout.pop_searchlocation_rule)
                .setFocusable(true)
                .setBackgroundAlpha(0.6f)
                .create()
                .showAtLocation(ivDialog, Gravity.CENTER, 0, 0);
        TextView tvRule = (TextView) rulePopup.getPopupWindow().getContentView().findViewById(R.id.tv_rule);
        tvRule.setText(ruleText);
    }

    /**
     * Reads minGuarantee, which later decides whether the address click opens the search screen,
     * and navigateTypeInService. Both stay 0 if this request fails, because onError does nothing.
     */
    private void loadAccountInfo(){
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject responseObject) {
                JSONObject data = responseObject.optJSONObject("data");
                minGuarantee = data.optInt("minGuarantee", 0);
                navigateTypeInService = data.optInt("navigateTypeInService", 0);
                if(navigateTypeInService == 1) {
                    rlNav.setVisibility(View.VISIBLE);
                }else{
                    rlNav.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError() {

            }
        };
        String url = "https://api.example/internalCarMerchantAppApi/v1/driver/account/index";
        apiRequest.cancelTag(url);
        apiRequest.request(this, true);
    }

    /**
     * Fetches the car type list and shows the names of the entries whose selected value equals 1.
     */
    private void loadAutoAssign(){
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject responseObject) {
                JSONObject data = responseObject.optJSONObject("data");
                if(data != null){
                    Gson gson = new Gson();
                    // carTypeRspList arrives as a JSON string that Gson parses into beans. A null
                    // result becomes an empty list, so the loop below runs zero times.
                    List<OrderSetCarBean> carList = gson.fromJson(data.optString("carTypeRspList"), new TypeToken<ArrayList<OrderSetCarBean>>(){}.getType());
                    if (carList == null) {
                        carList = new ArrayList<>();
                    }
                    StringBuffer carText = new StringBuffer();
                    for(int i=0;i<carList.size();i++){
                        if(carList.get(i).getSelected() == 1){
                            carText.append(carList.get(i).getCarTypeName());
                            carText.append(",");
                        }
                    }
                    // With no selected types the label is cleared. Otherwise the trailing comma is
                    // cut, so two selected names "A" and "B" build "A,B," and display "A,B".
                    if(carText.toString().length() == 0){
                        tvCarNum.setText("");
                    }else{
                        tvCarNum.setText(carText.toString().substring(0, carText.toString().length()-1));
                    }
                }
            }

            @Override
            public void onError() {

            }
        };
        String url = "https://api.example/internalCarMerchantAppApi/v1/driver/driver/autoAssign";
        apiRequest.cancelTag(url);
        // The autoAssign parameter is sent with an empty value on every load.
        apiRequest.addParam("autoAssign", "");
        apiRequest.request(this, true);
    }


    //更新接单设置，type为-1时只查询
    private void updateDriverSetting(int type, int st) {
        // Type 0 sends pickUpStatus and type 1 sends specialFixedPriceStatus, each with st as a
        // string. The reply carries both statuses, so both icons are redrawn from it. For example,
        // with pickUpEnabled true a click calls (0, 0) and sends pickUpStatus "0".
        ApiRequest updateDriverSetting = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject responseObject) {
                JSONObject dataJSON = responseObject.optJSONObject("data");
                // optInt returns 0 for a missing key, so a reply without a status shows that
                // switch as off.
                int pickUpStatus = dataJSON.optInt("pickUpStatus");
                int specialFixedPriceStatus = dataJSON.optInt("specialFixedPriceStatus");
                if (pickUpStatus == 0) {
                    pickUpEnabled = false;
                    Glide.with(OrderSetActivityTwo.this).load(R.drawable.ly_order_set_dialog_no).into(ivPickUp);
                } else {
                    pickUpEnabled = true;
                    Glide.with(OrderSetActivityTwo.this).load(R.drawable.ly_order_set_dialog_yes).into(ivPickUp);
                }

                if (specialFixedPriceStatus == 0) {
                    specialFixedPriceEnabled = false;
                    Glide.with(OrderSetActivityTwo.this).load(R.drawable.ly_order_set_dialog_no).into(ivSpecialFixedPrice);
                } else {
                    specialFixedPriceEnabled = true;
                    Glide.with(OrderSetActivityTwo.this).load(R.drawable.ly_order_set_dialog_yes).into(ivSpecialFixedPrice);
                }
            }

            @Override
            public void onError() {

            }
        };
        String url = "https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverSetting";
        // As in every helper here, cancelTag receives the endpoint before the request is issued.
        updateDriverSetting.cancelTag(url);
        switch (type) {
            case 0:
                updateDriverSetting.addParam("pickUpStatus", "" + st);
                break;
            case 1:
                updateDriverSetting.addParam("specialFixedPriceStatus", "" + st);
                break;
            default:
                break;
        }
        updateDriverSetting.request(this, true);
    }

    /**
     * A non-empty st is sent as serialStatus, while "" only reads. The reply's serialStatus
     * redraws the switch: 0 means off and any other value means on.
     */
    private void updateSerialSetting(String st){
        ApiRequest updateSerialSetting = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject responseObject) {
                JSONObject dataJSON = responseObject.optJSONObject("data");
                int status = dataJSON.optInt("serialStatus");
                if(status == 0){
                    serialEnabled = false;
                    Glide.with(OrderSetActivityTwo.this).load(R.drawable.ly_order_set_dialog_no).into(ivSerial);
                }else{
                    serialEnabled = true;
                    Glide.with(OrderSetActivityTwo.this).load(R.drawable.ly_order_set_dialog_yes).into(ivSerial);
                }
            }

            @Override
            public void onError() {

            }
        };
        String url = "https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverSerialSetting";
        updateSerialSetting.cancelTag(url);
        if(!st.equals("")){
            updateSerialSetting.addParam("serialStatus",st);
        }
        updateSerialSetting.request(this, true);
    }

    /**
     * 获取目的地
     */
    private void loadDestination(String location){
        ApiRequest loadDestination = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject responseObject) {
                // The label and delete icon change only when name is non-empty, so an empty name
                // keeps the current label, such as the add-address prompt.
                String name = responseObject.optJSONObject("data").optString("name");
                responseObject.optJSONObject("data").optString("location");
                String surplusTimes = responseObject.optJSONObject("data").optString("surplusTimes");
                if(name != null && !name.equals("")) {
                    tvAddress.setText(name);
                    ivAddressDel.setVisibility(View.VISIBLE);
                }
                // surplusTimes is shown exactly as returned. A missing key gives "" from
                // optString, so the text appears with no number.
                tvSurplus.setText("今天剩余" + surplusTimes + "次");
                Gson gson = new Gson();
                // destinationAssignDesc is a JSON array encoded as a string, and the parsed list
                // feeds the rule popup.
                destinationDescList = gson.fromJson(responseObject.optJSONObject("data").optString("destinationAssignDesc"), new TypeToken<ArrayList<String>>(){}.getType());
            }

            @Override
            public void onError() {

            }
        };
        String url = "https://api.example/internalCarMerchantAppApi/v1/driver/destination/get";
        loadDestination.cancelTag(url);
        loadDestination.request(this, false);
    }

    /**
     * 取消目的地
     */
    private void cancelDestination(){
        // On success it puts back the add-address prompt and hides the delete icon. It is the only
        // helper here that calls validate with the token.
        ApiRequest cancelDestination = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject responseObject) {
                tvAddress.setText("+ 添加顺路地址");
                ivAddressDel.setVisibility(View.GONE);
            }

            @Override
            public void onError() {

            }
        };
        String url = "https://api.example/internalCarMerchantAppApi/v1/driver/destination/cancel";
        cancelDestination.cancelTag(url);
        cancelDestination.validate(getToken());
        cancelDestination.request(this, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on request code 100, which the address click uses, together with result code
        // 200. The returned name replaces the label and the delete icon is shown.
        if(resultCode==200&&requestCode==100){
            String name = data.getStringExtra("name");
            data.getStringExtra("location");
            tvAddress.setText(name);
            ivAddressDel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_title_black:
                finish();
                // The exit animation is set right after finish so that the closing screen uses it.
                overridePendingTransition(R.anim.act_no, R.anim.act_top_to_bottom);
                break;
            case R.id.iv_order_set_two_dialog:  //订单悬浮窗开关
                // Switching off stores status 0, resets order_wait_num to 0 and hides the order
                // button. Switching on stores 1 and then checks the stored push orders.
                if (floatDialogShown) {
                    floatDialogShown = false;
                    Glide.with(this).load(R.drawable.ly_order_set_dialog_no).into(ivDialog);
                    hideOrderButton();
                    DomesticApplication.getInstance().getConfigPrefs().edit().putInt("window_manager_dialog_status", 0).commit();
                    DomesticApplication.getInstance().getConfigPrefs().edit().putInt("order_wait_num", 0).commit();
                } else {
                    floatDialogShown = true;
                    Glide.with(this).load(R.drawable.ly_order_set_dialog_yes).into(ivDialog);
                    DomesticApplication.getInstance().getConfigPrefs().edit().putInt("window_manager_dialog_status", 1).commit();

                    // Counts the rows in the local push order table. Any row sets order_wait_num
                    // to 1 and shows the order button; no rows sets it to 0 and hides the button.
                    boolean hasOrder = DomesticApplication.getInstance().getDaoSession().getJPushOrderListBeanDao().queryBuilder().list().size() > 0;
                    if(hasOrder){
                        DomesticApplication.getInstance().getConfigPrefs().edit().putInt("order_wait_num", 1).commit();
                        showOrderButton();
                    }else{
                        DomesticApplication.getInstance().getConfigPrefs().edit().putInt("order_wait_num", 0).commit();
                        hideOrderButton();
                    }
                }
                break;
            case R.id.rl_order_set_car_type:  //接单类型
                startActivity(new Intent(this, CarTypeChoiceActivity.class));
                break;
            case R.id.rl_order_set_nav:   //设置导航类型
                startActivity(new Intent(this, NavigationChoiceActivity.class));
                break;
            case R.id.iv_order_set_two_serial:  //拼车接单开关
                // The switch icon and serialEnabled change only when the reply arrives, so a
                // failed request leaves both as they were.
                if(serialEnabled){
                    updateSerialSetting("0");
                }else{
                    updateSerialSetting("1");
                }
                break;
            case R.id.rl_special_fixed_price:  //跳转到特定目的地一口价配置
                startActivity(new Intent(this, SpecialFixedPriceActivity.class));
                break;
            case R.id.special_fixed_price:
                // Sends type 1 with the opposite of the current flag, for example (1, 0) when it
                // is on. The reply redraws both this switch and the pick-up switch.
                if(specialFixedPriceEnabled){
                    updateDriverSetting(1, 0);
                }else{
                    updateDriverSetting(1, 1);
                }
                break;
            case R.id.rule:  //提醒规则
                showRuleDialog();
                break;
            case R.id.address:   //点击直接跳转
                // minGuarantee is 0 until the account reply arrives, so a tap before then opens
                // the search screen.
                if(minGuarantee == 1) {
                    SingleDialog singleDialog = new SingleDialog(this);
                    singleDialog.setContent("保底司机顺路单不生效");
                    singleDialog.show();
                }else{
                    // Request code 100 ties this launch to the check in onActivityResult.
                    Intent intent = new Intent(this, SearchLocationActivity.class);
                    startActivityForResult(intent,100);
                }
                break;
            case R.id.address_del:  //取消顺路地址
                cancelDestination();
                break;
            case R.id.iv_set_float:  //悬浮按钮开关
                // Turning the switch off needs no permission and is stored at once. Turning it on
                // goes through showFloatButton and its permission check.
                if(getPrefs().getBoolean("floatButton", true)){
                    Glide.with(this).load(R.drawable.ly_order_set_dialog_no).into(ivFloat);
                    getPrefs().edit().putBoolean("floatButton",false).commit();
                }else{
                    showFloatButton();
                }
                break;
            case R.id.ordertest:  //订单测试
                startActivity(new Intent(this, OrderTestActivity.class));
                break;
            case R.id.iv_order_set_two_order:  //切换pickUpStatus
                // Sends type 0 with the opposite of pickUpEnabled. The icon flips only once the
                // driver setting reply is handled.
                if(pickUpEnabled){
                    updateDriverSetting(0, 0);
                }else{
                    updateDriverSetting(0, 1);
                }
                break;
        }
    }
}
