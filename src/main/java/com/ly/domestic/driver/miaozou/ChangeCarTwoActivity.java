/*
 * Collects a vehicle plate number one character per slot, checks the plate with the server, and
 * routes to vehicle registration or shows a dialog depending on the reply. The first slot is
 * filled from a grid of province characters; the other slots are edit fields driven by the system
 * soft keyboard. Each edit slot keeps a zero-width placeholder while empty, and its text watcher
 * moves focus forward after a real character is typed and back after the slot is emptied.
 * selectSlot and updateKeyboard share the job of choosing which slot is highlighted and which
 * keyboard is showing. plateLength (7 or 8) decides how many slots are read, validated and
 * submitted.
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
import app.util.MaskTransformation;
import app.util.PlateCharFilter;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Listens for clicks on the title bar, the two plate-type tabs, every slot label, the next button
 * and the service link; which branch runs depends on the clicked view's id.
 */
public class ChangeCarTwoActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout titleLayout;
    private TextView tvChangeTypeLeft, tvChangeTypeRight;
    private TextView titleText;
    private LinearLayout hintLayout;
    private ImageView hintIcon;
    private TextView hintText;
    private TextView title;
    private TextView plateChar1;
    private EditText plateChar2;
    private EditText plateChar3;
    private EditText plateChar4;
    private EditText plateChar5;
    private EditText plateChar6;
    private EditText plateChar7;
    private EditText plateChar8;
    /**
     * Required plate length, either 7 or 8, set only by the two type tabs. It controls which slots
     * getPlateNumber reads, the minimum length checked in submitPlate, and whether slot 7's
     * watcher ends input or moves on to slot 8.
     */
    private int plateLength = 7;
    /**
     * Guards against attaching a second watcher to slot 8 when the eight-character tab is tapped
     * more than once; stacked watchers would each react to every edit.
     */
    private boolean plateChar8WatcherAdded = false;
    private int inputIndex = 0;
    private TextView tvSlot1;
    private TextView tvSlot2;
    private TextView tvSlot3;
    private TextView tvSlot4;
    private TextView tvSlot5;
    private TextView tvSlot6;
    private TextView tvSlot7;
    private TextView tvSlot8;
    private TextView nextButton;
    private RecyclerView keyboardList;
    private ChangeCarRVAdapter keyAdapter;
    private TextView backChange;
    private TextView linkService;
    /**
     * Province characters for the first slot, in the same order as the grid cells, so a tapped
     * cell's position is an index into this array. With 37 entries and a 10-column grid they fill
     * rows of 10, 10, 10 and 7.
     */
    private String[] provinces ={"京","津","渝","沪","冀","晋","辽","吉","黑","苏","浙","皖","闽","赣","鲁","豫","鄂","湘","粤","琼","川","贵","云","陕","甘","青","蒙","桂","宁","新","藏","使","领","警","学","港","澳"};
    private ArrayList<TextView> slotViews = new ArrayList<>();
    /**
     * Caller's mode, read from the intent extra "source" and defaulting to 0; a value of 1 changes
     * the title and the status codes sent to RegisterCarActivity.
     */
    private int source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changecar_two);
        DomesticApplication instance = DomesticApplication.getInstance();
        // Registers this screen with the application's activity list so application-level code can
        // reach it alongside other open screens.
        instance.addActivity(this);
        source = getIntent().getIntExtra("source",0);
        initViews();
    }
    private void initViews() {
        plateChar1 = findViewById(R.id.et_1);
        plateChar2 = findViewById(R.id.et_2);
        plateChar3 = findViewById(R.id.et_3);
        plateChar4 = findViewById(R.id.et_4);
        plateChar5 = findViewById(R.id.et_5);
        plateChar6 = findViewById(R.id.et_6);
        plateChar7 = findViewById(R.id.et_7);
        plateChar8 = findViewById(R.id.et_8);

        // Every edit slot gets the same MaskTransformation; slot 8 gets it again when the
        // eight-character tab is chosen.
        plateChar2.setTransformationMethod(new MaskTransformation());
        plateChar3.setTransformationMethod(new MaskTransformation());
        plateChar4.setTransformationMethod(new MaskTransformation());
        plateChar5.setTransformationMethod(new MaskTransformation());
        plateChar6.setTransformationMethod(new MaskTransformation());
        plateChar7.setTransformationMethod(new MaskTransformation());
        plateChar8.setTransformationMethod(new MaskTransformation());

        // zero-width placeholder marks an empty slot
        plateChar2.setText("\uFEFF");
        plateChar3.setText("\uFEFF");
        plateChar4.setText("\uFEFF");
        plateChar5.setText("\uFEFF");
        plateChar6.setText("\uFEFF");
        plateChar7.setText("\uFEFF");
        plateChar8.setText("\uFEFF");

        // A length limit of 2 lets a slot hold the placeholder plus one typed character (or an old
        // character plus a new one), which the watcher then trims to a single character.
        // PlateCharFilter also runs on each input.
        plateChar2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2),new PlateCharFilter()});
        plateChar3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2),new PlateCharFilter()});
        plateChar4.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2),new PlateCharFilter()});
        plateChar5.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2),new PlateCharFilter()});
        plateChar6.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2),new PlateCharFilter()});
        plateChar7.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2),new PlateCharFilter()});
        plateChar8.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2),new PlateCharFilter()});

        // Slot 2's watcher; slots 3 to 8 follow the same pattern, differing only in which slot
        // they step back to and forward to.
        plateChar2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().length()>1){
                    plateChar2.setText(charSequence.toString().substring(1,2));
                }
                // Deleting the last character (or the placeholder) empties the slot, so focus
                // returns to the province slot: it is highlighted and the province grid is shown
                // instead of the soft keyboard.
                if(charSequence.toString().length()==0){
                    resetSlotBackgrounds();
                    plateChar1.setBackground(getResources().getDrawable(R.drawable.changecar_tvred_shape));
                    updateKeyboard(1);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Advances only for a real character; the placeholder alone, or a text still
                // containing it, keeps focus here.
                if(editable.toString().length()>0&&!editable.toString().contains("\uFEFF")){
                    selectSlot(3);
                }
            }
        });
        plateChar3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().length()>1){
                    plateChar3.setText(charSequence.toString().substring(1,2));
                }
                if(charSequence.toString().length()==0){
                    // Emptying slot 3 steps back to slot 2. selectSlot puts the placeholder back
                    // into slot 2 only if slot 2 is empty, so a character already there is kept.
                    selectSlot(2);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().length()>0&&!editable.toString().contains("\uFEFF")){
                    selectSlot(4);
                }
            }
        });
        plateChar4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().length()>1){
                    plateChar4.setText(charSequence.toString().substring(1,2));
                }
                if(charSequence.toString().length()==0){
                    selectSlot(3);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().length()>0&&!editable.toString().contains("\uFEFF")){
                    selectSlot(5);
                }
            }
        });
        plateChar5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().length()>1){
                    plateChar5.setText(charSequence.toString().substring(1,2));
                }
                if(charSequence.toString().length()==0){
                    selectSlot(4);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().length()>0&&!editable.toString().contains("\uFEFF")){
                    selectSlot(6);
                }
            }
        });
        plateChar6.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().length()>1){
                    // Unlike the other slots, slot 6 upper-cases the kept character here.
                    // getPlateNumber upper-cases the whole plate anyway, so this only affects what
                    // the slot displays.
                    plateChar6.setText(charSequence.toString().substring(1,2).toUpperCase());
                }
                if(charSequence.toString().length()==0){
                    selectSlot(5);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if(editable.toString().length()>0&&!editable.toString().contains("\uFEFF")){
                    selectSlot(7);
                }
            }
        });
        plateChar7.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if(charSequence.toString().length()>1){
                    plateChar7.setText(charSequence.toString().substring(1,2));
                }
                if(charSequence.toString().length()==0){
                    selectSlot(6);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Slot 7 is the last slot of a seven-character plate, so a real character there
                // closes both keyboards instead of moving on. In eight-character mode it moves
                // focus to slot 8.
                if(plateLength==7){
                    if(editable.toString().length()>0&&!editable.toString().contains("\uFEFF")){
                        updateKeyboard(3);
                    }
                }
                else{
                    if(editable.toString().length()>0&&!editable.toString().contains("\uFEFF")){
                        selectSlot(8);
                    }
                }
            }
        });

        // The left tab selects seven-character plates and the right tab selects eight-character
        // plates; see the matching onClick branches.
        tvChangeTypeLeft = findViewById(R.id.tv_change_type_left);
        tvChangeTypeRight = findViewById(R.id.tv_change_type_right);
        tvChangeTypeLeft.setOnClickListener(this);
        tvChangeTypeRight.setOnClickListener(this);
        titleLayout = findViewById(R.id.rl_title_black);
        titleText = findViewById(R.id.tv_title_content);
        // Source 1 shows the plate-number title; any other source, including the default 0, shows
        // the change-vehicle title.
        if(source==1){
            titleText.setText("车牌号");
        }
        else{
            titleText.setText("更换车辆");
        }
        titleLayout.setOnClickListener(this);

        hintLayout = findViewById(R.id.hint_ll);
        hintIcon = findViewById(R.id.hint_iv);
        hintText = findViewById(R.id.hint_tv);
        title = findViewById(R.id.title);
        tvSlot1 = findViewById(R.id.tv1);
        tvSlot2 = findViewById(R.id.tv2);
        tvSlot3 = findViewById(R.id.tv3);
        tvSlot4 = findViewById(R.id.tv4);
        tvSlot5 = findViewById(R.id.tv5);
        tvSlot6 = findViewById(R.id.tv6);
        tvSlot7 = findViewById(R.id.tv7);
        tvSlot8 = findViewById(R.id.tv8);

        tvSlot1.setOnClickListener(this);
        tvSlot2.setOnClickListener(this);
        tvSlot3.setOnClickListener(this);
        tvSlot4.setOnClickListener(this);
        tvSlot5.setOnClickListener(this);
        tvSlot6.setOnClickListener(this);
        tvSlot7.setOnClickListener(this);
        tvSlot8.setOnClickListener(this);

        nextButton = findViewById(R.id.next);
        keyboardList = findViewById(R.id.rv_key);

        backChange = findViewById(R.id.back_change);
        linkService = findViewById(R.id.link_service);

        nextButton.setOnClickListener(this);
        backChange.setOnClickListener(this);
        linkService.setOnClickListener(this);

        // Both the back-to-change and customer-service links start hidden. Their click listeners
        // are still attached, so making them visible is enough to enable them.
        backChange.setVisibility(View.GONE);
        linkService.setVisibility(View.GONE);

        // Ten columns to match the province layout described on the provinces array.
        keyboardList.setLayoutManager(new GridLayoutManager(this,10));
        keyAdapter = new ChangeCarRVAdapter(R.layout.item_changecar_key, Arrays.asList(provinces));
        keyboardList.setAdapter(keyAdapter);
        keyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The grid position indexes provinces directly, for example position 3 sets "沪".
                // The slot is then unhighlighted and input moves to slot 2 with the soft keyboard.
                plateChar1.setText(provinces[position]);
                plateChar1.setBackground(getResources().getDrawable(R.drawable.changecar_tvgray_shape));
                selectSlot(2);
            }
        });
        // Input starts at the province slot with the grid shown and the soft keyboard hidden.
        updateKeyboard(1);
    }

    /**
     * Moves input focus to edit slot i, in the range 2 to 8, and highlights it. Any other value
     * only clears the highlights and switches to the soft keyboard.
     */
    private void selectSlot(int i) {
        resetSlotBackgrounds();
        // updateKeyboard(2) focuses slot 2 and forces the soft keyboard open. It must run before
        // the switch so that the chosen slot's requestFocus below overrides that focus while the
        // keyboard stays up.
        updateKeyboard(2);
        switch (i){
            case 2:
                plateChar2.requestFocus();
                // An emptied slot is refilled with the placeholder, so the next typed character
                // makes the length 2 and the watcher's trim-and-advance logic runs.
                if(plateChar2.getText().toString().length()==0){
                    plateChar2.setText("\uFEFF");
                }
                // Placing the cursor at the end makes a newly typed character land after the
                // existing one, so substring(1,2) in the watcher keeps the new character.
                plateChar2.setSelection(plateChar2.getText().length());
                plateChar2.setBackground(getResources().getDrawable(R.drawable.changecar_tvred_shape));
                break;
            case 3:
                plateChar3.requestFocus();
                if(plateChar3.getText().toString().length()==0){
                    plateChar3.setText("\uFEFF");
                }
                plateChar3.setSelection(plateChar3.getText().length());
                plateChar3.setBackground(getResources().getDrawable(R.drawable.changecar_tvred_shape));
                break;
            case 4:
                plateChar4.requestFocus();
                if(plateChar4.getText().toString().length()==0){
                    plateChar4.setText("\uFEFF");
                }
                plateChar4.setSelection(plateChar4.getText().length());
                plateChar4.setBackground(getResources().getDrawable(R.drawable.changecar_tvred_shape));
                break;
            case 5:
                plateChar5.requestFocus();
                if(plateChar5.getText().toString().length()==0){
                    plateChar5.setText("\uFEFF");
                }
                plateChar5.setSelection(plateChar5.getText().length());
                plateChar5.setBackground(getResources().getDrawable(R.drawable.changecar_tvred_shape));
                break;
            case 6:
                plateChar6.requestFocus();
                if(plateChar6.getText().toString().length()==0){
                    plateChar6.setText("\uFEFF");
                }
                plateChar6.setSelection(plateChar6.getText().length());
                plateChar6.setBackground(getResources().getDrawable(R.drawable.changecar_tvred_shape));
                break;
            case 7:
                plateChar7.requestFocus();
                if(plateChar7.getText().toString().length()==0){
                    plateChar7.setText("\uFEFF");
                }
                plateChar7.setSelection(plateChar7.getText().length());
                plateChar7.setBackground(getResources().getDrawable(R.drawable.changecar_tvred_shape));
                break;
            case 8:
                plateChar8.requestFocus();
                if(plateChar8.getText().toString().length()==0){
                    plateChar8.setText("\uFEFF");
                }
                plateChar8.setSelection(plateChar8.getText().length());
                plateChar8.setBackground(getResources().getDrawable(R.drawable.changecar_tvred_shape));
                break;
        }
    }

    /**
     * Clears the highlight from all eight slots; callers then highlight at most one slot, so
     * exactly one red slot marks where input goes.
     */
    private void resetSlotBackgrounds() {
        plateChar1.setBackground(getResources().getDrawable(R.drawable.changecar_tvgray_shape));
        plateChar2.setBackground(getResources().getDrawable(R.drawable.changecar_tvgray_shape));
        plateChar3.setBackground(getResources().getDrawable(R.drawable.changecar_tvgray_shape));
        plateChar4.setBackground(getResources().getDrawable(R.drawable.changecar_tvgray_shape));
        plateChar5.setBackground(getResources().getDrawable(R.drawable.changecar_tvgray_shape));
        plateChar6.setBackground(getResources().getDrawable(R.drawable.changecar_tvgray_shape));
        plateChar7.setBackground(getResources().getDrawable(R.drawable.changecar_tvgray_shape));
        plateChar8.setBackground(getResources().getDrawable(R.drawable.changecar_tvgray_shape));
    }

    @Override
    public void onClick(View view) {
        // Looked up once per click and used by the back and next branches to close the soft
        // keyboard before leaving or submitting.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        switch (view.getId()){
            // Same handling as the tv1 branch: highlight the province slot and show the province
            // grid.
            case R.id.et_1:
                resetSlotBackgrounds();
                plateChar1.setBackground(getResources().getDrawable(R.drawable.changecar_tvred_shape));
                updateKeyboard(1);
                break;
            // Hides the soft keyboard, only when the view is still attached to a window, before
            // closing the screen.
            case R.id.rl_title_black://返回
                if(view.getWindowToken()!=null){
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                finish();
                break;
            case R.id.tv_change_type_left:
                tvChangeTypeLeft.setBackground(getResources().getDrawable(R.drawable.ly_change_car_type_yes_bg));
                tvChangeTypeLeft.setTextColor(Color.parseColor("#ffffff"));
                tvChangeTypeRight.setBackground(null);
                tvChangeTypeRight.setTextColor(Color.parseColor("#666666"));
                // Switching to seven characters hides slot 8 and its label and closes both
                // keyboards. Slot 8's text is left as it is, but getPlateNumber ignores it in this
                // mode.
                plateLength = 7;
                plateChar8.setVisibility(View.INVISIBLE);
                tvSlot8.setVisibility(View.INVISIBLE);
                updateKeyboard(3);
                break;
            case R.id.tv_change_type_right:
                tvChangeTypeRight.setBackground(getResources().getDrawable(R.drawable.ly_change_car_type_yes_bg));
                tvChangeTypeRight.setTextColor(Color.parseColor("#ffffff"));
                tvChangeTypeLeft.setBackground(null);
                tvChangeTypeLeft.setTextColor(Color.parseColor("#666666"));
                // Switching to eight characters shows slot 8 and its label, applies the same mask
                // and filters as the other slots, and attaches slot 8's watcher the first time
                // only. It then moves input to slot 8 whatever the state of the earlier slots.
                plateLength = 8;
                plateChar8.setVisibility(View.VISIBLE);
                plateChar8.setTransformationMethod(new MaskTransformation());
                plateChar8.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2),new PlateCharFilter()});
                tvSlot8.setVisibility(View.VISIBLE);
                tvSlot8.setOnClickListener(this);
                // Slot 8's watcher mirrors slot 7's: emptying it steps back to slot 7, and a real
                // character closes both keyboards because slot 8 is always the last slot.
                if(!plateChar8WatcherAdded) plateChar8.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        if(charSequence.toString().length()>1){
                            plateChar8.setText(charSequence.toString().substring(1,2));
                        }
                        if(charSequence.toString().length()==0){
                            selectSlot(7);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        if(editable.toString().length()>0&&!editable.toString().contains("\uFEFF")){
                            updateKeyboard(3);
                        }
                    }
                });
                plateChar8WatcherAdded = true;
                selectSlot(8);
                break;
            case R.id.link_service:
                requestCustomerService();
                break;
            // Same handling as the et_1 branch, for the label over the province slot.
            case R.id.tv1:
                resetSlotBackgrounds();
                plateChar1.setBackground(getResources().getDrawable(R.drawable.changecar_tvred_shape));
                updateKeyboard(1);
                break;
            case R.id.tv2:
                selectKeySlot(2);
                break;
            case R.id.tv3:
                selectKeySlot(3);
                break;
            case R.id.tv4:
                selectKeySlot(4);
                break;
            case R.id.tv5:
                selectKeySlot(5);
                break;
            case R.id.tv6:
                selectKeySlot(6);
                break;
            case R.id.tv7:
                selectKeySlot(7);
                break;
            case R.id.tv8:
                selectKeySlot(8);
                break;
            case R.id.next:
                if(view.getWindowToken()!=null){
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                submitPlate();
                break;
        }
    }

    /**
     * Used by the slot label clicks for slots 2 to 8; it passes the slot straight to selectSlot.
     */
    private void selectKeySlot(int slot) {
        selectSlot(slot);
    }

    /**
     * Checks that enough real characters were entered, then asks the server whether the plate is
     * known and acts on the reply.
     */
    private void submitPlate() {
        LogUtil.logWithTag("ChangeCarTwoActivity", "下一步"+getPlateNumber());
        // Placeholders are removed before counting. In seven-character mode, a plate such as
        // "京A1234" with slot 7 still holding only the placeholder counts as 6, which is below 7,
        // so a toast appears and no request is made.
        if(getPlateNumber().replace("\uFEFF","").length()<plateLength){
            ToastUtil.showShort(this,"请检查车牌号是否正确");
            return;
        }
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                // Three flags drive the outcome. If the plate exists and is bound to a driver who
                // is not cancelled, the "occupied by another driver" dialog is shown. If it exists
                // and is unbound, or bound to a cancelled driver, the user is asked whether to
                // reuse it. If it does not exist, registration starts.
                JSONObject dataJson = json.optJSONObject("data");
                boolean isExist = dataJson.optBoolean("isExist");
                boolean isBindDriver = dataJson.optBoolean("isBindDriver");
                boolean isDriverCancellation = dataJson.optBoolean("isDriverCancellation");
                if(isExist){
                    if(isBindDriver){
                        if(isDriverCancellation){
                            showUseCarDialog();
                        }
                        else{//被其他司机占用dialog
                            final SingleDialog singleDialog = new SingleDialog(ChangeCarTwoActivity.this);
                            singleDialog.setContent("该车辆已经被其他司机占用，请咨询平台或者租赁公司");
                            singleDialog.setTitleVisible(false);
                            singleDialog.show();
                        }
                    }
                    else{//车辆未绑定司机
                        showUseCarDialog();
                    }
                }
                else{
                    // Unknown plate: registration opens with status 0 when source is 1 and 2
                    // otherwise, carrying the unencrypted plate string.
                    Intent intent = new Intent(ChangeCarTwoActivity.this, RegisterCarActivity.class);
                    if(source==1){
                        intent.putExtra("status", 0);
                    }
                    else{
                        intent.putExtra("status", 2);
                    }
                    intent.putExtra("plateNumber", getPlateNumber());
                    startActivity(intent);
                }
            }

            @Override
            public void onError() {
            }
        };
        // The status-check endpoint address is passed to cancelTag before the parameter is added
        // and the request is sent.
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/car/carStatus");
        // The plate is sent encrypted through AesUtil, while the intents built from the reply
        // carry it in plain form.
        apiRequest.addParam("plateNumber", AesUtil.encrypt("AES_KEY_PLACEHOLDER", getPlateNumber()));
        apiRequest.request(this, true);
    }

    /**
     * Asks whether to use the existing vehicle's data. The left button reads cancel and the right
     * reads use.
     */
    private void showUseCarDialog() {
        AskDialog dialog = new AskDialog(ChangeCarTwoActivity.this);
        dialog.setTitleText("是否使用该车辆信息");
        dialog.setLeftText("取消");
        dialog.setRightText("使用");
        dialog.setListener(new AskDialog.AskListener() {
            @Override
            public void select(int position) {
                // Only a selection reported as position 1 goes on to registration; any other
                // position closes with no further action.
                if (position == 1) {
                    openRegisterCar();
                }
            }
        });
        dialog.show();
    }

    /**
     * Registration for an existing vehicle uses status 5 when source is 1 and 6 otherwise,
     * distinct from the 0 and 2 sent for an unknown plate.
     */
    private void openRegisterCar() {
        Intent i = new Intent(this, RegisterCarActivity.class);
        if(source==1){
            i.putExtra("status", 5);
        }
        else{
            i.putExtra("status", 6);
        }
        i.putExtra("plateNumber", getPlateNumber());
        startActivity(i);
    }

    /**
     * Concatenates slots 1 to 7, plus slot 8 in eight-character mode. A slot holding only the
     * placeholder adds that character, which is why submitPlate strips it before counting.
     */
    private String getPlateNumber() {
        StringBuffer number = new StringBuffer();
        if(plateLength==7){
            number.append(plateChar1.getText().toString());
            number.append(plateChar2.getText().toString());
            number.append(plateChar3.getText().toString());
            number.append(plateChar4.getText().toString());
            number.append(plateChar5.getText().toString());
            number.append(plateChar6.getText().toString());
            number.append(plateChar7.getText().toString());
        }
        else{
            number.append(plateChar1.getText().toString());
            number.append(plateChar2.getText().toString());
            number.append(plateChar3.getText().toString());
            number.append(plateChar4.getText().toString());
            number.append(plateChar5.getText().toString());
            number.append(plateChar6.getText().toString());
            number.append(plateChar7.getText().toString());
            number.append(plateChar8.getText().toString());
        }
        // Upper-casing the whole plate makes letters typed in lower case in any slot reach the
        // server and the next screen in upper case.
        return number.toString().toUpperCase();
    }

    /**
     * Keyboard mode: 1 shows the province grid and hides the soft keyboard; 2 hides the grid,
     * unhighlights the province slot, focuses slot 2 and forces the soft keyboard open; any other
     * value, as used with 3, hides both.
     */
    private void updateKeyboard(int i) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(i==1){
            keyboardList.setVisibility(View.VISIBLE);
            imm.hideSoftInputFromWindow(plateChar1.getWindowToken(),0);
        }
        else if(i==2){
            plateChar1.setBackground(getResources().getDrawable(R.drawable.changecar_tvgray_shape));
            keyboardList.setVisibility(View.GONE);
            plateChar2.setFocusable(true);
            plateChar2.setFocusableInTouchMode(true);
            plateChar2.requestFocus();

            // SHOW_FORCED opens the soft keyboard even though focus was moved in code rather than
            // by a touch.
            imm.showSoftInput(plateChar2,InputMethodManager.SHOW_FORCED);
        }
        else{
            keyboardList.setVisibility(View.GONE);
            imm.hideSoftInputFromWindow(plateChar1.getWindowToken(),0);
        }
    }

    /**
     * Fetches customer-service contact data and opens the phone dialer with the returned cellphone
     * number.
     */
    private void requestCustomerService() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject resultJson = json.optJSONObject("data");
                String cellphone="";
                String email="";
                String wechat="";
                try {
                    // Each field defaults to an empty string when missing, so a reply without
                    // "cellphone" still opens the dialer, with an empty "tel:" number.
                    cellphone = resultJson.optString("cellphone","");
                    email = resultJson.optString("email","");
                    wechat = resultJson.optString("wechat","");

                    Intent intent=new Intent();
                    // ACTION_DIAL opens the dialer with the number pre-filled and does not place
                    // the call, so no call permission is needed.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:"+cellphone));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/config/customerServiceInfo");
        // Turns off ApiRequest's error display and adds OAuth parameters before the request is
        // sent; the plate status request above sets neither.
        apiRequest.setShowError(false);
        apiRequest.addOAuthParams();
        apiRequest.request(this, true);
    }
}
