/*
 * A form where a driver supplies licence and vehicle details. onCreate binds the views, then
 * loadInfo fetches the saved values and fills them in. Each date row opens a shared date picker
 * that writes the chosen day into that row's text view. The commit button sends all five fields,
 * passing the archive number and VIN through AesUtil.encrypt first. A reply with code 200 posts an
 * Event holding 5 on the default EventBus and closes the screen.
 */
package com.ly.domestic.driver.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.Event;
import com.ly.domestic.driver.pickerview.TimePickerView;

import app.base.HomeActivity;
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.TimeUtil;
import app.util.ToastUtil;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 补充车主相关资料界面
 */
public class AddInformationActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private RelativeLayout licenceAcquireRow;
    private RelativeLayout driveRegisterRow;
    private RelativeLayout driveIssueRow;
    private TextView licenceAcquireTimeText;
    private EditText licenceArchiveNoEdit;
    private TextView driveRegisterTimeText;
    private TextView driveIssueTimeText;
    private EditText carVinEdit;
    private ImageView licenceAcquireIcon;
    private ImageView driveRegisterIcon;
    private ImageView driveIssueIcon;
    private TextView commitButton;
    private TimePickerView timePicker;//时间选择器
    private TextView hintText;//提示语

    private void initView() {
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleBackLayout.setOnClickListener(this);
        titleText.setText("信息填写");
        licenceAcquireRow = (RelativeLayout)findViewById(R.id.rl1);
        driveRegisterRow = (RelativeLayout)findViewById(R.id.rl3);
        driveIssueRow = (RelativeLayout)findViewById(R.id.rl4);
        licenceAcquireTimeText = (TextView) findViewById(R.id.information_tv1);
        licenceArchiveNoEdit = (EditText) findViewById(R.id.information_et2);
        driveRegisterTimeText = (TextView) findViewById(R.id.information_tv3);
        driveIssueTimeText = (TextView) findViewById(R.id.information_tv4);
        carVinEdit = (EditText)findViewById(R.id.information_et5);
        licenceAcquireIcon = (ImageView) findViewById(R.id.information_iv1);
        driveRegisterIcon = (ImageView) findViewById(R.id.information_iv3);
        driveIssueIcon = (ImageView) findViewById(R.id.information_iv4);
        hintText = (TextView)findViewById(R.id.hint);
        commitButton = (TextView) findViewById(R.id.commit);
        licenceAcquireRow.setOnClickListener(this);
        driveRegisterRow.setOnClickListener(this);
        driveIssueRow.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    /**
     * 日期选择对话框
     *
     * @param target    目标文本框
     * @param flag      为0时年份范围为1980到今年，否则为今年到2050
     * @param imageView 对应的图标
     */
    private void showDatePicker(TextView target, int flag, ImageView imageView) {
        // The picker is created on first use and then reused. Each call resets its range, start
        // date, title and listener, so the chosen date always goes to the latest target.
        if (timePicker == null) {
            timePicker = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        }
        if (flag == 0) {
            timePicker.setRange(1980, Calendar.getInstance().get(Calendar.YEAR));
        } else {
            timePicker.setRange(Calendar.getInstance().get(Calendar.YEAR), 2050);
        }

        // The wheel opens on today's date; since the range starts at 1980 or ends at 2050, today
        // is inside it either way.
        timePicker.setTime(new Date());
        timePicker.setCyclic(false);
        timePicker.setCancelable(true);
        timePicker.setTitle("请选择日期");
        timePicker.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date) {
                // Only the text is updated; no separate date field is kept, and submitInfo later
                // reads this text as it stands.
                target.setText(TimeUtil.formatDay(date));
            }
        });
        timePicker.show();
    }

    /**
     * 网络请求提交相关信息
     */
    private void submitInfo() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                // Success is judged by code 200 in the body, not by onSuccess being called alone.
                // Any other code shows a retry toast and keeps the form open for another try.
                if (json.optInt("code") == 200) {
                    ToastUtil.showShortReuse(AddInformationActivity.this, "提交成功");
                    // The event is posted before finish, so subscribers learn of the update even
                    // though this screen is closing.
                    Event event = new Event<Integer>(5);
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    AddInformationActivity.this.finish();
                } else {
                    ToastUtil.showShortReuse(AddInformationActivity.this, "提交失败，请稍后重试");
                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/updateSupplyInfo");
        // Dates are sent exactly as the text views show them, in the TimeUtil.formatDay form when
        // they came from the picker.
        apiRequest.addParam("licenceAcquireTime", licenceAcquireTimeText.getText().toString());
        // The archive number and the VIN are both encrypted with AesUtil under the same key string
        // before they are added as parameters.
        apiRequest.addParam("licenceArchiveNo", AesUtil.encrypt("AES_KEY_PLACEHOLDER", licenceArchiveNoEdit.getText().toString()));
        apiRequest.addParam("driveLicenseRegisterTime", driveRegisterTimeText.getText().toString());
        apiRequest.addParam("driveLicenseIssueTime", driveIssueTimeText.getText().toString());
        apiRequest.addParam("carVin", AesUtil.encrypt("AES_KEY_PLACEHOLDER", carVinEdit.getText().toString()));
        apiRequest.request(this, true);
    }

    /**
     * 网络请求填充相关信息
     */
    private void loadInfo() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                // Every field is read from data. The archive number and dates are shown as
                // received, the VIN is decrypted first, and mark fills the hint line.
                JSONObject object = json.optJSONObject("data");
                String licenceAcquireTime = object.optString("licenceAcquireTime");
                String licenceArchiveNo = object.optString("licenceArchiveNo");
                String driveLicenseRegisterTime = object.optString("driveLicenseRegisterTime");
                String driveLicenseIssueTime = object.optString("driveLicenseIssueTime");
                String carVin = AesUtil.decrypt("AES_KEY_PLACEHOLDER", object.optString("carVin"));
                String mark = object.optString("mark");//提示语
                if (!licenceAcquireTimeText.equals("")) {
                    licenceAcquireTimeText.setText(licenceAcquireTime);
                }
                licenceArchiveNoEdit.setText(licenceArchiveNo);
                if (!driveRegisterTimeText.equals("")) {
                    driveRegisterTimeText.setText(driveLicenseRegisterTime);
                }
                if (!driveIssueTimeText.equals("")) {
                    driveIssueTimeText.setText(driveLicenseIssueTime);
                }
                carVinEdit.setText(carVin);
                hintText.setText(mark);
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/infoStatus");
        apiRequest.request(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addinformation);
        // initView must run first, because the loadInfo callback writes straight into the views it
        // binds.
        initView();
        loadInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.rl1:
                // All three date rows pass flag 0, so each offers years from 1980 to the current
                // year.
                showDatePicker(licenceAcquireTimeText, 0, licenceAcquireIcon);
                break;
            case R.id.rl3:
                showDatePicker(driveRegisterTimeText, 0, driveRegisterIcon);
                break;
            case R.id.rl4:
                showDatePicker(driveIssueTimeText, 0, driveIssueIcon);
                break;
            case R.id.commit:
                submitInfo();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
