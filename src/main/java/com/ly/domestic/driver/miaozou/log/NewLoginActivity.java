/*
 * Runs the password login screen. The text watchers, the agreement checkbox and the focus
 * listeners keep three flags (agreementChecked, phoneValid, passwordValid), and updateLoginButton
 * turns those flags into the login button's enabled state. A tap on that button calls login(0).
 * Its response either routes the user by account status or, for code 1105, offers a retry through
 * login(1). For the statuses that reach the main screen, fetchDriverInfo uses the new token, saves
 * the profile and then closes this screen along with the temporary activities. The other buttons
 * open registration, code login, password recovery or the agreement pages.
 */
package com.ly.domestic.driver.miaozou.log;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.AgreementActivity;
import com.ly.domestic.driver.activity.MainActivity;
import com.ly.domestic.driver.activity.UnregistMainActivity;
import com.ly.domestic.driver.miaozou.RegisterMsgActivity;

import app.base.HomeActivity;
import app.dialog.AskDialog;
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.PasswordUtil;

import java.util.Set;

import org.json.JSONObject;

public class NewLoginActivity extends HomeActivity
        implements View.OnClickListener {

    /**
     * Set in login from the input with spaces removed. The response callback reads it later to
     * build the push alias, so it always holds the number of the latest attempt.
     */
    private String phoneNumber;   // 去掉空格的手机号
    private ImageView phoneDelete, passwordToggle, passwordDelete;  // 删除用户名，密码  和  密码可见不可见
    private TextView loginButton, registerText, verifyLoginButton, forgotPasswordText, countryText;  // 注册，登录，验证码登录，忘记密码，
    private EditText  passwordInput, phoneInput;  // 密码输入框，手机号输入框
    private CheckBox agreementCheck;  // 勾选协议
    private TagAliasCallback aliasCallback;  // 极光推送设置别名回调
    private TextView privacyAgreement, serviceAgreement;   // 隐私协议，服务协议
    /**
     * updateLoginButton enables the button only when all three validity flags are true: the box is
     * ticked, there are 11 digits and the password has at least 8 characters. passwordVisible
     * records which transformation the password field currently uses.
     */
    private boolean agreementChecked = false, phoneValid = false, passwordValid = false, passwordVisible = false;
    private LinearLayout agreementLayout;  // 协议选项框
    private TextView dividerPhone,  dividerPassword;  // 用户名下面横条  密码下面横条

    @Override
    public void onClick(View v) {
        Intent intent;
        // One dispatcher for every view that bindViews registers with this listener. An id with no
        // case here is ignored.
        switch (v.getId()) {
            case R.id.tv_new_login_up:
                // A normal attempt uses force 0. The forced attempt with 1 is only made from the
                // 1105 dialog inside login.
                login(0);
                break;
            case R.id.tv_new_login_get_pass:
                /**
                 * --------------修改密码--------------
                 */
                intent = new Intent(this, PassGetActivity.class);
                intent.putExtra("type", "15");
                // The phone is handed on only when it has 11 digits once spaces are removed. It is
                // passed in its spaced form, for example "138 1234 5678".
                if (phoneInput.getText().toString().replace(" ", "").length() == 11) {
                    intent.putExtra("phone", phoneInput.getText().toString());
                }
                startActivity(intent);
                break;
            case R.id.tv_new_login_register:  // 注册按钮
                startActivity(new Intent(this, NewRegisterActivity.class));
                break;
            case R.id.tv_new_login_ver_up:  // 跳转验证码登录
                intent = new Intent(this, LoginPhoneActivity.class);
                // This entry passes user_type 1 and may pre-fill the phone. The overseas entry
                // below passes user_type 2 and no phone.
                intent.putExtra("user_type", 1);
                if (phoneInput.getText().toString().replace(" ", "").length() == 11) {
                    intent.putExtra("phone", phoneInput.getText().toString());
                }
                startActivity(intent);
                overridePendingTransition(R.anim.fade_login_in, R.anim.fade_login_out);
                break;
            case R.id.iv_new_login_phone_del:
                phoneInput.setText("");
                break;
            case R.id.iv_new_login_pass_del:
                passwordInput.setText("");
                break;
            case R.id.iv_new_login_eye:
                // Switches between the masking and the plain-text transformation and swaps the eye
                // icon to match. The flag starts false, so the first tap reveals the password.
                if (passwordVisible) {
                    // 密码不可见
                    passwordVisible = false;
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.mz_new_login_eye_no));
                } else {
                    // 密码可见
                    passwordVisible = true;
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.mz_new_login_eye_yes));
                }
                // 密码看见看不见变成光标在最后
                passwordInput.setSelection(passwordInput.getText().toString().length());
                break;

            case R.id.tv_new_login_country:  // 国外，港澳台
                intent = new Intent(this, LoginPhoneActivity.class);
                intent.putExtra("user_type", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_login_in, R.anim.fade_login_out);
                break;
            case R.id.privacy_agreement:
                // 隐私协议
                intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.service_agreement:
                // 服务协议
                intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_login_activity);
        DomesticApplication.getInstance().addActivity(this);
        //状态栏颜色
        setStatusBar(this, true, false, "#ffffff");
        // Handles the result of setting the push alias. Code 0 stores the "alias" flag as true and
        // the current time in milliseconds as "JPush_Time". Any other code stores the flag as
        // false. Each put is committed on its own, so the two success writes are saved separately.
        aliasCallback = new TagAliasCallback() {
            @Override
            public void gotResult(int code, String s, Set<String> set) {
                switch (code) {
                    case 0:
                        //别名设置成功
                        getPrefs().edit().putBoolean("alias", true).commit();
                        getPrefs().edit().putLong("JPush_Time", System.currentTimeMillis()).commit();
                        LogUtil.logMessage("极光推送设置别名成功---" + code + "---" + s + "---");
                        break;
                    default:
                        getPrefs().edit().putBoolean("alias", false).commit();
                        break;
                }
            }
        };
        // Must run after setContentView, because it looks up every view in the inflated layout.
        bindViews();
        findViewById(R.id.tv_new_login_1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 初始化各控件
     */
    private void bindViews() {
        // 去注册，登录，验证码登录，忘记密码
        registerText = findViewById(R.id.tv_new_login_register);
        loginButton = findViewById(R.id.tv_new_login_up);
        verifyLoginButton = findViewById(R.id.tv_new_login_ver_up);
        forgotPasswordText = findViewById(R.id.tv_new_login_get_pass);
        // 用户名输入框，密码输入框，删除用户名，密码可见不可见，删除密码，协议布局
        passwordInput = findViewById(R.id.et_new_login_pass);
        phoneInput = findViewById(R.id.et_new_login_phone);
        phoneDelete = findViewById(R.id.iv_new_login_phone_del);
        passwordToggle = findViewById(R.id.iv_new_login_eye);
        passwordDelete = findViewById(R.id.iv_new_login_pass_del);
        agreementLayout = findViewById(R.id.ll_new_login_agreement);
        // 隐私协议，服务协议
        privacyAgreement = findViewById(R.id.privacy_agreement);
        serviceAgreement = findViewById(R.id.service_agreement);
        agreementCheck = findViewById(R.id.cb_login_agreement);   // 勾选
        dividerPhone = findViewById(R.id.tv_new_login_4);
        dividerPassword = findViewById(R.id.tv_new_login_5);
        countryText = findViewById(R.id.tv_new_login_country);  // 国外，港澳台

        privacyAgreement.setOnClickListener(this);
        serviceAgreement.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        verifyLoginButton.setOnClickListener(this);
        forgotPasswordText.setOnClickListener(this);
        phoneDelete.setOnClickListener(this);
        passwordToggle.setOnClickListener(this);
        passwordDelete.setOnClickListener(this);
        countryText.setOnClickListener(this);
        // Each change updates the flag and recomputes the button, the same way the two text
        // watchers do.
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreementChecked = isChecked;
                updateLoginButton();
            }
        });
        //手机号输入框监听
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Inserts spaces so the number shows as 3-4-4. Typing a 4th character into "138" gives
            // "1384", which is rewritten to "138 4". Typing into "138 1234" gives length 9, which
            // becomes "138 1234 5". When a deletion leaves length 4 or 9, the text ends in a
            // space, and that space is dropped too: deleting "1" from "138 1" leaves "138 ", which
            // becomes "138". Only single-character inserts (count 1) and deletions (count 0) are
            // formatted, so a multi-character paste stays as typed.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.toString().length();
                //删除时候判断
                if (count == 0) {
                    if (length == 4) {
                        // setText re-enters this watcher with a count equal to the whole new
                        // length, so the rewritten text is not formatted a second time.
                        phoneInput.setText(s.subSequence(0, 3));
                    }
                    if (length == 9) {
                        phoneInput.setText(s.subSequence(0, 8));
                    }
                }
                if (count == 1) {
                    if (length == 4) {
                        String s1 = s.subSequence(0, 3).toString();
                        String s2 = s.subSequence(3, length).toString();
                        phoneInput.setText(s1 + " " + s2);
                    }
                    if (length == 9) {
                        String s1 = s.subSequence(0, 8).toString();
                        String s2 = s.subSequence(8, length).toString();
                        phoneInput.setText(s1 + " " + s2);
                    }
                }

                if (length > 0) {
                    phoneDelete.setVisibility(View.VISIBLE);
                } else {
                    phoneDelete.setVisibility(View.GONE);
                }
                // Validity ignores spaces, so "138 1234 5678", which has 13 characters, counts as
                // 11 digits.
                if (s.toString().replace(" ", "").length() == 11) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Puts the cursor at the end after each change, so typing continues after an
                // inserted space.
                phoneInput.setSelection(phoneInput.getText().toString().length());
            }
        });
        //密码输入框监听
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.toString().length();

                // A length above 7 means 8 or more characters are valid. With 7 characters the
                // button stays disabled.
                if (length > 7) {
                    passwordValid = true;
                } else {
                    passwordValid = false;
                }

                // The toggle and delete icons show only while there is text. INVISIBLE keeps their
                // space in the layout, unlike the GONE used for the phone delete icon.
                if (length > 0) {
                    passwordToggle.setVisibility(View.VISIBLE);
                    passwordDelete.setVisibility(View.VISIBLE);
                } else {
                    passwordToggle.setVisibility(View.INVISIBLE);
                    passwordDelete.setVisibility(View.INVISIBLE);
                }
                updateLoginButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //密码输入框获取焦点监听
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Highlights the divider under the focused field. On focus loss the colours swap
                // back to mark the phone field, and the password icons are hidden whatever the
                // field holds.
                if (hasFocus) {
                    dividerPhone.setBackgroundColor(Color.parseColor("#F1F2F6"));
                    dividerPassword.setBackgroundColor(Color.parseColor("#FE5043"));
                    if (passwordInput.getText().toString().length() > 0) {
                        passwordToggle.setVisibility(View.VISIBLE);
                        passwordDelete.setVisibility(View.VISIBLE);
                    } else {
                        passwordToggle.setVisibility(View.INVISIBLE);
                        passwordDelete.setVisibility(View.INVISIBLE);
                    }
                } else {
                    dividerPhone.setBackgroundColor(Color.parseColor("#FE5043"));
                    dividerPassword.setBackgroundColor(Color.parseColor("#F1F2F6"));
                    passwordToggle.setVisibility(View.INVISIBLE);
                    passwordDelete.setVisibility(View.INVISIBLE);
                }
            }
        });

        //手机输入框获取焦点监听
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Mirrors the password listener. Focus highlights the phone divider and shows the
                // delete icon only if there is text. Losing focus passes the highlight to the
                // password divider.
                if (hasFocus) {
                    dividerPhone.setBackgroundColor(Color.parseColor("#FE5043"));
                    dividerPassword.setBackgroundColor(Color.parseColor("#F1F2F6"));
                    if (phoneInput.getText().toString().length() > 0) {
                        phoneDelete.setVisibility(View.VISIBLE);
                    } else {
                        phoneDelete.setVisibility(View.INVISIBLE);
                    }
                } else {
                    dividerPhone.setBackgroundColor(Color.parseColor("#F1F2F6"));
                    dividerPassword.setBackgroundColor(Color.parseColor("#FE5043"));
                    phoneDelete.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    /**
     * 更新登录按钮状态
     */
    private void updateLoginButton() {
        // 勾选，输入手机号满足条件，输入密码满足条件
        if (agreementChecked && phoneValid && passwordValid) {
            loginButton.setEnabled(true);
            loginButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_bg));
        } else {
            loginButton.setEnabled(false);
            loginButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_no_bg));
        }
    }

    /**
     * 登录请求接口：/internalCarMerchantAppApi/capi/v1/driver/oauth/login
     *
     * @param force 是否强制登录
     */
    @SuppressLint("MissingPermission")
    private void login(final int force) {  // 强制登录

        // Sent below as phoneBrand and phoneModel.
        String brand = Build.BRAND;//厂商
        String model = Build.MODEL; // 机型
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Spaces are stripped here for the request and for the push alias.
        phoneNumber = phoneInput.getText().toString().replace(" ", "");
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                // Only codes 200 and 1105 are handled. Any other code, and onError, do nothing in
                // these callbacks.
                if (response.optInt("code") == 200) {
                    SharedPreferences.Editor editor = getPrefs().edit();

                    // The token and phone are saved before routing. "cellphone" keeps the spaced
                    // input, "cellphoneView" keeps the digits only, and sp_user_type is set to 1.
                    editor.putString("token", response.optJSONObject("data").optString("token"));
                    editor.putInt("sp_user_type", 1);
                    editor.putString("cellphone", phoneInput.getText().toString());
                    editor.putString("cellphoneView", phoneInput.getText().toString().replace(" ", ""));
                    editor.commit();
                    DomesticApplication.getInstance().changeLocationMode(1);

                    // Routes on data.status. Status 0 opens UnregistMainActivity with that status,
                    // and 10 opens RegisterMsgActivity with status "0". Statuses 100, 500, 800,
                    // 1000 and 10000 set the push alias and fetch the profile. Any other status
                    // does nothing further, and this screen is not finished on the first two
                    // routes.
                    switch (response.optJSONObject("data").optInt("status")) {
                        case 0:
                            Intent intent0 = new Intent(NewLoginActivity.this, UnregistMainActivity.class);
                            intent0.putExtra("status", response.optJSONObject("data").optInt("status"));
                            startActivity(intent0);
                            break;
                        case 10:
                            Intent intent = new Intent(NewLoginActivity.this, RegisterMsgActivity.class);
                            intent.putExtra("status", "0");
                            startActivity(intent);
                            break;
                        case 100:
                        case 500:
                        case 1000:
                        case 800:
                        case 10000:
                            // All five statuses set the same alias, "internal_driver_" plus the
                            // digits. They differ only in the integer passed to setAlias, 23 to
                            // 27.
                            switch (response.optJSONObject("data").optInt("status")) {
                                case 100:
                                    JPushInterface.setAlias(getApplicationContext(), 23, "internal_driver_" + phoneNumber);
                                    break;
                                case 500:
                                    JPushInterface.setAlias(getApplicationContext(), 24, "internal_driver_" + phoneNumber);
                                    break;
                                case 800:
                                    JPushInterface.setAlias(getApplicationContext(), 25, "internal_driver_" + phoneNumber);
                                    break;
                                case 1000:
                                    JPushInterface.setAlias(getApplicationContext(), 26, "internal_driver_" + phoneNumber);
                                    break;
                                case 10000:
                                    JPushInterface.setAlias(getApplicationContext(), 27, "internal_driver_" + phoneNumber);
                                    break;
                            }
                            // Only these statuses go on to fetchDriverInfo, which is what finally
                            // opens MainActivity.
                            fetchDriverInfo(response.optJSONObject("data").optString("token"));
                            break;
                    }
                } else if (response.optInt("code") == 1105) {
                    // Shows the server's message as the dialog title. A selection with index 1
                    // repeats the request with force 1, and any other index does nothing.
                    AskDialog dialog = new AskDialog(NewLoginActivity.this);
                    dialog.setLeftText("取消");
                    dialog.setRightText("继续登录");
                    dialog.setTitleText(response.optString("message"));
                    dialog.setListener(new AskDialog.AskListener() {
                        @Override
                        public void select(int i) {
                            if (i == 1) {
                                login(1);
                            }
                        }
                    });
                    dialog.show();
                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.driver.example/internalCarMerchantAppApi/capi/v1/driver/oauth/login");
        request.addOAuthParams();
        // The same device id from getDeviceId2 is sent as both equipNo and imeiIdfv.
        request.addParam("equipNo", DomesticApplication.getInstance().getDeviceId2());
        request.addParam("imeiIdfv", DomesticApplication.getInstance().getDeviceId2());
        // The phone is sent encrypted and the password encoded. force is sent as the string "0" or
        // "1".
        request.addParam("phone", AesUtil.encrypt("AES_KEY_16_CHARS", phoneNumber));
        request.addParam("password", PasswordUtil.encode(passwordInput.getText().toString()));
        request.addParam("force", force + "");
        request.addParam("phoneBrand", brand + "");
        request.addParam("phoneModel", model + "");
        request.request(this, true);
    }

    /**
     * 根据token获取司机个人信息
     *
     * @param token 登录返回的token
     */
    private void fetchDriverInfo(final String token) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                // Navigation depends only on a data object being present, not on the response
                // code. Without data the user stays on this screen.
                JSONObject data = response.optJSONObject("data");

                if (data != null) {
                    saveDriverInfo(data);

                    Intent intent = new Intent(NewLoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // 把临时的activity全部注销掉，当前的登录页面也关闭。
                    DomesticApplication.getInstance().finishTempActivities();
                    NewLoginActivity.this.finish();
                }
            }

            @Override
            public void onError() {

            }
        };

        request.cancelTag("https://api.driver.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        // Authorizes the profile request with the token passed in directly from the login
        // response.
        request.validate(token);
        request.request(this, true);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOrderButton();
    }
}
