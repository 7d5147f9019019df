package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import app.dialog.AskDialog;
import app.base.BaseActivity;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.ToastUtil;
import com.ly.domestic.driver.miaozou.RegisterMsgActivity;
import com.ly.domestic.driver.op.OPMainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Second login step: shows the sent code as six digit boxes, submits the code on the sixth digit,
 * and routes drivers and merchants to their own screens.
 */
public class LoginCodeActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleBackLayout;

    private TextView titleText;

    /**
     * Digits only, as sent to the server, for example 13812345678.
     */
    private String phone;

    /**
     * The number as typed on the previous screen, spaces kept, for example 138 1234 5678; used
     * only in the "sent to" hint.
     */
    private String oldPhone;

    private EditText codeInput;

    private TextView digitView1;

    private TextView digitView2;

    private TextView digitView3;

    private TextView digitView4;

    private TextView digitView5;

    private TextView digitView6;

    private TextView digitBgView1;

    private TextView digitBgView2;

    private TextView digitBgView3;

    private TextView digitBgView4;

    private TextView digitBgView5;

    private TextView digitBgView6;

    /**
     * Index i holds the box for the i-th typed character; the text watcher relies on exactly six
     * entries in digit order.
     */
    private List<TextView> codeViews = new ArrayList();

    private List<TextView> codeBgViews = new ArrayList();

    private TextView getCodeButton;

    /**
     * Locks the resend button while the countdown runs and unlocks it when the countdown ends.
     */
    public class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            LoginCodeActivity.this.getCodeButton.setText("重新获取验证码");
            LoginCodeActivity.this.getCodeButton.setEnabled(true);
            LoginCodeActivity.this.getCodeButton
                    .setTextColor(LoginCodeActivity.this.getResources().getColor(R.color.ly_system_color));
        }

        public void onTick(long millisUntilFinished) {
            // Integer division of the remaining time, so 45300 ms shows as 45.
            LoginCodeActivity.this.getCodeButton.setText((millisUntilFinished / 1000) + "秒后重新获取验证码");
            LoginCodeActivity.this.getCodeButton.setEnabled(false);
            LoginCodeActivity.this.getCodeButton
                    .setTextColor(LoginCodeActivity.this.getResources().getColor(R.color.selectimage_back_color));
        }
    }

    private TextView phoneTip;

    private CodeCountDownTimer countDownTimer;

    private int userType;

    private String smsCode;

    private TagAliasCallback aliasCallback;

    /**
     * Reads the phone number in both forms and the user type (default 1, the driver path). Starts
     * the resend countdown right away, because the previous screen has already requested a code.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_code_activity);
        DomesticApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        this.phone = intent.getStringExtra("phone");
        this.oldPhone = intent.getStringExtra("phone_old");
        this.userType = intent.getIntExtra("user_type", 1);
        this.aliasCallback = new TagAliasCallback() {
            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                // JPush reports success as 0. The flag and time record whether the alias is in
                // place; any failure clears the flag.
                if (arg0 == 0) {
                    LoginCodeActivity.this.getPrefs().edit().putBoolean("alias", true).commit();
                    LoginCodeActivity.this.getPrefs().edit().putLong("JPush_Time", System.currentTimeMillis()).commit();
                    LogUtil.logMessage("极光推送设置别名成功---" + arg0 + "---" + arg1 + "---");
                } else {
                    LoginCodeActivity.this.getPrefs().edit().putBoolean("alias", false).commit();
                }
            }
        };
        initViews();
        // 60 seconds, one tick per second.
        this.countDownTimer = new CodeCountDownTimer(60000, 1000);
        this.countDownTimer.start();
    }

    protected void initViews() {
        this.digitView1 = findViewById(R.id.tv_login_code_1);
        this.digitView2 = findViewById(R.id.tv_login_code_2);
        this.digitView3 = findViewById(R.id.tv_login_code_3);
        this.digitView4 = findViewById(R.id.tv_login_code_4);
        this.digitView5 = findViewById(R.id.tv_login_code_5);
        this.digitView6 = findViewById(R.id.tv_login_code_6);
        this.digitBgView1 = findViewById(R.id.tv_login_code_1_bg);
        this.digitBgView2 = findViewById(R.id.tv_login_code_2_bg);
        this.digitBgView3 = findViewById(R.id.tv_login_code_3_bg);
        this.digitBgView4 = findViewById(R.id.tv_login_code_4_bg);
        this.digitBgView5 = findViewById(R.id.tv_login_code_5_bg);
        this.digitBgView6 = findViewById(R.id.tv_login_code_6_bg);
        this.codeViews.add(this.digitView1);
        this.codeViews.add(this.digitView2);
        this.codeViews.add(this.digitView3);
        this.codeViews.add(this.digitView4);
        this.codeViews.add(this.digitView5);
        this.codeViews.add(this.digitView6);
        this.codeBgViews.add(this.digitBgView1);
        this.codeBgViews.add(this.digitBgView2);
        this.codeBgViews.add(this.digitBgView3);
        this.codeBgViews.add(this.digitBgView4);
        this.codeBgViews.add(this.digitBgView5);
        this.codeBgViews.add(this.digitBgView6);
        this.getCodeButton = findViewById(R.id.tv_login_code_get);
        this.getCodeButton.setOnClickListener(this);
        this.phoneTip = findViewById(R.id.tv_login_code_phone);
        StringBuilder sb = new StringBuilder();
        sb.append("验证码已发送至 +86 ");
        sb.append(this.oldPhone);
        this.phoneTip.setText(sb.toString());
        this.titleBackLayout = findViewById(R.id.rl_title_black);
        this.titleBackLayout.setOnClickListener(this);
        this.titleText = findViewById(R.id.tv_title_content);
        this.titleText.setText("手机号登录");
        this.codeInput = findViewById(R.id.et_login_code);
        this.codeInput.setFocusable(true);
        this.codeInput.setFocusableInTouchMode(true);
        this.codeInput.requestFocus();
        // Mirrors the hidden input into the six boxes on every change, including deletions.
        this.codeInput.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StringBuilder	sb = new StringBuilder();
                sb.append(s.toString());
                sb.append("---");
                sb.append(start);
                sb.append("---");
                sb.append(before);
                sb.append("---");
                sb.append(count);
                sb.append("??");
                sb.append(LoginCodeActivity.this.codeViews.size());
                LogUtil.logWithTag("LoginCodeActivity", sb.toString());
                // Filled positions get a character and the filled colour. Positions past the text
                // length are cleared so that deleting a digit empties its box.
                for (int i = 0; i < 6; i++) {
                    if (i < s.length()) {
                        ((TextView) LoginCodeActivity.this.codeViews.get(i)).setText("" + s.charAt(i));
                        ((TextView) LoginCodeActivity.this.codeBgViews.get(i))
                                .setBackgroundColor(LoginCodeActivity.this.getResources().getColor(R.color.ly_huise));
                    } else {
                        ((TextView) LoginCodeActivity.this.codeViews.get(i)).setText("");
                        ((TextView) LoginCodeActivity.this.codeBgViews.get(i)).setBackgroundColor(LoginCodeActivity.this
                                .getResources().getColor(R.color.pickerview_wheelview_textcolor_divider));
                    }
                }
                // Login fires every time the text is exactly six characters long. There is no
                // confirm button, and force 0 means a first, non-forced attempt.
                if (s.length() == 6) {
                    LoginCodeActivity.this.smsCode = s.toString();
                    LoginCodeActivity.this.loginWithForce(0);
                }
            }

            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Sends phone, code and device details to the driver or merchant login endpoint. force is 0 on
     * the automatic attempt and 1 after the user confirms the dialog shown for code 1105.
     */
    private void loginWithForce(final int force) {
        String brand = Build.BRAND;
        String model = Build.MODEL;
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService("phone");
        ApiRequest request = new ApiRequest() {
            public void onError() {
            }

            public void onSuccess(JSONObject response) {
                StringBuilder sb;
                // Token, user type and phone are saved before any branching, so they are stored
                // even when the status below matches no case.
                if (response.optInt("code") == 200) {
                    SharedPreferences.Editor editor = LoginCodeActivity.this.getPrefs().edit();
                    editor.putString("token", response.optJSONObject("data").optString("token"));
                    editor.putInt("sp_user_type", LoginCodeActivity.this.userType);
                    editor.putString("cellphone", LoginCodeActivity.this.phone);
                    editor.commit();
                    Intent intent;
                    if (LoginCodeActivity.this.userType == 1) {
                        DomesticApplication.getInstance().changeLocationMode(1);
                        // Statuses 0 and 10 go to registration and pass the status along. 100,
                        // 500, 800, 1000 and 10000 bind the push alias and then load the driver
                        // profile. Any other status leaves the user on this screen.
                        switch (response.optJSONObject("data").optInt("status")) {
                            case 0:
                                intent = new Intent(LoginCodeActivity.this, RegisterMsgActivity.class);
                                intent.putExtra("status", response.optJSONObject("data").optInt("status"));
                                LoginCodeActivity.this.startActivity(intent);
                                LoginCodeActivity.this.finish();
                                return;
                            case 10:
                                intent = new Intent(LoginCodeActivity.this, RegisterMsgActivity.class);
                                intent.putExtra("status", response.optJSONObject("data").optInt("status"));
                                LoginCodeActivity.this.startActivity(intent);
                                LoginCodeActivity.this.finish();
                                return;
                            case 100:
                                sb = new StringBuilder();
                                sb.append("internal_driver_");
                                sb.append(LoginCodeActivity.this.phone);
                                // The driver alias is "internal_driver_" plus the digits-only
                                // phone, for example internal_driver_13812345678.
                                JPushInterface.setAliasAndTags(LoginCodeActivity.this.getApplicationContext(), sb.toString(), null, LoginCodeActivity.this.aliasCallback);
                                // The token is passed in directly from this response, not read
                                // back from preferences.
                                LoginCodeActivity.this.loadDriverInfo(response.optJSONObject("data").optString("token"));
                                return;
                            case 500:
                                sb = new StringBuilder();
                                sb.append("internal_driver_");
                                sb.append(LoginCodeActivity.this.phone);
                                JPushInterface.setAliasAndTags(LoginCodeActivity.this.getApplicationContext(), sb.toString(), null, LoginCodeActivity.this.aliasCallback);
                                LoginCodeActivity.this.loadDriverInfo(response.optJSONObject("data").optString("token"));
                                return;
                            case 800:
                                sb = new StringBuilder();
                                sb.append("internal_driver_");
                                sb.append(LoginCodeActivity.this.phone);
                                JPushInterface.setAliasAndTags(LoginCodeActivity.this.getApplicationContext(), sb.toString(), null, LoginCodeActivity.this.aliasCallback);
                                LoginCodeActivity.this.loadDriverInfo(response.optJSONObject("data").optString("token"));
                                return;
                            case 1000:
                                sb = new StringBuilder();
                                sb.append("internal_driver_");
                                sb.append(LoginCodeActivity.this.phone);
                                JPushInterface.setAliasAndTags(LoginCodeActivity.this.getApplicationContext(), sb.toString(), null, LoginCodeActivity.this.aliasCallback);
                                LoginCodeActivity.this.loadDriverInfo(response.optJSONObject("data").optString("token"));
                                return;
                            case 10000:
                                sb = new StringBuilder();
                                sb.append("internal_driver_");
                                sb.append(LoginCodeActivity.this.phone);
                                JPushInterface.setAliasAndTags(LoginCodeActivity.this.getApplicationContext(), sb.toString(), null, LoginCodeActivity.this.aliasCallback);
                                LoginCodeActivity.this.loadDriverInfo(response.optJSONObject("data").optString("token"));
                                return;
                            default:
                                return;
                        }
                    }
                    // Any userType other than 1 takes the merchant path and uses the
                    // "internal_merchant_" alias prefix.
                    DomesticApplication.getInstance().changeLocationMode(2);
                    sb = new StringBuilder();
                    sb.append("internal_merchant_");
                    sb.append(LoginCodeActivity.this.phone);
                    JPushInterface.setAliasAndTags(LoginCodeActivity.this.getApplicationContext(), sb.toString(), null, LoginCodeActivity.this.aliasCallback);
                    intent = new Intent(LoginCodeActivity.this, OPMainActivity.class);
                    LoginCodeActivity.this.startActivity(intent);
                    // The main screen is started first, and then every tracked activity is closed,
                    // including this one and the phone-entry screen, so Back cannot return to
                    // login.
                    DomesticApplication.getInstance().finishActivities();
                } else if (response.optInt("code") == 1105) {
                    // The server message is shown as is. Only "继续登录" (flag 1) retries, and it
                    // retries with force 1. Cancel leaves the entered code in place.
                    AskDialog mBindingDialog = new AskDialog(LoginCodeActivity.this);
                    mBindingDialog.setLeftText("取消");
                    mBindingDialog.setRightText("继续登录");
                    mBindingDialog.setTitleText(response.optString("message"));
                    mBindingDialog.setListener(new AskDialog.AskListener() {
                        public void select(int flag) {
                            if (flag == 1) {
                                LoginCodeActivity.this.loginWithForce(1);
                            }
                        }
                    });
                    mBindingDialog.show();
                }
            }
        };
        if (this.userType == 1) {
            request.cancelTag("https://car.driver-api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/login");
        } else {
            request.cancelTag("https://car.driver-api.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/login");
        }
        // The empty-string prefix turns each value into a String for addParam. With a null value,
        // Java string conversion appends the text "null".
        StringBuilder sb = new StringBuilder();
        sb.append("");
        sb.append(telephonyManager.getDeviceId());
        // equipNo and imeiIdfv both carry the same device id.
        request.addParam("equipNo", sb.toString());
        sb = new StringBuilder();
        sb.append("");
        sb.append(telephonyManager.getDeviceId());
        request.addParam("imeiIdfv", sb.toString());
        request.addParam("phone", this.phone);
        request.addParam("smscode", this.smsCode);
        sb = new StringBuilder();
        sb.append("");
        sb.append(force);
        request.addParam("force", sb.toString());
        sb = new StringBuilder();
        sb.append("");
        sb.append(brand);
        request.addParam("phoneBrand", sb.toString());
        sb = new StringBuilder();
        sb.append("");
        sb.append(model);
        request.addParam("phoneModel", sb.toString());
        request.request(this, true);
    }

    /**
     * Fetches the driver profile with the login token, caches it for later screens, then opens the
     * main screen. Nothing happens when the response has no data object.
     */
    private void loadDriverInfo(String token) {
        ApiRequest request = new ApiRequest() {
            public void onError() {
            }

            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    JSONObject driverInfo = data.optJSONObject("driverInfo");
                    if (driverInfo == null) {
                        driverInfo = new JSONObject();
                    }
                    JSONObject carInfo = data.optJSONObject("carInfo");
                    SharedPreferences.Editor editor = LoginCodeActivity.this.getPrefs().edit();
                    editor.putString("merchantCode", driverInfo.optString("merchantCode"));
                    editor.putInt("regStatus", driverInfo.optInt("status"));
                    editor.putString("name", driverInfo.optString("name"));
                    editor.putString("avatar", driverInfo.optString("avatar"));
                    editor.putString("cityId", driverInfo.optString("cityId"));
                    editor.putString("cityName", driverInfo.optString("cityName"));
                    // Defaults to "0" when the field is absent.
                    editor.putString("autoAssign", driverInfo.optString("autoAssign", "0"));
                    editor.putString("carType", carInfo != null ? carInfo.optString("carType") : "");
                    editor.putString("idCard", driverInfo.optString("idCard"));
                    editor.commit();
                    LoginCodeActivity.this.startActivity(new Intent(LoginCodeActivity.this, MainActivity.class));
                    DomesticApplication.getInstance().finishActivities();
                }
            }
        };
        request.cancelTag("https://car.driver-api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        request.setToken(token);
        request.request(this, true);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                return;
            case R.id.tv_login_code_get:
                requestSmsCode();
                return;
            default:
                return;
        }
    }

    /**
     * Asks for a new code through the same endpoints the phone-entry screen uses. The countdown
     * restarts only when the server answers 200. Otherwise the server message is shown and the
     * button stays enabled.
     */
    private void requestSmsCode() {
        ApiRequest request = new ApiRequest() {
            public void onError() {
            }

            public void onSuccess(JSONObject response) {
                if (response.optInt("code") == 200) {
                    if (LoginCodeActivity.this.countDownTimer != null) {
                        LoginCodeActivity.this.countDownTimer.cancel();
                    }
                    LoginCodeActivity.this.countDownTimer = new CodeCountDownTimer(60000, 1000);
                    LoginCodeActivity.this.countDownTimer.start();
                    ToastUtil.showShort(LoginCodeActivity.this, "验证码已发送到您的手机上，请注意查收。");
                    return;
                }
                ToastUtil.showShort(LoginCodeActivity.this, response.optString("message"));
            }
        };
        if (this.userType == 1) {
            request.cancelTag("https://car.driver-api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/getCode");
            // Only the driver endpoint takes the type parameter.
            request.addParam("type", "12");
        } else {
            request.cancelTag("https://car.driver-api.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/smscode");
        }
        request.addParam("phone", this.phone);
        request.request(this, true);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the countdown stops ticks from updating the button after the screen is gone.
        if (this.countDownTimer != null) {
            this.countDownTimer.cancel();
        }
    }

    protected void onResume() {
        super.onResume();
        hideOrderButton();
    }
}
