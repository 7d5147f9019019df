/*
 * Password reset screen: the user enters a phone number, requests an SMS code, then submits the
 * code and a new password. sendVerifyCode and submitReset both build the phone as country, a
 * hyphen, then the digits with spaces removed, and both are guarded by checks in onClick. A
 * successful code request starts SendCodeTimer, which keeps the code button disabled and shows the
 * seconds left for 60 seconds. onDestroy cancels that timer. The text watchers show or hide the
 * clear and eye icons and enable the code button.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;

import app.base.BaseActivity;
import app.util.ApiRequest;
import app.util.ToastUtil;

import org.json.JSONObject;

public class FindPassActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titleBackLayout;
    private TextView titleContentView;
    private TextView changeButton;
    private TextView getCodeButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    /**
     * Holds the running countdown, so a new send can cancel the old timer and onDestroy can stop
     * it.
     */
    private SendCodeTimer codeTimer;
    private ImageView phoneClearIcon;
    private ImageView passwordClearIcon;
    private ImageView eyeIcon;
    /**
     * True while the password is shown in plain text; each tap on the eye icon flips it.
     */
    private boolean eyeFlag = false;
    /**
     * Country prefix for the phone number; while it is empty, both the code request and the reset
     * are refused.
     */
    private String country = "";
    private int userType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpass_activity);
        // Read from the launching intent, with 1 when the extra is absent.
        userType = getIntent().getIntExtra("user_type", 1);
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so onTick and onFinish no longer update the button after the screen
        // is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    protected void initViews() {
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);

        titleBackLayout.setOnClickListener(this);
        titleContentView = (TextView) findViewById(R.id.tv_title_content);
        titleContentView.setText("找回密码");

        changeButton = (TextView) findViewById(R.id.tv_findpass_change);
        changeButton.setOnClickListener(this);

        getCodeButton = (TextView) findViewById(R.id.tv_findpass_getcode);
        // The code button starts disabled and is enabled by the first edit of the phone field.
        getCodeButton.setEnabled(false);
        getCodeButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_findpass_phone);
        codeEdit = (EditText) findViewById(R.id.et_findpass_verif);
        passwordEdit = (EditText) findViewById(R.id.et_findpass_newpass);

        phoneClearIcon = (ImageView) findViewById(R.id.iv_findpass_delete);
        phoneClearIcon.setOnClickListener(this);

        passwordClearIcon = (ImageView) findViewById(R.id.iv_findpass_mima_delete);
        passwordClearIcon.setOnClickListener(this);

        eyeIcon = (ImageView) findViewById(R.id.iv_findpass_mima_eye);
        eyeIcon.setOnClickListener(this);


        // onTextChanged enables the button on every edit, then afterTextChanged disables and greys
        // it when the field is empty. Because afterTextChanged runs second, deleting the last
        // digit leaves the button disabled.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                phoneClearIcon.setVisibility(View.VISIBLE);
                getCodeButton.setEnabled(true);
                getCodeButton.setTextColor(getResources().getColor(R.color.ly_orderlist_top_line));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() < 1) {
                    getCodeButton.setEnabled(false);
                    getCodeButton.setTextColor(getResources().getColor(R.color.huice));
                }
            }
        });

        // Any edit to the password shows its clear and eye icons; they are hidden again only by
        // the clear icon.
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                passwordClearIcon.setVisibility(View.VISIBLE);
                eyeIcon.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.iv_findpass_delete:
                phoneEdit.setText("");
                phoneClearIcon.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_findpass_mima_delete:
                passwordEdit.setText("");
                passwordClearIcon.setVisibility(View.INVISIBLE);
                eyeIcon.setVisibility(View.INVISIBLE);
                break;
            case R.id.iv_findpass_mima_eye:
                if (eyeFlag) {
                    eyeFlag = false;
                    // Switching back to PasswordTransformationMethod masks the password, while
                    // HideReturnsTransformationMethod shows it in plain text.
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    eyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_eye_hide));
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    eyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.ly_eye_show));
                    eyeFlag = true;
                }
                break;
            case R.id.tv_findpass_getcode:
                // The country is checked before the phone, so the user sees one message at a time.
                if (country.equals("")) {
                    ToastUtil.showShort(this, "请选择国家地区");
                    return;
                }

                if (phoneEdit.getText().toString().equals("")) {
                    ToastUtil.showShort(this, "请输入正确的手机号");
                    return;
                }
                sendVerifyCode();
                break;
            case R.id.tv_findpass_change:
                if (country.equals("")) {
                    ToastUtil.showShort(this, "请选择所在国家");
                    return;
                }

                if (phoneEdit.getText().toString().equals("")) {
                    ToastUtil.showShort(this, "请输入正确的手机号");
                    return;
                }

                // The code must be non-empty and exactly six characters long; its content is not
                // checked here.
                if (codeEdit.getText().toString().equals("")) {
                    ToastUtil.showShort(this, "请输入6位数字验证码");
                    return;
                }

                if (codeEdit.getText().toString().length() != 6) {
                    ToastUtil.showShort(this, "请输入6位数字验证码");
                    return;
                }

                // Only a minimum of six characters is enforced here, so 5 characters are rejected
                // and 6 are accepted.
                if (passwordEdit.getText().toString().length() < 6) {
                    ToastUtil.showShort(this, "请输入6-18位密码");
                    return;
                }

                submitReset();
                break;
        }
    }

    /**
     * Sends phone, code and new password. On success it shows a toast and opens the login screen
     * with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above the login screen when it is
     * already in the task. On error nothing happens.
     */
    private void submitReset() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastUtil.showShort(FindPassActivity.this, getString(R.string.ly_findpass_yes));
                Intent intent = new Intent(FindPassActivity.this, NewLoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.addOAuthParams();
        // A country value "44" and a phone "12 34" are sent as "44-1234".
        apiRequest.addParam("cellphone", country + "-" + phoneEdit.getText().toString().replace(" ", ""));
        apiRequest.addParam("code", codeEdit.getText().toString());
        apiRequest.addParam("password", passwordEdit.getText().toString());
        apiRequest.request(this, true);
    }

    /**
     * Requests an SMS code with type "2"; the countdown starts only on success, so a failed
     * request leaves the button usable.
     */
    private void sendVerifyCode() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                ToastUtil.showShort(FindPassActivity.this, "验证码已发送到您的手机上，请注意查收。");

                // Cancels any earlier countdown first, so two timers never write to the button at
                // once.
                if (codeTimer != null) {
                    codeTimer.cancel();
                }
                // 60000 ms total with 1000 ms ticks gives about one update per second for a
                // minute.
                codeTimer = new SendCodeTimer(60000, 1000);
                codeTimer.start();
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.addOAuthParams();
        apiRequest.addParam("cellphone", country + "-"+ phoneEdit.getText().toString().replace(" ", ""));
        apiRequest.addParam("type", "2");
        apiRequest.request(this, true);
    }

    /**
     * A countdown that drives the code button: each tick disables and greys it and shows the
     * seconds left, and finishing restores the resend text and enables it.
     */
    public class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText(R.string.ly_findpass_chong);
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.ly_orderlist_top_line));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder, so 45500 ms left shows as 45 seconds; the
            // spaces pad the label.
            getCodeButton.setText("  " + millisUntilFinished / 1000 + "    ");
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(getResources().getColor(R.color.ly_huise));
        }
    }
}
