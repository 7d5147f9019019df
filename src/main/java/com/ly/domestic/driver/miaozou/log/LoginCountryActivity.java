/*
 * Runs a phone-number login screen with a fixed user type of 2. The user types a number, which the
 * field formats as 3-4-4 digits with spaces, ticks the agreement box and taps the send-code
 * button. The tap strips the text to digits, checks for 11, and opens a VerifyCodeDialog with this
 * activity as its listener. onConfirm checks the number again and sends it with the received code;
 * a 200 reply opens LoginCodeActivity. The agreementChecked and phoneValid flags are set by
 * separate listeners and read together by updateSendButtonState. A one-time entrance animation,
 * when it ends, focuses the field and drives a short progress-bar countdown through a main-thread
 * Handler.
 */
package com.ly.domestic.driver.miaozou.log;

import android.annotation.SuppressLint;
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

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.AgreementActivity;

import app.base.HomeActivity;
import app.dialog.VerifyCodeDialog;

import app.util.ApiRequest;
import app.util.ToastUtil;

import app.listener.ConfirmListener;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginCountryActivity extends HomeActivity implements View.OnClickListener, ConfirmListener {

    private CheckBox ivAgree;
    private EditText phoneEditText;
    private TextView sendCodeButton;
    private ImageView phoneClearButton;
    private RelativeLayout titleBackLayout;
    private LinearLayout agreementLayout;
    private ProgressBar progressBar;
    private RelativeLayout titleBar;
    private TextView titleText;
    private LinearLayout phoneLayout;
    private LinearLayout titleLayout;
    private AlphaAnimation fadeAnimation;
    /**
     * Null until the first send-code tap, then holds the latest dialog; requestSmsCode dismisses
     * it on a 200 reply.
     */
    private VerifyCodeDialog loadingDialog;
    /**
     * Set by the agreement checkbox listener; one of the two conditions updateSendButtonState
     * needs before enabling the button.
     */
    private boolean agreementChecked = false;
    /**
     * Recomputed on every text change; true only when the formatted text is exactly 13 characters.
     */
    private boolean phoneValid = false;
    /**
     * Created only when the entrance animation ends; it cancels itself after its last tick, and
     * onDestroy cancels it too.
     */
    private Timer countdownTimer;


    /**
     * Builds a new dialog on every call, always passing user type 2, and registers this activity
     * as its listener; onConfirm is this class's ConfirmListener method and is where
     * requestSmsCode starts.
     */
    private void showVerifyDialog(String mobile, String phone) {
        loadingDialog = new VerifyCodeDialog(this, mobile, 2);
        loadingDialog.setListener(this);
        loadingDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_country);
        initViews();
    }

    /**
     * Slides the title block up from 20% of its own height over 600 ms, and the phone row and
     * button up from 60% over 800 ms, all fading in over 800 ms; AnimationSet(false) lets each
     * child keep its own interpolator.
     */
    private void startEntranceAnimation() {
        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(800);
        fadeAnimation.setRepeatCount(0);

        TranslateAnimation translateAnimationH = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.2f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimationH.setDuration(600);
        translateAnimationH.setRepeatCount(0);

        AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(translateAnimationH);
        animationSet.addAnimation(fadeAnimation);

        titleLayout.startAnimation(animationSet);

        TranslateAnimation translateAnimationPhoneH = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.6f, Animation.RELATIVE_TO_SELF, 0.0f);
        translateAnimationPhoneH.setDuration(800);
        translateAnimationPhoneH.setRepeatCount(0);

        AnimationSet animationPhoneSet = new AnimationSet(false);
        animationPhoneSet.addAnimation(translateAnimationPhoneH);
        animationPhoneSet.addAnimation(fadeAnimation);

        phoneLayout.startAnimation(animationPhoneSet);

        // The button reuses the phone row's set, so the two move in step.
        sendCodeButton.startAnimation(animationPhoneSet);

        // The follow-up work is tied to the end of the 800 ms phone set, so the keyboard and
        // countdown start only once the row has finished moving.
        animationPhoneSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // The field is made focusable in touch mode before requestFocus so that it can
                // take focus, and showSoftInput then opens the keyboard on it.
                phoneEditText.setFocusable(true);
                phoneEditText.setFocusableInTouchMode(true);
                phoneEditText.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) phoneEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(phoneEditText, 0);

                // Runs every 30 ms, starting at once. i goes 10, 9, …, 0, and each tick posts
                // what=110 with i, so the bar steps 100, 90, …, 0. The twelfth tick, at about 330
                // ms, sees i = -1, cancels the timer and posts what=111.
                countdownTimer = new Timer();
                countdownTimer.schedule(new TimerTask() {

                    int i = 10;

                    @Override
                    public void run() {
                        if (i >= 0) {
                            // TimerTask runs on the Timer's own thread, so the value is posted to
                            // countdownHandler and progressBar is not touched here.
                            Message msg = countdownHandler.obtainMessage();
                            msg.what = 110;
                            msg.obj = i;
                            countdownHandler.sendMessage(msg);
                            i--;
                        } else {
                            countdownTimer.cancel();
                            Message msg = countdownHandler.obtainMessage();
                            msg.what = 111;
                            countdownHandler.sendMessage(msg);
                        }
                    }
                }, 0, 30);
            }
        });
    }

    /**
     * Created during activity construction on the main thread, so the no-argument constructor
     * binds it to the main Looper and handleMessage may touch views. Only what=110 changes
     * anything: msg.obj holds the counter 0–10, which is multiplied by 10 for the progress value
     * (7 gives 70).
     */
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
     * Deletes every literal "+86" and every non-digit character, e.g. "+86 138 1234 5678" →
     * "13812345678". The digits 86 are removed only when a '+' comes right before them. Empty
     * input returns "", which the callers reject as no number.
     */
    private String cleanPhoneNumber(String rawMobile) {
        String mobileNum = rawMobile;
        Pattern p = Pattern.compile("(\\+86)|[^0-9]");
        Matcher m = p.matcher(mobileNum);
        mobileNum = m.replaceAll("");
        return mobileNum;
    }

    private void requestSmsCode(final String mobile, final String mobileDisplay, final String area) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject result) {
                // Only code 200 counts as success; any other code shows the reply's message field
                // as a toast and leaves the dialog open.
                int code = result.optInt("code");
                if (code == 200) {
                    JSONObject dataObj = result.optJSONObject("data");
                    // status defaults to "" when the reply has no data object or no status, so the
                    // next screen always gets a non-null extra.
                    String status = "";
                    if (dataObj != null) {
                        status = dataObj.optString("status", "");
                    }
                    // Guarded because loadingDialog stays null until showVerifyDialog has run.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    ToastUtil.showShort(LoginCountryActivity.this, "验证码已发送到您的手机上，请注意查收。");
                    // phone carries the 11 digits, phone_old the field text as typed (e.g. "138
                    // 1234 5678"), and user_type is fixed to 2 on this screen.
                    Intent codeActivitIntent = new Intent(LoginCountryActivity.this, LoginCodeActivity.class);
                    codeActivitIntent.putExtra("phone", mobile);
                    codeActivitIntent.putExtra("phone_old", mobileDisplay);
                    codeActivitIntent.putExtra("user_type", 2);
                    codeActivitIntent.putExtra("status", status);
                    startActivity(codeActivitIntent);
                } else {
                    ToastUtil.showShort(LoginCountryActivity.this, result.optString("message"));
                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/smscode");
        apiRequest.addOAuthParams();
        apiRequest.addParam("phone", mobile);
        apiRequest.addParam("verifiCode", area);
        apiRequest.request(this, true);
    }

    /**
     * Enables the button and sets its active background only when the box is ticked and the number
     * is valid; every other combination disables it. Both listeners call it, so ticking and typing
     * can happen in either order.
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
        ivAgree = (CheckBox) findViewById(R.id.cb_login_agreement);
        ivAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                agreementChecked = b;
                updateSendButtonState();
            }
        });
        agreementLayout = (LinearLayout) findViewById(R.id.ll_login_agreement);
        titleBar = (RelativeLayout) findViewById(R.id.titlebar);
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleBackLayout.setOnClickListener(this);
        agreementLayout.setOnClickListener(this);
        titleText.setText("手机号登录");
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
                // count is the number of characters just inserted: 0 means a deletion. Deleting
                // back to length 4 or 9 leaves a trailing separator space, which is trimmed, e.g.
                // "138 " → "138".
                if (count == 0) {
                    if (length == 4) {
                        phoneEditText.setText(s.subSequence(0, 3));
                    }
                    if (length == 9) {
                        phoneEditText.setText(s.subSequence(0, 8));
                    }
                }
                // A single typed character that makes the length 4 or 9 gets a space inserted
                // before it: "1381" → "138 1", "138 12345" → "138 1234 5". The nested setText call
                // reports the whole new length as count, so it does not reformat again. Pasted
                // text (count > 1) is left unformatted.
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
                // 11 digits plus the two separating spaces
                if (length == 13) {
                    phoneValid = true;
                } else {
                    phoneValid = false;
                }
                updateSendButtonState();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // setText moves the cursor away from the end, so after every change, including the
                // reformatting ones, the cursor goes back to the end.
                phoneEditText.setSelection(phoneEditText.getText().toString().length());
            }
        });
        // Looked up after the watcher is attached; the watcher reads it only on later text
        // changes.
        phoneClearButton = (ImageView) findViewById(R.id.phone_del);
        sendCodeButton = (TextView) findViewById(R.id.tv_login_phone_code);
        sendCodeButton.setEnabled(false);
        sendCodeButton.setOnClickListener(this);
        phoneClearButton.setOnClickListener(this);
        phoneClearButton.setVisibility(View.GONE);

        // Started last, after every view it uses (both layouts, the button, the field and the
        // progress bar) has been looked up.
        startEntranceAnimation();
    }

    /**
     * Reads the field again instead of reusing the number from the tap, so the request uses what
     * the field holds now. It applies the same empty and 11-digit checks and passes the code on as
     * the verifiCode value.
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
            // Opens the dialog only for exactly 11 cleaned digits; empty input and wrong lengths
            // each get their own toast.
            case R.id.tv_login_phone_code:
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
            case R.id.ll_login_agreement:
                intent = new Intent(LoginCountryActivity.this, AgreementActivity.class);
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
        // Null until the entrance animation has ended; cancelling stops ticks that would otherwise
        // keep posting to the handler after destroy.
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }
}
