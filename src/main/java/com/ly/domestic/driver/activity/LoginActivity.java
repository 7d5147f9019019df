/*
 * Login screen for two account kinds, driver (userType 1) and merchant (2), picked with two tabs.
 * Tapping get-code checks for an 11-digit phone, asks the server for an SMS code and runs a
 * 60-second countdown on the button. Tapping login checks the fields and sends the phone and code
 * with force 0. A code-200 reply stores the token, user type and phone in the "config"
 * preferences. Merchants then go straight to OPMainActivity, while drivers are routed by account
 * status, for some statuses through a driver-info fetch that caches the profile and opens
 * MainActivity. A code-1105 reply asks the user whether to send the login again with force 1.
 */
package com.ly.domestic.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import app.base.HomeActivity;
import app.dialog.AskDialog;
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.ToastUtil;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.OPMainActivity;

import java.util.Set;

import org.json.JSONObject;

public class LoginActivity extends HomeActivity implements View.OnClickListener {

    private EditText phoneEdit;
    private EditText passEdit;
    private TextView personTypeText;
    private TextView countryTypeText;
    private TextView registerText;
    private TextView signUpText;
    private TextView findPassText;
    private TextView getCodeText;
    private TextView iconText;
    private ImageView phoneDeleteButton;
    private ScrollView scrollView;
    private LinearLayout loginLayout;
    private RelativeLayout locationLayout;
    /**
     * Starts as driver (1). Only the two tab clicks change it, to 1 or 2. Each request reads it to
     * choose driver or merchant endpoints, and login stores it as "sp_user_type".
     */
    private int userType = 1;
    private SharedPreferences prefs;
    private TagAliasCallback aliasCallback;
    /**
     * The timer is kept here so a second successful code request can cancel the first countdown.
     * onDestroy also uses it to stop ticks from updating the button after the screen is gone.
     */
    private CodeCountdownTimer codeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag lets the login layout draw beneath the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.login_activity);
        // Token, user type and profile fields are stored here.
        prefs = getSharedPreferences("config", Context.MODE_PRIVATE);
        // initViews must run before any click or layout listener touches the view fields.
        initViews();
        aliasCallback = new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // A result of 0 means JPush accepted the alias. The "alias" flag and the time in
                // milliseconds are then stored; any other result stores false.
                if (i == 0) {
                    // Two separate editors are used, and each commit writes synchronously.
                    prefs.edit().putBoolean("alias", true).commit();
                    prefs.edit().putLong("JPush_Time", System.currentTimeMillis()).commit();
                    LogUtil.logMessage("极光推送设置别名成功");
                } else {
                    prefs.edit().putBoolean("alias", false).commit();
                }
            }
        };
        findViewById(R.id.iv_test).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 获取验证码请求
     */
    private void requestSmsCode() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Only code 200 starts the countdown. Any other code shows the server's message
                // and leaves the button enabled for another try.
                if (jsonObject.optInt("code") == 200) {
                    // Cancelling the previous countdown stops two timers from writing different
                    // numbers to the same button.
                    if (codeTimer != null) {
                        codeTimer.cancel();
                    }
                    // The countdown is 60000 ms with a 1000 ms step, so onTick fires about once a
                    // second, the first tick showing 59 or 60. The button stays disabled until
                    // onFinish.
                    codeTimer = new CodeCountdownTimer(60000, 1000);
                    codeTimer.start();
                    ToastUtil.showShort(LoginActivity.this, "验证码已发送到您的手机上，请注意查收。");
                } else {
                    ToastUtil.showShort(LoginActivity.this, jsonObject.optString("message"));
                }
            }

            @Override
            public void onError() {

            }
        };
        // Driver and merchant pass different endpoint URLs to cancelTag. Only the driver path adds
        // type "12".
        if (userType == 1) {
            apiRequest.cancelTag("https://car-api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/getCode");
            apiRequest.addParam("type", "12");
        } else {
            apiRequest.cancelTag("https://car-api.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/smscode");
        }
        apiRequest.addOAuthParams();
        // Spaces are stripped and the phone is encrypted with AesUtil before sending. login()
        // sends the phone text as typed, without this step.
        apiRequest.addParam("phone", AesUtil.encrypt("AES_KEY_16_BYTES", phoneEdit.getText().toString().replace(" ", "")));
        apiRequest.request(LoginActivity.this, true);
    }

    /**
     * 登录成功后获取司机信息
     */
    private void requestDriverInfo(String token) {
        // Called only from login() for driver statuses 100, 500 and 1000, with the token taken
        // straight from the login reply. Navigation happens only when the reply has a "data"
        // object; without it the user stays on this screen.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    // optJSONObject gives null when a key is missing; a missing driverInfo or
                    // carInfo is read as empty.
                    JSONObject driverInfo = data.optJSONObject("driverInfo");
                    if (driverInfo == null) {
                        driverInfo = new JSONObject();
                    }
                    // carInfo can stay null. The carType line below guards for that and stores an
                    // empty string.
                    JSONObject carInfo = data.optJSONObject("carInfo");
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("merchantCode", driverInfo.optString("merchantCode"));
                    edit.putInt("regStatus", driverInfo.optInt("status"));
                    edit.putString("name", driverInfo.optString("name"));
                    edit.putString("avatar", driverInfo.optString("avatar"));
                    edit.putString("cityId", driverInfo.optString("cityId"));
                    // autoAssign falls back to "0" when the server leaves it out. The other
                    // strings fall back to empty and status falls back to 0.
                    edit.putString("autoAssign", driverInfo.optString("autoAssign", "0"));
                    edit.putString("carType", carInfo == null ? "" : carInfo.optString("carType"));
                    edit.putString("idCard", driverInfo.optString("idCard"));
                    // commit writes synchronously, so MainActivity can read these values as soon
                    // as it starts.
                    edit.commit();
                    Intent intent1 = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent1);
                    // Finishing here takes the login screen off the back stack once the profile is
                    // cached.
                    finish();
                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://car-api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        // The token comes from the login reply passed in, not read back from preferences.
        apiRequest.validate(token);
        apiRequest.request(this, true);
    }

    private void initViews() {
        getCodeText = (TextView) findViewById(R.id.tv_login_getcode);
        iconText = (TextView) findViewById(R.id.tv_login_icon);
        getCodeText.setOnClickListener(this);
        registerText = (TextView) findViewById(R.id.tv_login_registered);
        personTypeText = (TextView) findViewById(R.id.tv_login_type_per);
        countryTypeText = (TextView) findViewById(R.id.tv_login_type_country);
        registerText.setOnClickListener(this);
        personTypeText.setOnClickListener(this);
        countryTypeText.setOnClickListener(this);
        signUpText = (TextView) findViewById(R.id.tv_login_up);
        signUpText.setOnClickListener(this);
        findPassText = (TextView) findViewById(R.id.tv_login_findpass);
        findPassText.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.et_login_phone);
        passEdit = (EditText) findViewById(R.id.et_login_pass);
        phoneDeleteButton = (ImageView) findViewById(R.id.iv_login_phone_delete);
        phoneDeleteButton.setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView_login);
        loginLayout = (LinearLayout) findViewById(R.id.ll_login);
        locationLayout = (RelativeLayout) findViewById(R.id.rl_login_loction);
        // Any text change shows the delete icon, even a change that empties the field. Only the
        // delete button hides it again.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                phoneDeleteButton.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // 软键盘弹出时隐藏图标并上移登录区域
        loginLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Keyboard height is the root view height minus the bottom of the visible frame.
                // For example, a 1920 px root with the frame bottom at 1100 gives 820.
                Rect r = new Rect();
                loginLayout.getWindowVisibleDisplayFrame(r);
                int screenHeight = loginLayout.getRootView().getHeight();
                int heightDifference = screenHeight - r.bottom;

                // A difference over 200 px counts as keyboard open: the icon is hidden and the
                // location row's top margin drops from 150 px to 1 px, pulling the form up. A
                // difference of 200 px or less restores the icon and the 150 px margin.
                if (heightDifference > 200) {
                    iconText.setVisibility(View.GONE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 1, 0, 0);
                    locationLayout.setLayoutParams(params);
                } else {
                    iconText.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 150, 0, 0);
                    locationLayout.setLayoutParams(params);
                }

            }
        });
    }

    /**
     * force is 0 for a normal tap and 1 when the user confirms the code-1105 dialog. It is sent as
     * the string "0" or "1".
     */
    private void login(final int force) {
        final String brand = Build.BRAND;//手机品牌
        final String model = Build.MODEL;//手机型号

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (jsonObject.optInt("code") == 200) {
                    String phone = phoneEdit.getText().toString();
                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putString("token", jsonObject.optJSONObject("data").optString("token"));
                    edit.putInt("sp_user_type", userType);
                    edit.putString("cellphone", phone);
                    edit.commit();
                    // Drivers are routed by data.status. Statuses 0 and 10 open
                    // RegisteredTwoActivity with the status, and 10000 opens ExamineActivity.
                    // Statuses 100, 500 and 1000 set an alias and fetch driver info. Any other
                    // status does nothing. In the 0, 10 and 10000 cases this screen is not
                    // finished, so Back returns here.
                    if (userType == 1) {
                        // Location mode 1 is used for drivers here; the merchant branch uses 2.
                        DomesticApplication.getInstance().changeLocationMode(1);
                        int status = jsonObject.optJSONObject("data").optInt("status");
                        switch (status) {
                            case 0:
                            case 10:
                                Intent intent = new Intent(LoginActivity.this, RegisteredTwoActivity.class);
                                intent.putExtra("status", jsonObject.optJSONObject("data").optInt("status"));
                                startActivity(intent);
                                break;
                            case 100:
                                // The second argument is the JPush sequence number: 5, 6 and 7 for
                                // the three driver statuses and 8 for merchants. The alias is the
                                // prefix plus the phone text.
                                JPushInterface.setAlias(getApplicationContext(), 5, "internal_driver_" + phone);
                                requestDriverInfo(jsonObject.optJSONObject("data").optString("token"));
                                break;
                            case 500:
                                JPushInterface.setAlias(getApplicationContext(), 6, "internal_driver_" + phone);
                                requestDriverInfo(jsonObject.optJSONObject("data").optString("token"));
                                break;
                            case 1000:
                                JPushInterface.setAlias(getApplicationContext(), 7, "internal_driver_" + phone);
                                requestDriverInfo(jsonObject.optJSONObject("data").optString("token"));
                                break;
                            case 10000:
                                Intent intent1 = new Intent(LoginActivity.this, ExamineActivity.class);
                                intent1.putExtra("status", 10000);
                                startActivity(intent1);
                                break;
                        }
                    } else {
                        DomesticApplication.getInstance().changeLocationMode(2);
                        // Merchants skip the status check entirely. They get the
                        // "internal_merchant_" alias and go straight to OPMainActivity, finishing
                        // this screen.
                        JPushInterface.setAlias(getApplicationContext(), 8, "internal_merchant_" + phone);
                        Intent intent = new Intent(LoginActivity.this, OPMainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                } else if (jsonObject.optInt("code") == 1105) {
                    // 询问是否强制继续登录
                    AskDialog askDialog = new AskDialog(LoginActivity.this);
                    askDialog.setLeftText("取消");
                    askDialog.setRightText("继续登录");
                    askDialog.setTitleText(jsonObject.optString("message"));
                    askDialog.setListener(new AskDialog.AskListener() {
                        @Override
                        public void select(int which) {
                            // Only which == 1 sends the login again, now with force 1. Reply codes
                            // other than 200 and 1105 are dropped with no message.
                            if (which == 1) {
                                login(1);
                            }
                        }
                    });
                    askDialog.show();
                }
            }

            @Override
            public void onError() {

            }
        };
        // The endpoint passed to cancelTag follows the selected tab, as in requestSmsCode.
        if (userType == 1) {
            apiRequest.cancelTag("https://car-api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/login");
        } else {
            apiRequest.cancelTag("https://car-api.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/login");
        }
        apiRequest.addOAuthParams();
        // The device identifier comes from the application object and goes out as "equipNo".
        apiRequest.addParam("equipNo", DomesticApplication.getInstance().getDeviceId2());
        apiRequest.addParam("phone", phoneEdit.getText().toString());
        apiRequest.addParam("smscode", passEdit.getText().toString());
        apiRequest.addParam("force", force + "");
        // Concatenating with "" turns a null Build field into the text "null" instead of passing
        // null.
        apiRequest.addParam("phoneBrand", brand + "");
        apiRequest.addParam("phoneModel", model + "");
        apiRequest.request(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_getcode:
                // The empty check comes first, then an exact length of 11. Spaces count toward the
                // length: "138 0013 8000" has 13 characters and is rejected here, even though
                // requestSmsCode would strip the spaces.
                if (phoneEdit.getText().toString().equals("")) {
                    ToastUtil.showShort(LoginActivity.this, "请输入手机号");
                    return;
                } else if (phoneEdit.getText().toString().length() != 11) {
                    ToastUtil.showShort(LoginActivity.this, "请输入正确的手机号");
                    return;
                }
                requestSmsCode();
                break;
            case R.id.tv_login_registered:
                JAnalyticsInterface.onEvent(LoginActivity.this, new CountEvent("register"));
                Intent intent = new Intent(LoginActivity.this, RegisteredOneActivity.class);
                startActivity(intent);

                break;
            case R.id.iv_login_phone_delete:
                // Clearing the text fires onTextChanged, which makes the icon visible. The next
                // line must run after it so the icon ends up hidden.
                phoneEdit.setText("");
                phoneDeleteButton.setVisibility(View.INVISIBLE);
                break;
            // The selected tab gets the highlight colour and background while the other is reset.
            // The register link shows only for drivers; for merchants it is INVISIBLE, so its
            // space is kept.
            case R.id.tv_login_type_per:
                userType = 1;
                personTypeText.setTextColor(getResources().getColor(R.color.ly_four_zi));
                personTypeText.setBackground(getResources().getDrawable(R.drawable.ly_login_edit_bg_2));
                countryTypeText.setTextColor(getResources().getColor(R.color.huice));
                countryTypeText.setBackground(null);
                registerText.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_login_type_country:
                userType = 2;
                countryTypeText.setTextColor(getResources().getColor(R.color.ly_four_zi));
                countryTypeText.setBackground(getResources().getDrawable(R.drawable.ly_login_edit_bg_2));
                personTypeText.setTextColor(getResources().getColor(R.color.huice));
                personTypeText.setBackground(null);
                registerText.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_login_up:
                if (phoneEdit.getText().toString().equals("")) {
                    ToastUtil.showShort(LoginActivity.this, "请输入手机号");
                    return;
                } else if (phoneEdit.getText().toString().length() != 11) {
                    ToastUtil.showShort(LoginActivity.this, "请输入正确的手机号");
                    return;
                } else if (passEdit.getText().toString().equals("")) {
                    ToastUtil.showShort(LoginActivity.this, "请输入验证码");
                    return;
                }
                // The "login" analytics event is counted only after every field check has passed.
                JAnalyticsInterface.onEvent(LoginActivity.this, new CountEvent("login"));
                login(0);
                break;
            case R.id.tv_login_findpass:
                // The password screen is always opened with userType 2, whichever tab is selected.
                Intent intent2 = new Intent(this, UserTypeActivity.class);
                intent2.putExtra("userType", 2);
                startActivity(intent2);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The countdown must be stopped before destruction, otherwise its callbacks keep touching
        // getCodeText and resources.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * An inner, non-static class, so its callbacks can reach getCodeText and getResources of the
     * enclosing activity.
     */
    public class CodeCountdownTimer extends CountDownTimer {

        /**
         * @param millisInFuture    The number of millis in the future from the call to {#start()}
         *                          until the countdown is done and {#onFinish()} is called.
         * @param countDownInterval The interval along which {#onTick(long)} will be called.
         */
        public CodeCountdownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The final string resource replaces the seconds, and the button is enabled again for
            // a new request.
            getCodeText.setText(R.string.ly_findpass_chong);
            getCodeText.setEnabled(true);
            getCodeText.setTextColor(getResources().getColor(R.color.white));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds come from integer division; 45500 ms shows as 45. The padding spaces
            // keep the text wide on the button.
            getCodeText.setText("  " + (millisUntilFinished / 1000) + "    ");
            // Disabled again on every tick, so repeated taps cannot start overlapping requests.
            // Only onFinish re-enables it.
            getCodeText.setEnabled(false);
            getCodeText.setTextColor(getResources().getColor(R.color.white));
        }
    }
}
