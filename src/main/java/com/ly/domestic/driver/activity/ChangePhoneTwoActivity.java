/*
 * Lets the driver change the login phone number by requesting an SMS code for the number in the
 * field and submitting that code. onCreate reads the "phone" extra, and initViews prefills the
 * number view with it and routes clicks to onClick. The get-code button runs requestVerifyCode
 * only after the number passes local checks, and a successful send starts a 60-second countdown on
 * that button. The submit button runs submitChangePhone. On success that method clears the stored
 * session, unbinds the push alias and restarts the app at NewLoginActivity in a fresh task.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.ToastUtil;

import cn.jpush.android.api.JPushInterface;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;

import org.json.JSONObject;

/**
 * 登录手机号更换2
 */
public class ChangePhoneTwoActivity extends HomeActivity implements View.OnClickListener {

    //标题
    private RelativeLayout titleBackLayout;
    private TextView titleText;

    // 获取短信验证码
    private CodeCountDownTimer countDownTimer;
    private TextView getCodeView;
    //提交
    private TextView submitView;
    //新的手机号
    private TextView newPhoneView;
    private EditText codeEdit;

    /**
     * Number taken from the "phone" intent extra; its only use is to prefill newPhoneView.
     */
    private String oldPhone;


    private void submitChangePhone() {
        // Sends the number and code together; the server decides whether the change succeeds.
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                // Only code 200 counts as success. Any other code shows the server's "message"
                // text and leaves the user here to correct the code and resubmit.
                if (result.optInt("code") == 200) {
                    ToastUtil.showShort(ChangePhoneTwoActivity.this, "登录手机号修改成功，请重新登录");
                    // Sets an empty alias with sequence 4, paired with "alias" being stored as
                    // false below, so push messages stop targeting this account.
                    JPushInterface.setAlias(getApplicationContext(), 4, "");
                    // Empties the token and removes the listed user keys. commit writes
                    // synchronously, so the cleared state is on disk before the login screen
                    // starts.
                    SharedPreferences.Editor editor = getPrefs().edit();
                    editor.putString("token", "");
                    editor.putBoolean("alias", false);

                    //清除新加用户数据
                    editor.remove("isOpenCar");
                    editor.remove("cityId");
                    editor.remove("cellphone");
                    editor.remove("cellphoneView");
                    editor.remove("online_seconds");
                    editor.remove("sp_user_type");
                    editor.commit();

                    Intent intent = new Intent(ChangePhoneTwoActivity.this, NewLoginActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes every activity of the current
                    // task, so Back cannot return to a screen of the old session.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    ToastUtil.showShort(ChangePhoneTwoActivity.this, result.optString("message"));
                }
            }
        };
        //修改手机号
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/modifyCellphone");
        request.addOAuthParams();
        // Spaces are stripped before encryption with AesUtil.encrypt, so "138 0000 0000" is sent
        // as the 11 digits "13800000000". The code is stripped the same way below.
        request.addParam("phone", AesUtil.encrypt("AES_KEY_16_CHARS", newPhoneView.getText().toString().replace(" ", "")));
        request.addParam("code", codeEdit.getText().toString().replace(" ", ""));
        request.request(this, true);
    }

    private void initViews() {
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("登录手机号更改");
        getCodeView = (TextView) findViewById(R.id.tv_change_phone_getCode);
        getCodeView.setOnClickListener(this);
        submitView = (TextView) findViewById(R.id.tv_change_phone_up);
        submitView.setOnClickListener(this);
        newPhoneView = (TextView) findViewById(R.id.et_change_phone_new);
        // The number view starts with the passed-in number, which the user may edit before
        // requesting a code.
        newPhoneView.setText(oldPhone);
        codeEdit = (EditText) findViewById(R.id.et_change_phone_code);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any non-empty code enables submit, and clearing the field disables it again; the
                // two-character minimum is enforced later in onClick.
                if (charSequence.toString().length() > 0) {
                    submitView.setEnabled(true);
                } else {
                    submitView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Inner, non-static class so the timer can reach getCodeView and the activity's resources
     * directly.
     */
    public class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button is re-enabled with a retry label.
            getCodeView.setText("重新获取验证码");
            getCodeView.setEnabled(true);
            getCodeView.setTextColor(getResources().getColor(R.color.ly_system_color));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 59400 ms left shows "59s". The button stays disabled
            // on every tick so no second request can start mid-countdown.
            getCodeView.setText("  " + millisUntilFinished / 1000 + "s");
            getCodeView.setEnabled(false);
            getCodeView.setTextColor(getResources().getColor(R.color.ly_system_color));
        }
    }


    // 获取验证码
    public void requestVerifyCode() {
        // Asks the server to text a code to the number currently in the field. The countdown
        // starts only after the server answers with code 200.
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                if (result.optInt("code") == 200) {
                    // The previous timer is cancelled before being replaced, so two countdowns
                    // never write to the same label.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = new CodeCountDownTimer(60000, 1000);
                    countDownTimer.start();
                    ToastUtil.showShort(ChangePhoneTwoActivity.this, "验证码已发送到您的手机上，请注意查收。");
                } else {
                    ToastUtil.showShort(ChangePhoneTwoActivity.this, result.optString("message"));
                }
            }

            @Override
            public void onError() {

            }
        };
//获取验证码
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/getCode");
        request.addOAuthParams();
        request.addParam("phone", AesUtil.encrypt("AES_KEY_16_CHARS", newPhoneView.getText().toString().replace(" ", "")));
        request.request(this, true);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_change_phone_up:
                // A code shorter than two characters is rejected locally, and no request is sent.
                if (codeEdit.getText().toString().length() < 2) {
                    ToastUtil.showShort(this, "请输入验证码");
                    return;
                }
                submitChangePhone();
                break;
            case R.id.tv_change_phone_getCode:
                if (newPhoneView.getText().toString().equals("")) {
                    ToastUtil.showShort(this, "请输入手机号");
                    return;
                }
                // Length is checked on the raw text, before any space stripping, so "138 0000
                // 0000" (13 characters) is rejected here.
                if (newPhoneView.getText().toString().length() != 11) {
                    ToastUtil.showShort(this, "请输入正确的手机号");
                    return;
                }
                requestVerifyCode();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_phone_activity);
        oldPhone = getIntent().getStringExtra("phone");
        initViews();

    }

    @Override
    protected void onDestroy() {
        // Cancelling stops onTick from touching views of a destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }
}
