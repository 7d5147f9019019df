/*
 * Lets a driver confirm the current password before changing it. initViews wires a text watcher, a
 * focus listener and one shared click handler. The watcher enables the next button by length, and
 * onClick sends a tap on it to verifyOldPassword. That method posts the encoded password and, on a
 * 200 code, opens PassSetActivity. A separate link opens PassGetActivity to recover the password
 * by SMS code instead, and passwordVisible is the only state kept between calls.
 */
package com.ly.domestic.driver.miaozou.log;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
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

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.PasswordUtil;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class PassChangeActivity extends HomeActivity implements View.OnClickListener {

    private TextView hintText;
    private EditText passwordInput;
    private ImageView passwordEyeIcon;
    private ImageView passwordClearIcon;
    private TextView nextButton;
    private TextView getPassButton;
    private TextView titleText;
    private RelativeLayout titleBar;
    /**
     * Starts false and flips on each eye tap; it picks both the transformation method and the eye
     * image applied in onClick.
     */
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass_change_activity);
        // Must follow setContentView, because findViewById only finds views once the layout has
        // been inflated.
        initViews();
    }

    /**
     * 验证旧密码（接口：/v1/driver/driver/checkPassword）
     * 传 phone 为空字符串，password 用 PasswordUtil.encode() 加密
     */
    private void verifyOldPassword() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject object) {
                // Only a 200 code opens the next screen; any other code, and onError, leave the
                // user on this page.
                if (object.optInt("code") == 200) {
                    Intent intent = new Intent(PassChangeActivity.this, PassSetActivity.class);
                    intent.putExtra("type", "2");
                    intent.putExtra("route", 1);
                    startActivity(intent);
                }
            }

            @Override
            public void onError() {
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/checkPassword");
        request.addOAuthParams();
        request.addParam("phone", "");
        // The password is read at tap time, and the watcher only enables the next button once the
        // field holds 8 or more characters.
        request.addParam("password", PasswordUtil.encode(passwordInput.getText().toString()));
        request.request(this, true);
    }

    private void initViews() {
        hintText = (TextView) findViewById(R.id.tv_pass_set_1);
        passwordInput = (EditText) findViewById(R.id.et_pass_change);
        passwordEyeIcon = (ImageView) findViewById(R.id.iv_pass_set_one_eye);
        passwordClearIcon = (ImageView) findViewById(R.id.iv_pass_set_one_del);
        nextButton = (TextView) findViewById(R.id.tv_pass_change_next);
        getPassButton = (TextView) findViewById(R.id.tv_pass_change_get_pass);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);

        titleText.setText("修改密码");
        titleBar.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        getPassButton.setOnClickListener(this);
        passwordEyeIcon.setOnClickListener(this);
        passwordClearIcon.setOnClickListener(this);

        // 监听密码输入变化，控制清除图标显示和"下一步"按钮可用状态
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void afterTextChanged(Editable s) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts characters of the whole field, not just the change, so a paste and a
                // single keystroke are handled the same way.
                int length = s.toString().length();
                if (length > 0) {
                    passwordEyeIcon.setVisibility(View.VISIBLE);
                    passwordClearIcon.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the icons' layout space, so the field does
                    // not shift when the last character is deleted.
                    passwordEyeIcon.setVisibility(View.INVISIBLE);
                    passwordClearIcon.setVisibility(View.INVISIBLE);
                }
                // More than 7 means at least 8: 7 characters keep next disabled, and the 8th
                // enables it and swaps in the active background.
                if (length > 7) {
                    nextButton.setEnabled(true);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_bg));
                } else {
                    nextButton.setEnabled(false);
                    nextButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_no_bg));
                }
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The hint colour is only set when focus arrives and is not touched when focus
                // leaves.
                if (hasFocus) {
                    hintText.setBackgroundColor(Color.parseColor("#FE5043"));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pass_set_one_eye:
                // 切换密码明文/密文显示
                if (passwordVisible) {
                    passwordVisible = false;
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordEyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.mz_new_login_eye_no));
                } else {
                    passwordVisible = true;
                    // HideReturnsTransformationMethod shows the characters in plain text, while
                    // PasswordTransformationMethod masks them again.
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordEyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.mz_new_login_eye_yes));
                }
                // Changing the transformation method resets the cursor, so this moves it back to
                // the end of the current text.
                passwordInput.setSelection(passwordInput.getText().toString().length());
                break;

            case R.id.iv_pass_set_one_del:
                // Clearing runs the watcher with length 0, which hides both icons and disables
                // next.
                passwordInput.setText("");
                break;

            case R.id.rl_title_black:
                finish();
                break;

            case R.id.tv_pass_change_next:
                verifyOldPassword();
                break;

            case R.id.tv_pass_change_get_pass:
                // isLogin 1 makes PassGetActivity show its title bar and fill the phone field from
                // the driver's profile.
                Intent intent = new Intent(this, PassGetActivity.class);
                intent.putExtra("type", "15");
                intent.putExtra("isLogin", 1);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, after the base class has resumed.
        hideOrderButton();
    }
}
