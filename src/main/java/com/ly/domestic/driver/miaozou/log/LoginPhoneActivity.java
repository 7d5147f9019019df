/*
 * Runs the phone-number login screen for a user type read from the launching Intent (default 1;
 * type 2 changes the header and hides the password-login link). The field formats input as 3-4-4
 * digits with spaces, and the send-code button opens a VerifyCodeDialog once the number is valid
 * and the agreement box is ticked. onConfirm then sends the number, passed through
 * AesUtil.encrypt, together with the code. The user type picks the endpoint and is forwarded to
 * LoginCodeActivity. A phone extra, when present, is written into the field after initViews so the
 * text watcher formats and validates it.
 */
package com.ly.domestic.driver.miaozou.log;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.AgreementActivity;

import app.base.HomeActivity;
import app.dialog.VerifyCodeDialog;

import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.ToastUtil;

import app.listener.ConfirmListener;

import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginPhoneActivity extends HomeActivity implements View.OnClickListener, ConfirmListener {


    private CheckBox ivAgree;
    private TextView serviceAgreementText;
    private TextView privacyAgreementText;
    private EditText phoneEditText;
    private TextView sendCodeButton;
    private ImageView phoneClearButton;
    private ImageView backButton;
    private TextView headerTitleText;
    private TextView passwordLoginText;
    private RelativeLayout titleBackLayout;
    private ProgressBar progressBar;
    private RelativeLayout titleBar;
    private TextView titleText;
    private LinearLayout phoneLayout;
    private LinearLayout titleLayout;
    /**
     * Taken from the user_type extra, default 1. It chooses the header, the endpoint and the value
     * given to VerifyCodeDialog, and it is forwarded to the code screen.
     */
    private int userType;
    /**
     * Prefill from the phone extra; null when the extra is absent, in which case the field starts
     * empty.
     */
    private String phone = null;
    private VerifyCodeDialog loadingDialog;
    private boolean agreementChecked = false;
    private boolean phoneValid = false;
    private Timer countdownTimer;


    /**
     * Passes the current userType to the dialog and registers this activity as its listener;
     * onConfirm is this class's ConfirmListener method.
     */
    private void showVerifyDialog(String mobile, String area) {
        loadingDialog = new VerifyCodeDialog(this, mobile, this.userType);
        loadingDialog.setListener(this);
        loadingDialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginphone);
        setStatusBar(this, true, false, "#ffffff");
        DomesticApplication.getInstance().addTempActivity(this);
        Intent intent = getIntent();
        this.userType = intent.getIntExtra("user_type", 1);
        this.phone = intent.getStringExtra("phone");
        initViews();
        // Must follow initViews because setText fires the watcher, which uses phoneClearButton and
        // sendCodeButton. A prefill of 11 digits, spaced or not, counts as valid at once.
        if (this.phone != null) {
            this.phoneEditText.setText(this.phone);
        }
        // Any other userType leaves the header text and the link visibility as the layout defines
        // them.
        if (userType == 1) {
            headerTitleText.setText("验证码登录");
            passwordLoginText.setVisibility(View.VISIBLE);
        } else if (userType == 2) {
            headerTitleText.setText("企业用户登录");
            passwordLoginText.setVisibility(View.INVISIBLE);
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler countdownHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 110) {
                progressBar.setProgress(((Integer) msg.obj).intValue() * 10);
            }
        }

    };

    /**
     * Deletes every literal "+86" and every non-digit, e.g. "+86 138 1234 5678" → "13812345678";
     * empty input gives "".
     */
    private String cleanPhoneNumber(String rawMobile) {
        String mobileNum = rawMobile;
        Pattern p = Pattern.compile("(\\+86)|[^0-9]");
        Matcher m = p.matcher(mobileNum);
        mobileNum = m.replaceAll("");
        return mobileNum;
    }

    private void requestSmsCode(final String mobile, final String mobileDisplay, String area) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                // Only code 200 counts; other codes show the reply's message field as a toast and
                // leave the dialog open.
                int code = result.optInt("code");
                if (code == 200) {
                    JSONObject dataObj = result.optJSONObject("data");
                    // Defaults to "" when data or status is missing, so the extra is never null.
                    String status = "";
                    if (dataObj != null) {
                        status = dataObj.optString("status", "");
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtil.showShort(LoginPhoneActivity.this, "验证码已发送到您的手机上，请注意查收。");
                    Intent codeActivitIntent = new Intent(LoginPhoneActivity.this, LoginCodeActivity.class);
                    codeActivitIntent.putExtra("phone", mobile);
                    codeActivitIntent.putExtra("phone_old", mobileDisplay);
                    // The next screen gets the same userType this one was opened with.
                    codeActivitIntent.putExtra("user_type", userType);
                    codeActivitIntent.putExtra("status", status);
                    startActivity(codeActivitIntent);
                } else {
                    ToastUtil.showShort(LoginPhoneActivity.this, result.optString("message"));
                }
            }

            @Override
            public void onError() {

            }
        };
        // User type 1 gives cancelTag the driver code endpoint; every other value, including 2,
        // gives the merchant SMS-code endpoint.
        if (userType == 1) {
            apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/getCodeV2");
        } else {
            apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/smscode");
        }
        apiRequest.addOAuthParams();
        // Only the digits-only number goes through AesUtil.encrypt; the dialog's code is added
        // unchanged as verifiCode.
        apiRequest.addParam("phone", AesUtil.encrypt("PLACEHOLDER_KEY_", mobile));
        apiRequest.addParam("verifiCode", area);
        apiRequest.request(this, true);
    }

    /**
     * Enables the button only when the box is ticked and the number is valid, and disables it
     * otherwise; both listeners call it, so the order of ticking and typing does not matter.
     */
    private void updateSendButtonState() {
        if (agreementChecked && phoneValid) {
            if (phoneValid && phoneValid) {
                sendCodeButton.setEnabled(true);
                sendCodeButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_bg));
            }
        } else {
            sendCodeButton.setEnabled(false);
            sendCodeButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_no_bg));
        }

    }

    private void initViews() {
        headerTitleText = (TextView) findViewById(R.id.test_1);
        passwordLoginText = (TextView) findViewById(R.id.tv_login_phone_pass);
        passwordLoginText.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.iv_login_phone_back);
        backButton.setOnClickListener(this);
        ivAgree = (CheckBox) findViewById(R.id.cb_login_agreement);
        ivAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                agreementChecked = b;
                updateSendButtonState();
            }
        });
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        privacyAgreementText = (TextView) findViewById(R.id.privacy_agreement);
        serviceAgreementText = (TextView) findViewById(R.id.service_agreement);
        privacyAgreementText.setOnClickListener(this);
        serviceAgreementText.setOnClickListener(this);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);

        progressBar = (ProgressBar) findViewById(R.id.phone_progress);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        phoneEditText = (EditText) findViewById(R.id.phone_et);
        phoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneStr = s.toString();
                int length = phoneStr.length();
                // count == 0 is a deletion. Deleting back to length 4 or 9 leaves a trailing
                // separator, which is trimmed, e.g. "138 1234 " → "138 1234".
                if (count == 0) {
                    if (length == 4) {
                        phoneEditText.setText(s.subSequence(0, 3));
                    }
                    if (length == 9) {
                        phoneEditText.setText(s.subSequence(0, 8));
                    }
                }
                // A single typed character at length 4 or 9 gets a space inserted before it, e.g.
                // "1381" → "138 1". The nested setText reports the full length as count and so
                // does not reformat again.
                if (count == 1) {
                    if (length == 4) {
                        String subphone1 = s.subSequence(0, 3).toString();
                        String subphone2 = s.subSequence(3, length).toString();
                        phoneEditText.setText(subphone1 + " " + subphone2);
                    }
                    if (length == 9) {
                        String subphone1 = s.subSequence(0, 8).toString();
                        String subphone2 = s.subSequence(8, length).toString();
                        phoneEditText.setText(subphone1 + " " + subphone2);
                    }
                }
                if (length > 0) {
                    phoneClearButton.setVisibility(View.VISIBLE);
                } else {
                    phoneClearButton.setVisibility(View.GONE);
                }
                // Counts digits with the spaces removed, so both "138 1234 5678" and an
                // unformatted 11-character paste such as "13812345678" make the number valid.
                if (s.toString().replace(" ", "").length() == 11) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                updateSendButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText moves the cursor away from the end, so it goes back to the end after
                // every change.
                phoneEditText.setSelection(phoneEditText.getText().toString().length());
            }
        });
        // Gaining focus resets the progress bar to 0.
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    progressBar.setProgress(0);
                }
            }
        });
        // Looked up after the watcher is attached; the watcher reads it only on later text
        // changes, including the prefill in onCreate.
        phoneClearButton = (ImageView) findViewById(R.id.phone_del);
        sendCodeButton = (TextView) findViewById(R.id.tv_login_phone_code);
        sendCodeButton.setEnabled(false);
        sendCodeButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        phoneClearButton.setVisibility(View.GONE);
    }

    /**
     * Reads the field again instead of reusing the number from the tap. Only an 11-digit result
     * reaches requestSmsCode, together with the code.
     */
    @Override
    public void onConfirm(String code) {
        String rawPhone = phoneEditText.getText().toString();
        String phone = cleanPhoneNumber(rawPhone);
        if (phone.equals("")) {
            ToastUtil.showShort(this, "请输入手机号");
        } else if (phone.length() != 11) {
            ToastUtil.showShort(this, "请输入正确的手机号");
        } else {
            requestSmsCode(phone, rawPhone, code);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                overridePendingTransition(R.anim.fade_login_in, R.anim.fade_login_out);
                break;
            // The password-login link and the back icon both just finish this screen, without the
            // fade transition used by the title back button and the Back key.
            case R.id.tv_login_phone_pass:
            case R.id.iv_login_phone_back:
                finish();
                break;
            case R.id.tv_login_phone_code:
                // Opens the dialog only for exactly 11 cleaned digits; empty input and wrong
                // lengths each get their own toast.
                String rawPhone = phoneEditText.getText().toString();
                String phone = cleanPhoneNumber(rawPhone);
                if (phone.equals("")) {
                    ToastUtil.showShort(this, "请输入手机号");
                } else if (phone.length() != 11) {
                    ToastUtil.showShort(this, "请输入正确的手机号");
                } else {
                    showVerifyDialog(phone, rawPhone);
                }
                break;

            case R.id.phone_del:
                // Clearing fires the watcher, which hides this icon, marks the number invalid and
                // disables the send button.
                phoneEditText.setText("");
                break;
            // The privacy link opens the agreement screen with type 0, and the service link below
            // opens it with type 1.
            case R.id.privacy_agreement:
                intent = new Intent(LoginPhoneActivity.this, AgreementActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.service_agreement:
                intent = new Intent(LoginPhoneActivity.this, AgreementActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the login fade transition; the event is still passed to the
        // superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.fade_login_in, R.anim.fade_login_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOrderButton();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }
}
