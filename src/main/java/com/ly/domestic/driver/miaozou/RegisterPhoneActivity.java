/*
 * Registration entry screen: it takes a phone number, requires the agreement checkbox, and asks
 * for an SMS code after a graphic verification dialog. initViews wires the views, groups the typed
 * digits as 3-4-4 with spaces, and starts entry animations. When those animations end, the field
 * gets focus, the keyboard is requested, and a Timer drives the progress bar down through
 * progressHandler. The next button validates the number and opens VerifyCodeDialog with this
 * activity as listener. The dialog's onConfirm checks the number again and calls sendVerifyCode,
 * and a 200 reply opens RegisterCodeActivity with both forms of the number.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.AgreementActivity;

import app.dialog.VerifyCodeDialog;

import app.listener.ConfirmListener;

import app.util.ApiRequest;
import app.util.AesUtil;
import app.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 快捷注册页面
 */
public class RegisterPhoneActivity extends HomeActivity implements View.OnClickListener, ConfirmListener {
    private RelativeLayout titleBack;
    private TextView titleText;
    private RelativeLayout titleBar;
    private LinearLayout titleLayout;
    private ProgressBar progressBar;
    private LinearLayout phoneLayout;
    private EditText phoneInput;
    private ImageView phoneDelete;
    private TextView nextButton;
    private LinearLayout agreementLayout;
    private CheckBox agreementCheck;

    /**
     * Kept so a successful send can dismiss it; each showDialog call replaces it.
     */
    private VerifyCodeDialog dialog;
    /**
     * One fade instance is shared by the title bar and both animation sets, so they all fade in
     * over the same 800 ms.
     */
    private AlphaAnimation fadeAnimation;
    /**
     * Created when the phone animation set ends; it is cancelled either by its own task after the
     * last step or in onDestroy.
     */
    private Timer countdownTimer;

    /**
     * The no-argument Handler binds to the looper of the thread building the activity, so the
     * Timer thread posts here instead of touching the ProgressBar. msg.obj 10 gives progress 100,
     * and 0 gives 0.
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 110:
                    progressBar.setProgress(10 * ((Integer) msg.obj).intValue());
                    break;
            }

        }
    };

    /**
     * The dialog receives the digits-only number and mode 1, and it reports back through onConfirm
     * because this activity is set as its listener.
     */
    private void showDialog(String cellPhone, String oldCellPhone) {
        dialog = new VerifyCodeDialog(RegisterPhoneActivity.this, cellPhone, 1);
        dialog.setListener(RegisterPhoneActivity.this);
        dialog.show();
    }

    private void startEntryAnimations() {
        fadeAnimation = new AlphaAnimation(0.0F, 1.0F);
        fadeAnimation.setDuration(800);//设置动画持续时间
        fadeAnimation.setRepeatCount(0);
        titleBar.startAnimation(fadeAnimation);
        // The title block slides up from 20% of its own height below its final place over 600 ms
        // while fading in.
        TranslateAnimation licenceTransAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        licenceTransAnim.setDuration(600);
        licenceTransAnim.setRepeatCount(0);
        AnimationSet licenceAnimSet = new AnimationSet(false);
        licenceAnimSet.addAnimation(licenceTransAnim);
        licenceAnimSet.addAnimation(fadeAnimation);
        titleLayout.startAnimation(licenceAnimSet);

        // The phone row and the next button rise from 60% of their own height over 800 ms, and
        // both views run the same set.
        TranslateAnimation phoneTransAnim = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.6f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        phoneTransAnim.setDuration(800);
        phoneTransAnim.setRepeatCount(0);
        AnimationSet phoneAnimSet = new AnimationSet(false);
        phoneAnimSet.addAnimation(phoneTransAnim);
        phoneAnimSet.addAnimation(fadeAnimation);
        phoneLayout.startAnimation(phoneAnimSet);
        nextButton.startAnimation(phoneAnimSet);
        phoneAnimSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the rise ends, the phone field takes focus and the soft keyboard is
                // requested for it.
                phoneInput.setFocusable(true);
                phoneInput.setFocusableInTouchMode(true);
                phoneInput.requestFocus();
                //获取InputMethodManager，显示输入法
                InputMethodManager inputManager = (InputMethodManager) phoneInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(phoneInput, 0);
                // The task posts progres 10, 9, … 0 at 30 ms intervals, 11 updates in about 330
                // ms. On the next run it cancels the timer and posts what 111.
                countdownTimer = new Timer();
                TimerTask task = new TimerTask() {
                    int progres = 10;

                    @Override
                    public void run() {
                        if (progres >= 0) {
                            android.os.Message msg = progressHandler.obtainMessage();
                            msg.what = 110;
                            msg.obj = Integer.valueOf(progres);
                            progressHandler.sendMessage(msg);
                            progres--;
                        } else {
                            countdownTimer.cancel();
                            android.os.Message msg = progressHandler.obtainMessage();
                            msg.what = 111;
                            progressHandler.sendMessage(msg);
                        }
                    }
                };
                countdownTimer.schedule(task, 0, 30);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 匹配出+86
     */
    private String normalizePhone(String phone) {
        // Removes each "+86" and each non-digit, e.g. "+86 138 1234 5678" becomes "13812345678";
        // input of only spaces gives "".
        String regex = "(\\+86)|[^0-9]";
        Matcher matcher = Pattern.compile(regex).matcher(phone);
        return matcher.replaceAll("");
    }

    private void sendVerifyCode(final String cellPhone, final String oldCellPhone, String verifyCode) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject obj) {
                int returnCode = obj.optInt("code");
                // On 200 the dialog is dismissed and RegisterCodeActivity opens, with "phone"
                // holding the digits for requests and "phone_old" the typed text for its hint. Any
                // other code leaves the dialog open and shows the server message.
                if (returnCode == 200) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    //提示短信发送成功
                    ToastUtil.showShort(RegisterPhoneActivity.this, "验证码已发送到您的手机上，请注意查收。");
                    Intent nextIntent = new Intent(RegisterPhoneActivity.this, RegisterCodeActivity.class);
                    nextIntent.putExtra("phone", cellPhone);
                    nextIntent.putExtra("phone_old", oldCellPhone);
                    startActivity(nextIntent);

                } else {
                    String message = obj.optString("message");
                    ToastUtil.showShort(RegisterPhoneActivity.this, message);
                }
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/getCode");
        request.addOAuthParams();
        request.addParam("phone", AesUtil.encrypt("YOUR_AES_KEY_16B", cellPhone));
        request.addParam("type", "11");
        // verifiCode carries the dialog result passed in through onConfirm.
        request.addParam("verifiCode", verifyCode);
        request.request(this, true);
    }

    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        titleBack = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleBack.setOnClickListener(this);
        titleText.setText("手机号快捷注册");
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        progressBar = (ProgressBar) findViewById(R.id.phone_progress);
        phoneLayout = (LinearLayout) findViewById(R.id.ll_phone);
        phoneInput = (EditText) findViewById(R.id.phone_et);
        // Puts a space after the 3rd and 7th digit while typing, and drops a trailing space when
        // deleting back to it. "1381" becomes "138 1", "138 12345" becomes "138 1234 5", and
        // deleting "138 1" to "138 " leaves "138". setText calls this watcher again with count
        // equal to the whole length, so rewritten text is not reformatted.
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phonestring = s.toString();
                int length = phonestring.length();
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
                        String first = s.subSequence(0, 3).toString();
                        String second = s.subSequence(3, length).toString();
                        phoneInput.setText(first + " " + second);
                    }
                    if (length == 9) {
                        String first = s.subSequence(0, 8).toString();
                        String second = s.subSequence(8, length).toString();
                        phoneInput.setText(first + " " + second);
                    }
                }
                // phoneDelete is assigned after this watcher is added, but the watcher only runs
                // on later edits, by which point it is set.
                if (length > 0) {
                    phoneDelete.setVisibility(View.VISIBLE);

                } else {
                    phoneDelete.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Moves the caret to the end after every change, including rewrites by setText, so
                // typing continues after an inserted space.
                phoneInput.setSelection(phoneInput.getText().toString().length());
            }
        });
        phoneDelete = (ImageView) findViewById(R.id.phone_del);
        nextButton = (TextView) findViewById(R.id.tv_login_phone_code);
        nextButton.setOnClickListener(this);
        phoneDelete.setOnClickListener(this);
        phoneDelete.setVisibility(View.GONE);
        agreementLayout = (LinearLayout) findViewById(R.id.agreement_ll);
        agreementCheck = (CheckBox) findViewById(R.id.agreement_cb);
        agreementLayout.setOnClickListener(this);
        // The checkbox only switches the button background; the agreement is actually enforced in
        // onClick.
        agreementCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    nextButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_bg));
                } else {
                    nextButton.setBackground(getResources().getDrawable(R.drawable.ripple_login_phone_no_bg));
                }
            }
        });
        // Animations start only after every animated view has been found above.
        startEntryAnimations();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registerphone);
        DomesticApplication.getInstance().addActivity(this);
        initViews();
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The screen finishes with the same fade transition as the title back button, and super
        // still handles the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.fade_login_in, R.anim.fade_login_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 短信图形验证码获取成功（回调）
     *
     * @param params 结果
     */
    @Override
    public void onConfirm(String params) {
        // Reads the current field text and repeats the next button's empty and 11-digit checks
        // before sending params as the verification code.
        String oldPhone = phoneInput.getText().toString();
        String cellPhone = normalizePhone(oldPhone);
        if (cellPhone.equals("")) {
            ToastUtil.showShort(RegisterPhoneActivity.this, "请输入手机号");
            return;
        }
        if (cellPhone.length() != 11) {
            ToastUtil.showShort(RegisterPhoneActivity.this, "请输入正确的手机号");
            return;
        }
        //发送验证码
        sendVerifyCode(cellPhone, oldPhone, params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
            case R.id.phone_del:
                // Both ids share one case and are told apart by id; the back button also plays the
                // same fade transition as the back key.
                if (view.getId() == R.id.phone_del) {
                    phoneInput.setText("");
                }
                if (view.getId() == R.id.rl_title_black) {
                    finish();
                    overridePendingTransition(R.anim.fade_login_in, R.anim.fade_login_out);
                }
                break;
            // The checks run in order: empty, not exactly 11 digits after normalizing, then
            // agreement unchecked, and the first failure shows a toast and returns. For example,
            // "138 1234 567" normalizes to 10 digits and is rejected.
            case R.id.tv_login_phone_code:
                //获取电话
                String oldPhone = phoneInput.getText().toString();
                String cellPhone = normalizePhone(oldPhone);
                if (cellPhone.equals("")) {
                    ToastUtil.showShort(RegisterPhoneActivity.this, "请输入手机号");
                    return;
                }
                if (cellPhone.length() != 11) {
                    ToastUtil.showShort(RegisterPhoneActivity.this, "请输入正确的手机号");
                    return;
                }
                if (!agreementCheck.isChecked()) {
                    ToastUtil.showShort(RegisterPhoneActivity.this, "请勾选注册协议");
                    return;
                }
                //展示图形验证码的dialog
                showDialog(cellPhone, oldPhone);
                break;
            case R.id.agreement_ll:
                //注册协议
                Intent xieyIntent = new Intent(this, AgreementActivity.class);
                // type 1 is passed to AgreementActivity, the same value this screen gives the
                // verify dialog.
                xieyIntent.putExtra("type", 1);
                startActivity(xieyIntent);
                break;
        }
    }
}
