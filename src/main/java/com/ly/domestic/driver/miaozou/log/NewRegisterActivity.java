/*
 * Collects a phone number to start registration. A text watcher formats the number and sets
 * phoneValid, the agreement checkbox sets agreementChecked, and updateGetCodeButton enables the
 * get-code button only when both are true. Tapping that button opens a VerifyCodeDialog for the
 * digits. The dialog's confirm callback hands the entered code to requestCode, which asks the
 * server to send a code to the phone and, on success, opens LoginCodeActivity. The back and
 * password-login buttons just finish this screen.
 */
package com.ly.domestic.driver.miaozou.log;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.AgreementActivity;

import app.base.HomeActivity;
import app.dialog.VerifyCodeDialog;
import app.listener.ConfirmListener;
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.ToastUtil;

import org.json.JSONObject;

public class NewRegisterActivity extends HomeActivity implements View.OnClickListener {
    private ImageView backButton, phoneDelete;

    private TextView getCodeButton, passwordLoginButton, privacyAgreement, serviceAgreement, dividerTop;
    private CheckBox agreementCheck;
    private EditText phoneInput;

    /**
     * Both start false. updateGetCodeButton enables the get-code button only when both are true.
     */
    private boolean phoneValid = false, agreementChecked = false;
    /**
     * Held so that requestCode's success callback can dismiss the dialog that triggered it. Each
     * tap on the get-code button replaces it with a new dialog.
     */
    private VerifyCodeDialog codeDialog;


    /**
     * 获取验证码
     * @param phone
     */
    private void showCodeDialog(final String phone) {
        codeDialog = new VerifyCodeDialog(NewRegisterActivity.this, phone, 1);
        codeDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm(String code) {
                // The first argument is the digits captured when the dialog opened. The second is
                // the field's current spaced text, which is sent on as phone_old.
                requestCode(phone, phoneInput.getText().toString(), code);
            }
        });
        codeDialog.show();
    }

    /**
     * 获取验证码接口：/internalCarMerchantAppApi/capi/v1/driver/oauth/getCodeV2
     * @param phone
     * @param oldPhone
     * @param code
     */
    private void requestCode(final String phone, final String oldPhone, final String code) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                // On code 200 the status comes from data.status, or is "" when data or that key is
                // missing. Any other code shows the server's message and leaves the dialog open.
                if (response.optInt("code") == 200) {
                    JSONObject data = response.optJSONObject("data");
                    String status = "";

                    if (data != null) {
                        status = data.optString("status", "");
                    }
                    if (codeDialog != null) {
                        codeDialog.dismiss();
                    }
                    ToastUtil.showShort(NewRegisterActivity.this, "验证码已发送到您的手机上，请注意查收。");
                    Intent intent = new Intent(NewRegisterActivity.this, LoginCodeActivity.class);
                    intent.putExtra("phone", phone);
                    intent.putExtra("phone_old", oldPhone);
                    intent.putExtra("user_type", 1);
                    intent.putExtra("status", status);
                    intent.putExtra("route", 2);
                    startActivity(intent);
                } else {
                    ToastUtil.showShort(NewRegisterActivity.this, response.optString("message"));
                }
            }

            @Override
            public void onError() {

            }
        };

        request.cancelTag("https://api.driver.example/internalCarMerchantAppApi/capi/v1/driver/oauth/getCodeV2");
        // The request carries the fixed type "11", the encrypted phone and, as verifiCode, the
        // code typed in the dialog.
        request.addParam("type", "11");
        request.addOAuthParams();
        request.addParam("phone", AesUtil.encrypt("AES_KEY_16_CHARS", phone));
        request.addParam("verifiCode", code);
        request.request(this, true);
    }

    /**
     * Works like the login screen's button update: the background drawable changes together with
     * the enabled state.
     */
    private void updateGetCodeButton() {
        if (agreementChecked && phoneValid) {
            getCodeButton.setEnabled(true);
            getCodeButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_bg));
        } else {
            getCodeButton.setEnabled(false);
            getCodeButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_no_bg));
        }
    }

    /**
     * 初始化控件
     */
    private void bindViews() {
        dividerTop = findViewById(R.id.tv_new_login_4);
        backButton = findViewById(R.id.iv_new_register_back);
        phoneInput = findViewById(R.id.et_new_register_phone);
        phoneDelete = findViewById(R.id.iv_new_register_phone_del);
        agreementCheck = findViewById(R.id.cb_register_agreement);
        getCodeButton = findViewById(R.id.tv_new_register_get);
        passwordLoginButton = findViewById(R.id.tv_new_register_pass);
        privacyAgreement = findViewById(R.id.privacy_agreement);
        serviceAgreement = findViewById(R.id.service_agreement);

        privacyAgreement.setOnClickListener(this);
        serviceAgreement.setOnClickListener(this);
        backButton.setOnClickListener(this);
        phoneDelete.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        passwordLoginButton.setOnClickListener(this);
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreementChecked = isChecked;
                updateGetCodeButton();
            }
        });

        //手机号输入框监听
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Uses the same spacing rules as the login screen. A space is added after the 3rd and
            // 7th digits on single-character input, and a trailing space left by a deletion is
            // removed.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.toString().length();
                //删除时候判断
                if (count == 0) {
                    if (length == 4) {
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
                // Checks the raw length, spaces included: 3 + 1 + 4 + 1 + 4 = 13. The number
                // therefore counts as valid only in its fully formatted form, such as "138 1234
                // 5678".
                if (length == 13) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                updateGetCodeButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneInput.setSelection(phoneInput.getText().toString().length());
            }
        });

        //手机输入框获取焦点监听
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The divider is only turned red when focus arrives. Nothing resets its colour
                // when focus leaves.
                if (hasFocus) {
                    dividerTop.setBackgroundColor(Color.parseColor("#FE5043"));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_new_register_back:
                finish();
                break;
            case R.id.tv_new_register_get:
                // The digits without spaces go to the dialog, and the dialog's callback later
                // passes them to requestCode.
                showCodeDialog(phoneInput.getText().toString().replace(" ", ""));
                break;
            case R.id.privacy_agreement:
                //隐私协议
                intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
                break;
            case R.id.service_agreement:
                //服务协议
                intent = new Intent(this, AgreementActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                break;

            // Like the back button, this only finishes, returning to whichever activity opened
            // this screen.
            case R.id.tv_new_register_pass:
                // 密码登录
                finish();
                break;
            case R.id.iv_new_register_phone_del:
                // 输入框有内容，点击删除输入的内容
                phoneInput.setText("");
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_register_activity);
        //状态栏颜色
        setStatusBar(this, true, false, "#ffffff");
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOrderButton();
    }
}
