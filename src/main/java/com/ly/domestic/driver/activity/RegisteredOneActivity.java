/*
 * Runs the first registration step: the user enters a phone number, requests an SMS code, accepts
 * the agreement and registers. requestSmsCode sends the encrypted number and, on success, starts
 * SmsCodeTimer, a 60-second countdown that disables and relabels the code button. registerDriver
 * sends the number, the code and a device id, then stores the returned token and status with the
 * phone in preferences. It then moves to RegisteredTwoActivity and closes this screen. The
 * countDownTimer field doubles as the running flag: it is null whenever no countdown is active,
 * and the phone field's watcher checks it before re-enabling the button.
 */
package com.ly.domestic.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.view.RegisterTopView;

import app.base.HomeActivity;
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.ToastUtil;

import org.json.JSONObject;

/**
 * 注册第一步
 */
public class RegisteredOneActivity extends HomeActivity
        implements View.OnClickListener {
    private RegisterTopView topView;
    private TextView getCodeButton, nextButton, titleText;
    private EditText phoneInput, codeInput;
    private RelativeLayout titleBar;
    /**
     * Null when idle; set by requestSmsCode and cleared in onFinish and onDestroy.
     */
    private SmsCodeTimer countDownTimer;
    private CheckBox agreementCheck;
    private LinearLayout agreementLayout;

    private void requestSmsCode() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject data) {
                ToastUtil.showShort(RegisteredOneActivity.this, "验证码已发送到您的手机上，请注意查收。");
                // Any previous countdown is cancelled, so two timers never write to the button at
                // once.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                // 60,000 ms in 1,000 ms steps gives about sixty ticks before onFinish.
                countDownTimer = new SmsCodeTimer(60000, 1000);
                countDownTimer.start();
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/getCode");
        apiRequest.addOAuthParams();
        // Spaces are stripped before encryption here, but not in registerDriver.
        apiRequest.addParam("phone", AesUtil.encrypt("YOUR_AES_KEY", phoneInput.getText().toString().replace(" ", "")));
        apiRequest.addParam("type", "11");
        apiRequest.request(this, true);
    }

    private void registerDriver() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject data) {
                // commit writes synchronously, so the token, status and number are saved before
                // the next step starts.
                getPrefs().edit().putString("token", data.optJSONObject("data").optString("token")).commit();
                getPrefs().edit().putString("status", data.optJSONObject("data").optString("status")).commit();
                getPrefs().edit().putString("cellphone", phoneInput.getText().toString()).commit();

                Intent intent = new Intent(RegisteredOneActivity.this, RegisteredTwoActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/init");
        apiRequest.addOAuthParams();
        apiRequest.addParam("phone", AesUtil.encrypt("YOUR_AES_KEY", phoneInput.getText().toString()));
        apiRequest.addParam("smscode", codeInput.getText().toString());
        apiRequest.addParam("imeiIdfv", DomesticApplication.getInstance().getDeviceId2());
        apiRequest.request(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_one_next:
                // The number must be exactly 11 characters, counted as typed.
                if (phoneInput.getText().toString().length() < 1)
                    ToastUtil.showShort(this, "请输入手机号");
                else if (phoneInput.getText().toString().length() != 11)
                    ToastUtil.showShort(this, "请输入正确的手机号");
                else if (codeInput.getText().toString().length() < 1)
                    ToastUtil.showShort(this, "请输入验证码");
                else if (!agreementCheck.isChecked())
                    ToastUtil.showShort(this, "请阅读注册协议");
                else
                    registerDriver();
                break;
            case R.id.rl_title_black:
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.tv_registered_one_getcode:
                // A code can be requested without ticking the agreement; only the number is
                // checked.
                if (phoneInput.getText().toString().equals("")) {
                    ToastUtil.showShort(this, "请输入手机号");
                } else if (phoneInput.getText().toString().length() != 11) {
                    ToastUtil.showShort(this, "请输入正确的手机号");
                } else {
                    requestSmsCode();
                }
                break;
            case R.id.ll_registered_one_xieyi:
                startActivity(new Intent(this, AgreementActivity.class).putExtra("type", 1));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registered_activity);
        DomesticApplication.getInstance().addActivity(this);
        nextButton = findViewById(R.id.tv_register_one_next);
        topView = findViewById(R.id.register_top);
        topView.setIndex(1);

        phoneInput = findViewById(R.id.et_register_one_num);
        getCodeButton = findViewById(R.id.tv_registered_one_getcode);
        getCodeButton.setOnClickListener(this);
        codeInput = findViewById(R.id.et_registered_one_verif);
        nextButton.setOnClickListener(this);
        titleBar = findViewById(R.id.rl_title_black);
        titleBar.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title_content);
        titleText.setText("注册");

        agreementCheck = findViewById(R.id.checkBox);
        agreementLayout = findViewById(R.id.ll_registered_one_xieyi);
        agreementLayout.setOnClickListener(this);

        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit re-enables the button, except while a countdown is running.
                if (countDownTimer == null) {
                    getCodeButton.setEnabled(true);
                    getCodeButton.setTextColor(getResources().getColor(R.color.ly_orderlist_top_line));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // afterTextChanged runs after onTextChanged, so clearing the field leaves the
                // button disabled even though the same edit just enabled it.
                if (s.toString().length() < 1) {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setTextColor(getResources().getColor(R.color.huice));
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the button after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    /**
     * Each tick shows the whole seconds left and keeps the button disabled; finishing restores the
     * resend label, re-enables the button and sets countDownTimer back to null.
     */
    public class SmsCodeTimer extends CountDownTimer {

        public SmsCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText(R.string.ly_findpass_chong);
            countDownTimer = null;

            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.ly_orderlist_top_line));
        }

        @Override
        public void onTick(long millisUntilFinished) {

            // Integer division truncates, so 42,500 ms left shows 42.
            getCodeButton.setText("  " + millisUntilFinished / 1000 + "    ");

            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(getResources().getColor(R.color.ly_huise));
        }
    }
}
