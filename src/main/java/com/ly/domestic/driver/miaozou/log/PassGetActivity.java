/*
 * Collects a phone number, shows it as 3-4-4 digits and requests an SMS code to recover the
 * password. Tapping next strips the number to digits and shows VerifyCodeDialog, whose confirm
 * callback calls requestVerifyCode. That request sends the AES-encrypted number with the dialog
 * result; on a 200 code it dismisses the dialog and opens LoginCodeActivity with both forms of the
 * number. onCreate reads isLogin: a non-zero value shows the title bar and calls loadDriverPhone
 * to fill and lock the field, and zero shows the back icon instead. loadingDialog is shared by
 * showCaptchaDialog and the success callback.
 */
package com.ly.domestic.driver.miaozou.log;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.base.HomeActivity;
import app.dialog.VerifyCodeDialog;
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.ToastUtil;

import app.listener.ConfirmListener;

import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 获取/找回密码（短信验证码）
 */
public class PassGetActivity extends HomeActivity implements View.OnClickListener {

    private TextView tipText;
    private EditText phoneInput;
    private ImageView phoneClearIcon;
    private TextView nextButton;
    private String pageType;
    private int isLoginMode;

    // 登录模式下显示的标题栏
    private View titleView;
    private RelativeLayout titleBar;
    private TextView titleText;
    /**
     * Holds the most recent dialog so the success callback can dismiss it; each tap on next
     * replaces it with a new one.
     */
    private VerifyCodeDialog loadingDialog;
    private String presetPhone;
    private ImageView backIcon;
    private TextView descText;

    /**
     * 获取验证码（接口：/capi/v1/driver/oauth/getCodeV2）
     * 传参：phone(AES加密)、type（"15"=忘记密码）、verifiCode（验证码弹窗结果）
     */
    private void requestVerifyCode(final String cleanPhone, final String displayPhone, final String verifiCode) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject object) {
                if (object.optInt("code") == 200) {
                    JSONObject data = object.optJSONObject("data");
                    // Defaults to an empty string when data or its status is missing, so
                    // LoginCodeActivity always receives a non-null status.
                    String status = "";
                    if (data != null) {
                        status = data.optString("status", "");
                    }
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtil.showShort(PassGetActivity.this, "验证码已发送到您的手机上，请注意查收。");
                    Intent intent = new Intent(PassGetActivity.this, LoginCodeActivity.class);
                    intent.putExtra("phone", cleanPhone);
                    intent.putExtra("phone_old", displayPhone);
                    intent.putExtra("user_type", 1);
                    intent.putExtra("status", status);
                    intent.putExtra("route", 1);
                    startActivity(intent);
                } else {
                    // On any other code the server's message is shown and the dialog stays open,
                    // so the user can try again from it.
                    ToastUtil.showShort(PassGetActivity.this, object.optString("message"));
                }
            }

            @Override
            public void onError() {
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/getCodeV2");
        request.addOAuthParams();
        request.addParam("phone", AesUtil.encrypt("YOUR_AES_KEY_16B", cleanPhone)); // 手机号AES加密
        request.addParam("verifiCode", verifiCode);
        request.addParam("type", "15"); // 15=找回密码
        request.request(this, true);
    }

    /**
     * 显示验证码弹窗，验证通过后触发获取验证码
     */
    private void showCaptchaDialog(String cleanPhone, String displayPhone) {
        loadingDialog = new VerifyCodeDialog(this, cleanPhone, 1);
        loadingDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm(String verifiCode) {
                // Reads the field again when the dialog confirms, e.g. "138 1234 5678" is sent as
                // the display form and "13812345678" as the clean form.
                String phone = phoneInput.getText().toString();
                String phoneClean = normalizePhone(phone);
                requestVerifyCode(phoneClean, phone, verifiCode);
            }
        });
        loadingDialog.show();
    }

    /**
     * 去除手机号格式字符（+86、空格等），返回纯数字
     */
    private String normalizePhone(String phone) {
        // Removes a "+86" prefix as a unit, then every remaining non-digit, e.g. "+86 138 1234
        // 5678" becomes "13812345678".
        Pattern pattern = Pattern.compile("(\\+86)|[^0-9]");
        return pattern.matcher(phone).replaceAll("");
    }

    private void initViews() {
        tipText = (TextView) findViewById(R.id.tv_pass_get_3);
        descText = (TextView) findViewById(R.id.tv_pass_get_2);
        phoneInput = (EditText) findViewById(R.id.et_new_login_phone);
        phoneClearIcon = (ImageView) findViewById(R.id.iv_new_login_phone_del);
        nextButton = (TextView) findViewById(R.id.tv_new_login_up);
        backIcon = (ImageView) findViewById(R.id.iv_pass_get_back);

        phoneClearIcon.setOnClickListener(this);
        nextButton.setOnClickListener(this);

        // 手机号输入：自动格式化（3位加空格，7位后再加空格），长度达标时激活"下一步"
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.toString().length();
                // A count of 0 means a deletion. If the text ends on a separator space, that space
                // is trimmed as well, e.g. "138 " becomes "138" and "138 1234 " becomes "138
                // 1234".
                if (count == 0) {
                    if (length == 4) {
                        // setText replaces the whole text and re-enters this watcher with count
                        // equal to the new length, so neither branch fires again.
                        phoneInput.setText(s.subSequence(0, 3));
                    }
                    if (length == 9) {
                        phoneInput.setText(s.subSequence(0, 8));
                    }
                }
                // A single typed character that lands after a group gets a space inserted, e.g.
                // "1381" becomes "138 1" and "138 12345" becomes "138 1234 5". A multi-character
                // paste is left unformatted.
                if (count == 1) {
                    if (length == 4) {
                        String prefix = s.subSequence(0, 3).toString();
                        String rest = s.subSequence(3, length).toString();
                        phoneInput.setText(prefix + " " + rest);
                    }
                    if (length == 9) {
                        String prefix = s.subSequence(0, 8).toString();
                        String rest = s.subSequence(8, length).toString();
                        phoneInput.setText(prefix + " " + rest);
                    }
                }
                if (length > 0) {
                    phoneClearIcon.setVisibility(View.VISIBLE);
                } else {
                    phoneClearIcon.setVisibility(View.GONE);
                }
                // 13 is 11 digits plus the two separator spaces, as in "138 1234 5678"; any other
                // length keeps next disabled.
                if (length == 13) {
                    nextButton.setEnabled(true);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_bg));
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_no_bg));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the reformatting setText calls above, so the
                // cursor stays at the end of the text.
                phoneInput.setSelection(phoneInput.getText().toString().length());
            }
        });

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    tipText.setBackgroundColor(Color.parseColor("#FE5043"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both ids close the page, but backIcon only gets this listener in standalone mode and
            // titleBar only in login mode.
            case R.id.iv_pass_get_back:
            case R.id.rl_title_black:
                finish();
                break;

            case R.id.iv_new_login_phone_del:
                phoneInput.setText("");
                break;

            case R.id.tv_new_login_up:
                String phone = phoneInput.getText().toString();
                String phoneClean = normalizePhone(phone);
                showCaptchaDialog(phoneClean, phone);
                break;

            default:
                break;
        }
    }

    /**
     * 登录模式下自动加载司机手机号（接口：/v1/driver/driver/driverInfo）
     * 用于"找回密码"场景下预填手机号
     */
    private void loadDriverPhone() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject object) {
                // 手机号使用 AES 加密传输，需要解密
                JSONObject data = object.optJSONObject("data");
                // Returns without changing the page when either data or driverInfo is missing.
                JSONObject driverInfo = data == null ? null : data.optJSONObject("driverInfo");
                if (driverInfo == null) {
                    return;
                }
                String phone = AesUtil.decrypt("YOUR_AES_KEY_16B",
                        driverInfo.optString("cellphoneView"));
                // Only an 11-character decrypted value is used, split as 3-4-4, e.g. "13812345678"
                // becomes "138 1234 5678".
                if (phone.length() == 11) {
                    phoneInput.setText(phone.substring(0, 3) + " " + phone.substring(3, 7) + " "
                            + phone.substring(7, phone.length()));
                    phoneInput.setEnabled(false);
                    // Must come after setText, because the watcher has just made the clear icon
                    // visible for the non-empty text.
                    phoneClearIcon.setVisibility(View.INVISIBLE);
                    // The watcher has already enabled next for the 13-character text; this sets
                    // the same state directly.
                    nextButton.setEnabled(true);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_bg));
                }
            }

            @Override
            public void onError() {
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        // This request authenticates with getToken() through validate instead of adding OAuth
        // params as the code request does.
        request.validate(getToken());
        request.request(this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass_get_activity);

        Intent intent = getIntent();
        pageType = intent.getStringExtra("type");           // 页面类型标识
        isLoginMode = intent.getIntExtra("isLogin", 0);     // 0=独立模式，1=登录后找回密码模式
        presetPhone = intent.getStringExtra("phone");       // 预填手机号（可选）

        // Must run before the preset is applied, since phoneInput is only assigned inside
        // initViews.
        initViews();

        if (presetPhone != null) {
            // The preset replaces the whole text, so it is not reformatted, and next is enabled
            // only if the preset is already 13 characters.
            phoneInput.setText(presetPhone);
        }

        if (isLoginMode != 0) {
            // 登录模式：显示标题栏，隐藏返回图标，自动加载手机号
            setStatusBar(this, true, true, "#323333");
            titleView = findViewById(R.id.title);
            titleView.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.GONE);

            titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
            titleText = (TextView) findViewById(R.id.tv_title_content);
            titleBar.setOnClickListener(this);
            titleText.setText("找回密码");
            descText.setText("直接获取验证码");
            // In login mode the fetched number replaces any preset phone once the response
            // arrives.
            loadDriverPhone();
        } else {
            // 独立模式：隐藏标题栏，显示返回按钮
            setStatusBar(this, true, false, "#ffffff");
            titleView = findViewById(R.id.title);
            // In standalone mode the title bar is hidden, and the screen uses backIcon as its only
            // close control.
            titleView.setVisibility(View.GONE);
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(this);
            descText.setText("请输入手机号获取验证码");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, after the base class has resumed.
        hideOrderButton();
    }
}
