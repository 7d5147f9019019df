/*
 * Collects the six-digit SMS code for phone registration and sends it with the encrypted phone to
 * the init endpoint. onCreate reads the two phone extras, builds the views and starts a 60-second
 * countdown that keeps the resend button disabled. Each edit of the code field is mirrored into
 * six display cells. When the text reaches six characters it is stored in smsCode and
 * submitRegistration runs. The resend button calls requestSmsCode, which restarts the countdown
 * only on a 200 reply. submitRegistration saves token, status and phone to preferences and moves
 * on to RegisterMsgActivity.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;

import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 验证码填写页面
 */
public class RegisterCodeActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout titleBack;
    private TextView titleText;
    private EditText codeInput;
    private TextView codeText1;
    private TextView codeText2;
    private TextView codeText3;
    private TextView codeText4;
    private TextView codeText5;
    private TextView codeText6;
    private TextView codeBg1;
    private TextView codeBg2;
    private TextView codeBg3;
    private TextView codeBg4;
    private TextView codeBg5;
    private TextView codeBg6;
    private TextView phoneHint;
    private TextView getCodeButton;

    /**
     * Shared by onCreate, requestSmsCode and onDestroy; a successful resend replaces it, so the
     * old instance is cancelled first to stop two timers writing to the same button.
     */
    private CodeCountDownTimer countDownTimer;
    /**
     * The digits-only number used in every request; RegisterPhoneActivity passes it as "phone",
     * and the number as typed arrives separately as "phone_old".
     */
    private String phone;
    private String oldPhone;
    /**
     * Set only when the field reaches six characters, just before submitRegistration reads it.
     */
    private String smsCode;

    /**
     * Index i in both lists is the i-th code position; onTextChanged reads six entries from each,
     * so initViews must add them in matching order.
     */
    private List<TextView> codeTextViews = new ArrayList<>();
    private List<TextView> codeBgViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registercode);
        DomesticApplication.getInstance().addActivity(this);

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        oldPhone = intent.getStringExtra("phone_old");

        initViews();
        // 60000 ms in total with 1000 ms ticks; onTick shows whole seconds left, e.g. 59999 ms
        // left shows 59, until onFinish re-enables the button.
        countDownTimer = new CodeCountDownTimer(60000, 1000);
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks from writing to the button after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOrderButton();
    }

    private void requestSmsCode() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject obj) {
                int returnCode = obj.optInt("code");
                // Only code 200 counts as sent; any other code shows the server message and leaves
                // the running countdown as it is.
                if (returnCode == 200) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    countDownTimer = new CodeCountDownTimer(60000, 1000);
                    countDownTimer.start();
                    ToastUtil.showShort(RegisterCodeActivity.this, "验证码已发送到您的手机上，请注意查收。");
                } else {
                    String message = obj.optString("message");
                    ToastUtil.showShort(RegisterCodeActivity.this, message);
                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/getCode");
        request.addOAuthParams();
        // The phone is AES-encrypted before sending, and type "11" is the same value
        // RegisterPhoneActivity sends for its first code request.
        request.addParam("phone", AesUtil.encrypt("YOUR_AES_KEY_16B", phone));
        request.addParam("type", "11");
        request.request(this, true);
    }

    private void submitRegistration() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject obj) {
                // Token and status come from the response's data object, and each commit writes to
                // preferences synchronously before the next screen opens.
                getPrefs().edit().putString("token", obj.optJSONObject("data").optString("token")).commit();
                getPrefs().edit().putString("status", obj.optJSONObject("data").optString("status")).commit();

                getPrefs().edit().putString("cellphone", phone).commit();

                Intent mainIntent = new Intent(RegisterCodeActivity.this, RegisterMsgActivity.class);
                startActivity(mainIntent);
                // RegisterMsgActivity is started before finishActivities runs on the application
                // object, where this screen and RegisterPhoneActivity registered themselves in
                // onCreate.
                DomesticApplication.getInstance().finishActivities();
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/init");
        request.addOAuthParams();
        request.addParam("phone", AesUtil.encrypt("YOUR_AES_KEY_16B", phone));
        request.addParam("smscode", smsCode);
        request.addParam("imeiIdfv", DomesticApplication.getInstance().getDeviceId2());
        request.request(this, true);
    }

    private void initViews() {
        codeText1 = (TextView) findViewById(R.id.tv_login_code_1);
        codeText2 = (TextView) findViewById(R.id.tv_login_code_2);
        codeText3 = (TextView) findViewById(R.id.tv_login_code_3);
        codeText4 = (TextView) findViewById(R.id.tv_login_code_4);
        codeText5 = (TextView) findViewById(R.id.tv_login_code_5);
        codeText6 = (TextView) findViewById(R.id.tv_login_code_6);
        codeBg1 = (TextView) findViewById(R.id.tv_login_code_1_bg);
        codeBg2 = (TextView) findViewById(R.id.tv_login_code_2_bg);
        codeBg3 = (TextView) findViewById(R.id.tv_login_code_3_bg);
        codeBg4 = (TextView) findViewById(R.id.tv_login_code_4_bg);
        codeBg5 = (TextView) findViewById(R.id.tv_login_code_5_bg);
        codeBg6 = (TextView) findViewById(R.id.tv_login_code_6_bg);
        // List order sets which digit each cell shows, so cell 1 must come first.
        codeTextViews.add(codeText1);
        codeTextViews.add(codeText2);
        codeTextViews.add(codeText3);
        codeTextViews.add(codeText4);
        codeTextViews.add(codeText5);
        codeTextViews.add(codeText6);
        codeBgViews.add(codeBg1);
        codeBgViews.add(codeBg2);
        codeBgViews.add(codeBg3);
        codeBgViews.add(codeBg4);
        codeBgViews.add(codeBg5);
        codeBgViews.add(codeBg6);
        getCodeButton = (TextView) findViewById(R.id.tv_login_code_get);
        getCodeButton.setOnClickListener(this);
        phoneHint = (TextView) findViewById(R.id.tv_login_code_phone);
        // Shows the number as it was typed, with its spaces, e.g. "138 1234 5678".
        phoneHint.setText("验证码已发送至 +86 " + oldPhone);

        titleBack = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBack.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("手机号快捷注册");
        codeInput = (EditText) findViewById(R.id.et_login_code);
        // The code field takes focus at once, so typing goes straight into the cells.
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.logWithTag("LoginCodeActivity", s.toString() + "---" + start + "---" + before + "---" + count + "??" + codeTextViews.size());
                // All six cells are redrawn on every change. With "123", cells 1–3 show 1, 2 and 3
                // on the ly_huise background, and cells 4–6 are cleared with the divider color, so
                // deletions show too.
                for (int i = 0; i < 6; i++) {
                    if (i < s.length()) {
                        codeTextViews.get(i).setText(s.charAt(i) + "");
                        codeBgViews.get(i).setBackgroundColor(getResources().getColor(R.color.ly_huise));
                    } else {
                        codeTextViews.get(i).setText("");
                        codeBgViews.get(i).setBackgroundColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_divider));
                    }

                }
                // Submission fires whenever the text becomes exactly six characters, so deleting a
                // digit and typing it again sends a second request.
                if (s.length() == 6) {
                    smsCode = s.toString();
                    //提交
                    submitRegistration();
                }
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
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_login_code_get:
                requestSmsCode();
                break;
        }
    }

    /**
     * Drives the resend button. Each tick shows the seconds left and keeps the button disabled,
     * and the finish restores its text, enables it and sets the system color.
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setText("重新获取验证码");
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.ly_system_color));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setText(millisUntilFinished / 1000 + "秒后重新获取验证码");
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(getResources().getColor(R.color.selectimage_back_color));
        }
    }

}
