/*
 * Handles the SMS-code step of sign-in and password reset: the digits typed into one EditText are
 * mirrored into six digit cells, and once exactly six are present the code is submitted. What gets
 * submitted depends on route and status: checkSmsCode for route 1, initOauth when status is "-1",
 * and login(0) otherwise. Login's response is routed by userType and the server's status and
 * isSetPassword values into a password, registration or main screen, with tokens and profile
 * fields stored in preferences along the way. Resending goes through VerifyCodeDialog and then
 * requestSmsCode, which restarts the 60-second CodeCountDownTimer. phone, userType, status and
 * route come from the intent in onCreate and must be read before initViews, because the text
 * watcher reads them.
 */
package com.ly.domestic.driver.miaozou.log;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MainActivity;
import com.ly.domestic.driver.activity.UnregistMainActivity;
import com.ly.domestic.driver.miaozou.RegisterMsgActivity;
import com.ly.domestic.driver.op.OPMainActivity;

import app.base.HomeActivity;
import app.dialog.AskDialog;
import app.dialog.VerifyCodeDialog;

import app.listener.ConfirmListener;

import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Registered with the application as a temp activity in onCreate, so success paths that call
 * finishTempActivities also close this screen.
 */
public class LoginCodeActivity extends HomeActivity implements View.OnClickListener {

    private ImageView backView;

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
     * The order in which initViews adds the views fixes the mapping: index i shows character i of
     * the input. Both lists must hold six entries before any text changes, because onTextChanged
     * indexes 0 to 5.
     */
    private List<TextView> digitViews = new ArrayList<>();
    private List<TextView> digitBgViews = new ArrayList<>();

    private TextView getCodeView;
    private TextView phoneTipView;

    /**
     * Started in onCreate and replaced with a new instance after each successful resend; onDestroy
     * cancels whichever instance the field holds.
     */
    private CodeCountDownTimer codeTimer;
    /**
     * Sent to the server AES-encrypted in every request. The plain value is also stored in
     * preferences and used in push aliases.
     */
    private String phone;
    /**
     * Only displayed in the tip text; it is never sent.
     */
    private String oldPhone;

    private VerifyCodeDialog verifyDialog;

    private int userType;

    /**
     * Set only when the input reaches six characters; initOauth and login send this field, while
     * checkSmsCode receives it as an argument.
     */
    private String smsCode;

    /**
     * Compared with "-1" to choose between initOauth and login(0).
     */
    private String status;

    /**
     * Besides picking checkSmsCode, route 1 also makes requestSmsCode add type "15" for drivers.
     */
    private int route; // 0 普通登录,  1 修改密码

    private TagAliasCallback aliasCallback;

    /**
     * 授权登录
     */
    @SuppressLint("MissingPermission")
    private void initOauth() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                // There is no check of the code field here; the flow proceeds whenever a data
                // object is present.
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    // Two separate editors, each committed synchronously, so both the token and
                    // the phone are stored before PassSetActivity starts.
                    getPrefs().edit().putString("token", data.optString("token")).commit();
                    getPrefs().edit().putString("cellphone", phone).commit();
                    Intent intent = new Intent(LoginCodeActivity.this, PassSetActivity.class);
                    intent.putExtra("type", "1");
                    intent.putExtra("route", 2);
                    intent.putExtra("status", 0);
                    startActivity(intent);
                    DomesticApplication.getInstance().finishActivities();
                }
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/init");
        request.addOAuthParams();
        // The phone is encrypted with AesUtil using the same key literal as the other requests,
        // while the six-digit smscode is sent as-is.
        request.addParam("phone", AesUtil.encrypt("AES_KEY_16_CHARS", phone));
        request.addParam("smscode", smsCode);
        request.addParam("imeiIdfv", DomesticApplication.getInstance().getDeviceId2());
        request.addParam("phoneModel", Build.MODEL);
        request.request(this, true);
    }

    /**
     * 弹出验证码弹窗
     */
    private void showVerifyDialog() {
        // The dialog gets the phone and user type; the code entered in it becomes verifiCode in
        // requestSmsCode. The dialog is dismissed only when that request returns code 200.
        verifyDialog = new VerifyCodeDialog(this, phone, userType);
        verifyDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm(String code) {
                requestSmsCode(code);
            }
        });
        verifyDialog.show();
    }

    /**
     * 验证验证码
     */
    private void checkSmsCode(String code) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                // Any code other than 200 is ignored without a message, unlike requestSmsCode,
                // which toasts the server message.
                if (result.optInt("code") == 200) {
                    Intent intent = new Intent(LoginCodeActivity.this, PassSetActivity.class);
                    // Passes the route and the unencrypted phone on to PassSetActivity.
                    intent.putExtra("route", route);
                    intent.putExtra("phone", phone);
                    startActivity(intent);
                    DomesticApplication.getInstance().finishTempActivities();
                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/checkCode");
        request.addOAuthParams();
        request.addParam("phone", AesUtil.encrypt("AES_KEY_16_CHARS", phone));
        // The same "15" type that requestSmsCode adds for route 1, so the send and the check use
        // matching types.
        request.addParam("type", "15");
        request.addParam("smscode", ""+code);
        request.request(this, true);
    }

    /**
     * 请求/重新发送短信验证码
     */
    private void requestSmsCode(String code) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                // On 200, clearing codeInput fires onTextChanged with length 0, which empties all
                // six cells and resets their backgrounds before the new countdown starts.
                if (result.optInt("code") == 200) {
                    if (verifyDialog != null) {
                        verifyDialog.dismiss();
                    }
                    codeInput.setText("");
                    // 60 * 1000 = 60000 ms total, ticking every 1000 ms, the same values onCreate
                    // uses.
                    codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
                    codeTimer.start();
                    ToastUtil.showShort(LoginCodeActivity.this, "验证码已发送到您的手机上，请注意查收。");
                } else {
                    ToastUtil.showShort(LoginCodeActivity.this, result.optString("message"));
                }
            }

            @Override
            public void onError() {
            }
        };
        // userType 1 uses the driver endpoint, which also gets type "15" when route is 1; any
        // other userType uses the merchant endpoint without a type.
        if (userType == 1) {
            request.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/getCodeV2");
            if (route == 1) {
                request.addParam("type", "15");
            }
        } else {
            request.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/smscode");
        }

        request.addOAuthParams();
        request.addParam("phone", AesUtil.encrypt("AES_KEY_16_CHARS", phone));
        request.addParam("verifiCode", code);
        request.request(this, true);
    }

    /**
     * An inner class so its callbacks can reach getCodeView; it keeps the resend button disabled
     * for the whole countdown.
     */
    public class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Runs when the countdown ends: the button is re-enabled and gets the system color
            // back, so the next tap opens the verify dialog.
            getCodeView.setText("重新获取验证码");
            getCodeView.setEnabled(true);
            getCodeView.setTextColor(getResources().getColor(R.color.ly_system_color));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the remainder: 42700 ms left shows 42, and the first tick
            // just under 60000 ms shows 59.
            getCodeView.setText(millisUntilFinished / 1000 + "秒后重新获取验证码");
            getCodeView.setEnabled(false);
            getCodeView.setTextColor(getResources().getColor(R.color.selectimage_back_color));
        }
    }

    /**
     * Called by login for driver statuses 100, 500, 800, 1000 and 10000 with the token from the
     * login response. The token goes in through validate instead of addOAuthParams. The response's
     * profile fields are copied into preferences, then MainActivity opens.
     */
    private void fetchDriverInfo(String token) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                if (data != null) {
                    JSONObject driverInfo = data.optJSONObject("driverInfo");
                    // An empty object makes every optString below return "" and optInt return 0,
                    // so the keys are still written.
                    if (driverInfo == null) {
                        driverInfo = new JSONObject();
                    }
                    JSONObject carInfo = data.optJSONObject("carInfo");
                    SharedPreferences.Editor editor = getPrefs().edit();
                    // If the response lacks driverInfo or carInfo, the affected values are stored
                    // as empty defaults.
                    editor.putString("merchantCode", driverInfo.optString("merchantCode"));
                    editor.putInt("regStatus", driverInfo.optInt("status"));
                    editor.putString("name", driverInfo.optString("name"));
                    editor.putString("avatar", driverInfo.optString("avatar"));
                    editor.putString("cityId", driverInfo.optString("cityId"));
                    editor.putString("cityName", driverInfo.optString("cityName"));
                    // Defaults to "0" instead of "" when the field is absent.
                    editor.putString("autoAssign", driverInfo.optString("autoAssign", "0"));
                    editor.putString("carType", carInfo != null ? carInfo.optString("carType") : "");
                    // idCard and cellphoneView arrive encrypted and are stored decrypted;
                    // cellphoneView replaces the plain phone that login wrote under the same key.
                    editor.putString("idCard", AesUtil.decrypt("AES_KEY_16_CHARS", driverInfo.optString("idCard")));
                    editor.putString("openDriverId", driverInfo.optString("openDriverId"));
                    editor.putString("cellphoneView", AesUtil.decrypt("AES_KEY_16_CHARS", driverInfo.optString("cellphoneView")));
                    // commit writes synchronously, so the values are saved before MainActivity is
                    // started.
                    editor.commit();
                    Intent intent = new Intent(LoginCodeActivity.this, MainActivity.class);
                    startActivity(intent);
                    DomesticApplication.getInstance().finishTempActivities();
                }
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        request.validate(token);
        request.request(this, true);
    }

    /**
     * Binds the views and wires listeners; it must run after onCreate has read oldPhone, route and
     * status from the intent.
     */
    private void initViews() {
        backView = findViewById(R.id.iv_login_code_back);
        backView.setOnClickListener(this);

        digitView1 = findViewById(R.id.tv_login_code_1);
        digitView2 = findViewById(R.id.tv_login_code_2);
        digitView3 = findViewById(R.id.tv_login_code_3);
        digitView4 = findViewById(R.id.tv_login_code_4);
        digitView5 = findViewById(R.id.tv_login_code_5);
        digitView6 = findViewById(R.id.tv_login_code_6);

        digitBgView1 = findViewById(R.id.tv_login_code_1_bg);
        digitBgView2 = findViewById(R.id.tv_login_code_2_bg);
        digitBgView3 = findViewById(R.id.tv_login_code_3_bg);
        digitBgView4 = findViewById(R.id.tv_login_code_4_bg);
        digitBgView5 = findViewById(R.id.tv_login_code_5_bg);
        digitBgView6 = findViewById(R.id.tv_login_code_6_bg);

        // Cell 1 through cell 6, in on-screen order, give indexes 0 through 5.
        digitViews.add(digitView1);
        digitViews.add(digitView2);
        digitViews.add(digitView3);
        digitViews.add(digitView4);
        digitViews.add(digitView5);
        digitViews.add(digitView6);

        digitBgViews.add(digitBgView1);
        digitBgViews.add(digitBgView2);
        digitBgViews.add(digitBgView3);
        digitBgViews.add(digitBgView4);
        digitBgViews.add(digitBgView5);
        digitBgViews.add(digitBgView6);

        getCodeView = findViewById(R.id.tv_login_code_get);
        getCodeView.setOnClickListener(this);

        phoneTipView = findViewById(R.id.tv_login_code_phone);
        // Shows oldPhone, not phone, in the tip.
        phoneTipView.setText("验证码已发送至 +86 " + oldPhone);

        codeInput = findViewById(R.id.et_login_code);
        // Focus is requested so typed digits go into this field right away.
        codeInput.setFocusable(true);
        codeInput.setFocusableInTouchMode(true);
        codeInput.requestFocus();
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                LogUtil.logWithTag("LoginCodeActivity", s.length() + "---" + start + "---" + before + "---" + count + "??" + digitViews.size());
                // Always walks all six cells. For input "1234", cells 0 to 3 show 1, 2, 3, 4 on
                // the ly_huise background, and cells 4 and 5 are emptied with the divider color.
                for (int i = 0; i < 6; i++) {
                    if (i < s.length()) {
                        digitViews.get(i).setText(s.charAt(i) + "");
                        digitBgViews.get(i).setBackgroundColor(getResources().getColor(R.color.ly_huise));
                    } else {
                        digitViews.get(i).setText("");
                        digitBgViews.get(i).setBackgroundColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_divider));
                    }
                }
                // Fires each time the length becomes exactly 6, so deleting a digit and retyping
                // it submits again.
                if (s.length() == 6) {
                    smsCode = s.toString();
                    LogUtil.logMessage(route + "---");
                    if (route == 1) { // 修改密码流程
                        checkSmsCode(smsCode);
                    } else { // 正常流程
                        // A status of "-1" goes to initOauth; any other value goes to a non-forced
                        // login.
                        if (status.equals("-1")) {
                            initOauth();
                        } else {
                            login(0);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 登录接口
     *
     * @param force 是否强制登录 0 不强制 1强制
     */
    @SuppressLint("MissingPermission")
    private void login(int force) {
        // Brand and model are sent as phoneBrand and phoneModel.
        String phoneName = android.os.Build.BRAND;
        String phoneModel = Build.MODEL;
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                // On 200 the token, user type and phone are committed before any branching, so
                // they are saved whichever screen follows.
                if (result.optInt("code") == 200) {
                    SharedPreferences.Editor editor = getPrefs().edit();
                    editor.putString("token", result.optJSONObject("data").optString("token"));
                    editor.putInt("sp_user_type", userType);
                    editor.putString("cellphone", phone);
                    editor.putString("cellphoneView", phone);
                    editor.commit();
                    // When the field is missing it defaults to 1, so the account is treated as
                    // having a password.
                    int isSetPassword = result.optJSONObject("data").optInt("isSetPassword", 1);
                    // userType  1 为司机端  其余为运营端
                    if (userType == 1) { // 司机端跳转
                        // Location mode 1 is set for drivers and 2 for other users before
                        // navigating.
                        DomesticApplication.getInstance().changeLocationMode(1);
                        // This local variable shadows the status field; it holds the server's
                        // integer status, not the intent's string.
                        int status = result.optJSONObject("data").optInt("status");
                        // Statuses other than the listed ones navigate nowhere; only the stored
                        // preferences remain. For example, status 0 with isSetPassword 1 opens
                        // UnregistMainActivity and finishes, while isSetPassword 0 opens
                        // PassSetActivity with type "1", route 2 and status 0 and leaves this
                        // screen open.
                        switch (status) {
                            case 0:
                                if (isSetPassword == 1) {
                                    Intent intent = new Intent(LoginCodeActivity.this, UnregistMainActivity.class);
                                    intent.putExtra("status", result.optJSONObject("data").optInt("status"));
                                    startActivity(intent);
                                    finish();
                                } else { // 未设置密码
                                    Intent intent = new Intent(LoginCodeActivity.this, PassSetActivity.class);
                                    intent.putExtra("type", "1");
                                    intent.putExtra("route", 2);
                                    intent.putExtra("status", 0);
                                    startActivity(intent);
                                }
                                break;
                            case 10:
                                if (isSetPassword == 1) {
                                    Intent intent = new Intent(LoginCodeActivity.this, RegisterMsgActivity.class);
                                    // Here status is passed as the string "0", while the status-0
                                    // branch passes an int.
                                    intent.putExtra("status", "0");
                                    startActivity(intent);
                                    finish();
                                } else { // 未设置密码
                                    Intent intent = new Intent(LoginCodeActivity.this, PassSetActivity.class);
                                    intent.putExtra("type", "1");
                                    intent.putExtra("route", 2);
                                    startActivity(intent);
                                }
                                break;
                            case 100:
                                if (isSetPassword == 1) {
                                    // Each setAlias call uses its own sequence number, 17 to 22
                                    // across the branches. The alias is the prefix plus the plain
                                    // phone.
                                    JPushInterface.setAlias(getApplicationContext(), 17, "internal_driver_" + phone);
                                    fetchDriverInfo(result.optJSONObject("data").optString("token"));
                                } else { // 未设置密码
                                    Intent intent = new Intent(LoginCodeActivity.this, PassSetActivity.class);
                                    intent.putExtra("type", "1");
                                    intent.putExtra("route", 2);
                                    startActivity(intent);
                                }
                                break;
                            // Statuses 500 and 800 skip the password check and go straight to
                            // fetchDriverInfo.
                            case 500:
                                JPushInterface.setAlias(getApplicationContext(), 18, "internal_driver_" + phone);
                                fetchDriverInfo(result.optJSONObject("data").optString("token"));
                                break;
                            case 800:
                                JPushInterface.setAlias(getApplicationContext(), 19, "internal_driver_" + phone);
                                fetchDriverInfo(result.optJSONObject("data").optString("token"));
                                break;
                            // For 1000 the alias is set before the password check, and the
                            // password screen gets route 3 instead of 2.
                            case 1000:
                                JPushInterface.setAlias(getApplicationContext(), 20, "internal_driver_" + phone);
                                if (isSetPassword == 0) { // 未设置密码
                                    Intent intent = new Intent(LoginCodeActivity.this, PassSetActivity.class);
                                    intent.putExtra("type", "1");
                                    intent.putExtra("route", 3);
                                    startActivity(intent);
                                } else {
                                    fetchDriverInfo(result.optJSONObject("data").optString("token"));
                                }

                                break;
                            case 10000:
                                // For 10000 the alias is set only when a password already exists.
                                if (isSetPassword == 0) { // 未设置密码
                                    Intent intent = new Intent(LoginCodeActivity.this, PassSetActivity.class);
                                    intent.putExtra("type", "1");
                                    intent.putExtra("route", 3);
                                    startActivity(intent);
                                } else {
                                    JPushInterface.setAlias(getApplicationContext(), 21, "internal_driver_" + phone);
                                    fetchDriverInfo(result.optJSONObject("data").optString("token"));
                                }

                                break;
                        }
                    } else {
                        // For merchants, two keys are dropped from preferences before the switch
                        // to location mode 2.
                        SharedPreferences.Editor merchantEditor = getPrefs().edit();
                        merchantEditor.remove("isOpenCar");
                        merchantEditor.remove("online_seconds");
                        merchantEditor.commit();
                        DomesticApplication.getInstance().changeLocationMode(2);
                        //跳转到运营端的主页面
                        JPushInterface.setAlias(getApplicationContext(), 22, "internal_merchant_" + phone);
                        Intent intent = new Intent(LoginCodeActivity.this, OPMainActivity.class);
                        startActivity(intent);
                        DomesticApplication.getInstance().finishTempActivities();
                    }
                } else if (result.optInt("code") == 1105) {
                    AskDialog dialog = new AskDialog(LoginCodeActivity.this);
                    dialog.setLeftText("取消");
                    dialog.setRightText("继续登录");
                    dialog.setTitleText(result.optString("message"));
                    dialog.setListener(new AskDialog.AskListener() {
                        @Override
                        public void select(int position) {
                            if (position == 1) login(1);
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onError() {
            }
        };
        // The endpoint is chosen by userType, matching the split in requestSmsCode.
        if (userType == 1) {
            request.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/login");
        } else {
            request.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/login");
        }

        request.addOAuthParams();
        // The same device id is sent as both equipNo and imeiIdfv.
        request.addParam("equipNo", DomesticApplication.getInstance().getDeviceId2());
        request.addParam("imeiIdfv", DomesticApplication.getInstance().getDeviceId2());
        request.addParam("phone", AesUtil.encrypt("AES_KEY_16_CHARS", phone));
        request.addParam("smscode", smsCode);
        request.addParam("force", force + "");
        request.addParam("phoneBrand", phoneName + "");
        request.addParam("phoneModel", phoneModel + "");
        // Concatenating with "" sends "null" when the registration id is null.
        request.addParam("registrationID", JPushInterface.getRegistrationID(this) + "");
        request.request(this, true);
    }

    @Override
    public void onClick(View v) {
        // The views with other ids set no listener here, so only back and resend reach this
        // switch.
        switch (v.getId()) {
            case R.id.iv_login_code_back:
                finish();
                break;
            case R.id.tv_login_code_get:
                showVerifyDialog();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_code_activity);
        setStatusBar(this, true, false, "#ffffff");
        // Registering as a temp activity lets later finishTempActivities calls close this screen
        // together with the rest of the flow.
        DomesticApplication.getInstance().addTempActivity(this);
        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        oldPhone = intent.getStringExtra("phone_old");
        // Missing extras default to user type 1 (driver) and route 0 (normal login).
        userType = intent.getIntExtra("user_type", 1);
        status = intent.getStringExtra("status");
        route = intent.getIntExtra("route", 0);

        aliasCallback = new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                if (code == 0) {
                    (getPrefs().edit()).putBoolean("alias", true).commit();  //别名设置成功
                    (getPrefs().edit()).putLong("JPush_Time", System.currentTimeMillis()).commit();  //别名设置成功
                    LogUtil.logMessage("极光推送设置别名成功---" + code + "---" + alias + "---");
                } else {
                    (getPrefs().edit()).putBoolean("alias", false).commit();
                }
            }
        };

        // The countdown starts right after the views are set up, matching the tip saying the code
        // has already been sent.
        initViews();
        codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
        codeTimer.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops ticks from updating getCodeView after the activity is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOrderButton();
    }
}
