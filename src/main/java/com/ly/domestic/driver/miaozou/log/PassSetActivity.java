/*
 * Lets a driver set a login password by typing it twice, then sends it to the server and moves to
 * the next screen chosen by the route extra. Text watchers on both fields keep the eye and clear
 * icons and the submit button's enabled state in step with the input lengths, through the shared
 * validity flags. On submit, the two entries must match and pass the letter-and-digit check before
 * the request is sent. After success, route 1 logs the driver out to the login screen, route 2
 * opens the unregistered main screen, and any other route loads driver info into preferences
 * before opening the main screen.
 */
package com.ly.domestic.driver.miaozou.log;

import android.content.Intent;
import android.content.SharedPreferences;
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

import cn.jpush.android.api.JPushInterface;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MainActivity;
import com.ly.domestic.driver.activity.UnregistMainActivity;
import com.ly.domestic.driver.service.UpTimeService;

import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.PasswordUtil;
import app.util.ToastUtil;

import app.base.HomeActivity;

import org.json.JSONObject;

public class PassSetActivity extends HomeActivity implements View.OnClickListener{

    private EditText firstPassword,secondPassword;
    private TextView submitButton,skipText;
    private ImageView firstEyeIcon,firstClearIcon,secondEyeIcon,secondClearIcon,backIcon;
    private View titleView;
    private RelativeLayout titleBlackLayout;
    private TextView titleText,firstLabel,secondLabel;

    /**
     * Set by the first field's text watcher and read only by updateSubmitState, which enables
     * submit only when both this and secondValid are true.
     */
    private boolean firstValid = false;   //校验字符是否至少8位
    private boolean secondValid = false;  //校验字符是否至少8位

    /**
     * Toggled by the first eye icon; true means the first field shows plain text instead of masked
     * dots.
     */
    private boolean firstVisible = false;    //第一个输入框是否可见
    private boolean secondVisible = false;   //第二个输入框是否可见

    /**
     * Chooses both whether the skip link shows in onCreate and where a successful submit leads in
     * submitPassword; 0 when the extra is absent, which behaves like any route other than 1, 2 or
     * 3.
     */
    private int route;     //路由类型 1  +  2  +  3
    /**
     * Defaults to 9 when the extra is absent, which counts as nonzero and so shows the skip link
     * under route 2.
     */
    private int status;    //注册的状态  status  只有router=2时才生效

    /**
     * The branch in submitPassword tests only for null, so an empty string still takes the phone
     * path.
     */
    private String phone;   //手机号，为空时走已登录的设置密码接口

    /**
     * Sent only on the logged-in path, where phone is null.
     */
    private String type;    //设置密码的类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass_set_activity);
        Intent intent = getIntent();

        type = intent.getStringExtra("type");
        phone = intent.getStringExtra("phone");
        // Logs the raw phone extra; a missing extra prints as "null----".
        LogUtil.logWithTag("PassSetActivity",phone+"----");
        route = intent.getIntExtra("route",0);
        status = intent.getIntExtra("status",9);

        // Views must be bound before the skip link's visibility is set just below, since skipText
        // is assigned inside initViews.
        initViews();
        if(route == 3){
            skipText.setVisibility(View.VISIBLE);
        }else if(route == 2){  //只有router=2时才生效
            if(status == 0){
                skipText.setVisibility(View.INVISIBLE);
            }else{
                skipText.setVisibility(View.VISIBLE);
            }
        }else{
            skipText.setVisibility(View.INVISIBLE);
        }

        // A non-empty token means a logged-in session: the dark title bar with its own back area
        // replaces the standalone back icon. The back area is looked up here because initViews
        // does not bind it.
        if(!DomesticApplication.getInstance().getToken().equals("")){
            setStatusBar(this, true, true, "#323333");
            titleView.setVisibility(View.VISIBLE);
            backIcon.setVisibility(View.GONE);

            titleBlackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
            titleText = (TextView) findViewById(R.id.tv_title_content);
            titleBlackLayout.setOnClickListener(this);
            titleText.setText("设置密码");
        }else{
            // With no token, the title bar is hidden and the standalone back icon handles going
            // back; its click listener was already set in initViews, so setting it again here
            // changes nothing.
            setStatusBar(this, true, false, "#ffffff");
            titleView.setVisibility(View.GONE);
            backIcon.setVisibility(View.VISIBLE);
            backIcon.setOnClickListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOrderButton();
    }

    //判断按钮是否可以点击
    private void updateSubmitState(){
        // Both fields need at least 8 characters. For example, 8 and 7 characters leave submit
        // disabled; 8 and 8 enable it even if the texts differ, since matching is checked only on
        // click.
        if(firstValid && secondValid){
            submitButton.setEnabled(true);
            submitButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_bg));
        }else{
            submitButton.setEnabled(false);
            submitButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_no_bg));
        }
    }

    /**
     * Binds every view and wires click, text and focus listeners; onCreate calls it once before
     * using skipText.
     */
    private void initViews(){
        titleView = findViewById(R.id.title);
        firstLabel = (TextView) findViewById(R.id.tv_pass_set_1);
        secondLabel = (TextView) findViewById(R.id.tv_new_login_5);

        backIcon = (ImageView) findViewById(R.id.iv_pass_back);

        firstPassword = (EditText) findViewById(R.id.et_pass_set_one);
        secondPassword = (EditText) findViewById(R.id.et_pass_set_two);

        submitButton = (TextView) findViewById(R.id.tv_pass_set_up);
        submitButton.setOnClickListener(this);

        firstEyeIcon = (ImageView) findViewById(R.id.iv_pass_set_one_eye);
        firstClearIcon = (ImageView) findViewById(R.id.iv_pass_set_one_del);

        secondEyeIcon = (ImageView) findViewById(R.id.iv_pass_set_two_eye);
        secondClearIcon = (ImageView) findViewById(R.id.iv_pass_set_two_del);

        skipText = (TextView) findViewById(R.id.tv_pass_set_no);

        firstEyeIcon.setOnClickListener(this);
        firstClearIcon.setOnClickListener(this);
        secondEyeIcon.setOnClickListener(this);
        secondClearIcon.setOnClickListener(this);

        skipText.setOnClickListener(this);

        backIcon.setOnClickListener(this);

        firstPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Length counts characters, so "abcd1234" gives 8, which passes the more-than-7
                // test just below, while "abc1234" gives 7 and fails it.
                int length = charSequence.toString().length();

                // The eye and clear icons appear only while the field has text, so an empty field
                // cannot be toggled or cleared.
                if(length > 0){
                    firstEyeIcon.setVisibility(View.VISIBLE);
                    firstClearIcon.setVisibility(View.VISIBLE);
                }else{
                    firstEyeIcon.setVisibility(View.INVISIBLE);
                    firstClearIcon.setVisibility(View.INVISIBLE);
                }

                if(length > 7){
                    firstValid = true;
                }else{
                    firstValid = false;
                }

                // Called on every edit so the button reflects both flags at once, including after
                // the clear icon empties the field.
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        secondPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                int length = charSequence.toString().length();

                if(length > 0){
                    secondEyeIcon.setVisibility(View.VISIBLE);
                    secondClearIcon.setVisibility(View.VISIBLE);
                }else{
                    secondEyeIcon.setVisibility(View.INVISIBLE);
                    secondClearIcon.setVisibility(View.INVISIBLE);
                }

                if(length > 7){
                    secondValid = true;
                }else{
                    secondValid = false;
                }

                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Focus moves the highlighted underline between the two labels; when a field loses focus
        // its icons are hidden even if it still has text, and they return on the next focus or
        // edit.
        firstPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    firstLabel.setBackgroundColor(Color.parseColor("#FE5043"));
                    secondLabel.setBackgroundColor(Color.parseColor("#F1F2F6"));
                    if(firstPassword.getText().toString().length() > 0){
                        firstClearIcon.setVisibility(View.VISIBLE);
                        firstEyeIcon.setVisibility(View.VISIBLE);
                    }else{
                        firstClearIcon.setVisibility(View.INVISIBLE);
                        firstEyeIcon.setVisibility(View.INVISIBLE);
                    }
                }else{
                    firstLabel.setBackgroundColor(Color.parseColor("#F1F2F6"));
                    secondLabel.setBackgroundColor(Color.parseColor("#FE5043"));
                    firstClearIcon.setVisibility(View.INVISIBLE);
                    firstEyeIcon.setVisibility(View.INVISIBLE);
                }
            }
        });

        secondPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(hasFocus){
                    firstLabel.setBackgroundColor(Color.parseColor("#F1F2F6"));
                    secondLabel.setBackgroundColor(Color.parseColor("#FE5043"));
                    if(secondPassword.getText().toString().length() > 0){
                        secondClearIcon.setVisibility(View.VISIBLE);
                        secondEyeIcon.setVisibility(View.VISIBLE);
                    }else{
                        secondEyeIcon.setVisibility(View.INVISIBLE);
                        secondClearIcon.setVisibility(View.INVISIBLE);
                    }
                }else{
                    firstLabel.setBackgroundColor(Color.parseColor("#FE5043"));
                    secondLabel.setBackgroundColor(Color.parseColor("#F1F2F6"));
                    secondEyeIcon.setVisibility(View.INVISIBLE);
                    secondClearIcon.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * Fire-and-forget logout call: errors are not shown and both callbacks do nothing, so local
     * logout in logoutAndGoToLogin proceeds whatever the server answers.
     */
    private void requestLogout() {
        ApiRequest r = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onError() {

            }
        };
        r.cancelTag("https://api.driverapp.example/internalCarMerchantAppApi/v1/driver/driver/logout");
        r.setShowError(false);
        // The request carries the current token so the server can tell which session to end; it is
        // read before the preferences are cleared in logoutAndGoToLogin.
        r.validate(getToken());
        r.request(this, false);
    }


    /**
     * Ends the session locally after a password set under route 1: clears the push alias, wipes
     * the token and cached driver keys, stops the upload service, then restarts at login.
     */
    private void logoutAndGoToLogin() {
        requestLogout();
        JPushInterface.setAlias(getApplicationContext(), 28, "");
        // Token and alias flag are overwritten rather than removed, while the other keys are
        // deleted; commit writes them synchronously before the login screen starts.
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("token", "");
        editor.putBoolean("alias", false);
        editor.remove("isOpenCar");
        editor.remove("cityId");
        editor.remove("cellphone");
        editor.remove("cellphoneView");
        editor.remove("online_seconds");
        editor.remove("sp_user_type");
        editor.commit();
        //停止上传时间的service
        stopService(new Intent(PassSetActivity.this, UpTimeService.class));

        DomesticApplication.getInstance().logout();
        Intent intent = new Intent(this, NewLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the whole back stack, so back from login cannot
        // return to logged-in screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    //获取司机信息并进入主页
    private void loadDriverInfo(){
        // Caches driver and car fields into preferences and then opens the main screen. If the
        // response has no data object, nothing is stored and the user stays on this screen.
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    // A missing driverInfo or carInfo becomes an empty object, so each optString
                    // below stores "" and optInt stores 0 rather than throwing.
                    JSONObject driverInfo = data.optJSONObject("driverInfo") != null ? data.optJSONObject("driverInfo") : new JSONObject();
                    SharedPreferences.Editor editor = getPrefs().edit();
                    editor.putString("merchantCode", driverInfo.optString("merchantCode"));
                    editor.putInt("regStatus", driverInfo.optInt("status"));
                    editor.putString("name", driverInfo.optString("name"));
                    editor.putString("avatar", driverInfo.optString("avatar"));
                    editor.putString("cityId", driverInfo.optString("cityId"));
                    editor.putString("cityName", driverInfo.optString("cityName"));
                    // autoAssign falls back to "0" when absent, unlike the other string fields,
                    // which fall back to "".
                    editor.putString("autoAssign", driverInfo.optString("autoAssign", "0"));
                    JSONObject carInfo = data.optJSONObject("carInfo") != null ? data.optJSONObject("carInfo") : new JSONObject();
                    editor.putString("carType", carInfo.optString("carType"));
                    // The ID card and masked phone arrive encrypted and are stored decrypted with
                    // the same AesUtil key used to encrypt the phone in submitPassword.
                    editor.putString("idCard", AesUtil.decrypt("AES_KEY_PLACEHOLDER",driverInfo.optString("idCard")));
                    editor.putString("openDriverId", driverInfo.optString("openDriverId"));
                    editor.putString("cellphoneView", AesUtil.decrypt("AES_KEY_PLACEHOLDER",driverInfo.optString("cellphoneView")));
                    editor.commit();

                    Intent intent = new Intent(PassSetActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Temporary activities are finished after MainActivity is started, so the back
                    // stack left holds the main screen.
                    DomesticApplication.getInstance().finishTempActivities();
                    PassSetActivity.this.finish();
                }
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.driverapp.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        request.request(this,true);
    }

    //密码设置请求
    private void submitPassword(){
        // Only the first field is format-checked here; onClick has already confirmed the second
        // field matches it.
        if (!isValidPassword(firstPassword.getText().toString())) {
            ToastUtil.showShort(PassSetActivity.this, "密码格式错误");
            return;
        }
        ApiRequest r = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                // Route decides the follow-up: route 1 forces a fresh login with the new password,
                // route 2 opens the unregistered screen, and routes 0 and 3 load driver info to
                // enter the main screen.
                if(route == 1){
                    ToastUtil.showShort(PassSetActivity.this,"密码设置成功，请重新登录");
                    logoutAndGoToLogin();
                }else if(route == 2){
                    Intent intent = new Intent(PassSetActivity.this, UnregistMainActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    loadDriverInfo();
                }
            }

            @Override
            public void onError() {

            }
        };

        // A null phone means an existing session, so the logged-in endpoint is used with the type
        // parameter; otherwise the phone is sent encrypted to the oauth set-password endpoint.
        if(phone == null){
            r.cancelTag("https://api.driverapp.example/internalCarMerchantAppApi/v1/driver/driver/setPasswordLogined");
            r.addParam("type", type);
        }else{
            r.cancelTag("https://api.driverapp.example/internalCarMerchantAppApi/capi/v1/driver/oauth/setPassword");
            r.addParam("phone", AesUtil.encrypt("AES_KEY_PLACEHOLDER",phone));
        }

        // OAuth parameters are added on both paths, after the path-specific parameters and before
        // the password.
        r.addOAuthParams();
        // The password is passed through PasswordUtil before it is added as a parameter.
        r.addParam("password", PasswordUtil.encode(firstPassword.getText().toString()));
        r.request(PassSetActivity.this, true);
    }

    /**
     * Requires at least one digit and one letter, and the regex allows ASCII letters and digits
     * only. For example, "abc12345" passes, "12345678" fails for lack of a letter, "abc1234!"
     * fails the regex, and "" fails because the loop sets neither flag.
     */
    public boolean isValidPassword(String password) {
        boolean hasDigit = false;
        boolean hasLetter = false;

        for (int i = 0; i < password.length(); i++) {
            // Character.isLetter also accepts non-ASCII letters, so those set hasLetter, but the
            // regex below still rejects them.
            if (Character.isDigit(password.charAt(i))) {
                hasDigit = true;
            } else if (Character.isLetter(password.charAt(i))) {
                hasLetter = true;
            }
        }

        // 检查字符串是否同时包含数字和英文字母，以及没有特殊字符
        return hasDigit && hasLetter && password.matches("^[a-zA-Z0-9]+$");
    }

    @Override
    public void onClick(View view) {
        // One listener serves every clickable view, dispatching on view id.
        switch (view.getId()){
            case R.id.iv_pass_back:
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.iv_pass_set_one_eye:
                if(firstVisible){
                    firstVisible = false;
                    firstPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    firstEyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.mz_new_login_eye_no));
                }else{
                    firstVisible = true;
                    firstPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    firstEyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.mz_new_login_eye_yes));
                }
                // Changing the transformation method can move the cursor, so it is put back at the
                // end of the text.
                firstPassword.setSelection(firstPassword.getText().toString().length());
                break;
            case R.id.iv_pass_set_one_del:
                // Clearing fires the text watcher, which hides the icons, sets firstValid false
                // and disables submit.
                firstPassword.setText("");
                break;
            case R.id.iv_pass_set_two_eye:
                if(secondVisible){
                    secondVisible = false;
                    secondPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    secondEyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.mz_new_login_eye_no));
                }else{
                    secondVisible = true;
                    secondPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    secondEyeIcon.setImageDrawable(getResources().getDrawable(R.drawable.mz_new_login_eye_yes));
                }
                secondPassword.setSelection(secondPassword.getText().toString().length());
                break;
            case R.id.iv_pass_set_two_del:
                secondPassword.setText("");
                break;
            case R.id.tv_pass_set_up:  //确定设置
                // Matching is checked before format, so a mismatch shows its own message and
                // submitPassword is never reached.
                if(firstPassword.getText().toString().equals(secondPassword.getText().toString())){
                    submitPassword();
                } else {
                    ToastUtil.showShort(PassSetActivity.this, "密码与确认密码不一致");
                }
                break;

            case R.id.tv_pass_set_no:
                // Skipping sends no password and goes straight to loading driver info and the main
                // screen; the link is visible only under route 3, or route 2 with a nonzero
                // status.
                loadDriverInfo();
                break;
        }
    }
}
