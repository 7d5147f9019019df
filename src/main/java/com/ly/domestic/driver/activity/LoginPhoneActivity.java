package com.ly.domestic.driver.activity;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import app.base.BaseActivity;
import app.util.ApiRequest;
import app.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * First login step: takes the phone number, formats it as 3-4-4 while typing, and requests an SMS
 * code before opening the code screen.
 */
public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener {
    /**
     * This handler is created during construction on the main thread, so it runs there. The Timer
     * thread posts progress values to it instead of touching the bar directly.
     */
    private Handler progressHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 110:
                    int counter = ((Integer) msg.obj).intValue();
                    // Counter values run from 10 down to 0, giving progress 100, 90, … 0.
                    LoginPhoneActivity.this.progressBar.setProgress(counter * 10);
                    return;
                default:
                    return;
            }
        }
    };

    private ProgressBar progressBar;

    private TextView codeButton;

    private EditText phoneInput;

    private Timer countdownTimer;

    private ImageView deleteButton;

    private LinearLayout titleContainer;

    private RelativeLayout titleBar;

    private LinearLayout phoneContainer;

    private RelativeLayout titleBackLayout;

    private TextView titleText;

    private int userType;

	private AlphaAnimation fadeInAnimation;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginphone);
        DomesticApplication.getInstance().addActivity(this);
        this.userType = getIntent().getIntExtra("user_type", 1);
        initViews();
    }

    protected void initViews() {
        this.titleBar = findViewById(R.id.titlebar);
        this.titleBackLayout = findViewById(R.id.rl_title_black);
        this.titleText = findViewById(R.id.tv_title_content);
        this.titleBackLayout.setOnClickListener(this);
        this.titleText.setText("手机号登录");
        this.titleContainer = findViewById(R.id.ll_title);
        this.progressBar = findViewById(R.id.phone_progress);
        this.phoneContainer = (LinearLayout) findViewById(R.id.ll_phone);
        this.phoneInput = (EditText) findViewById(R.id.phone_et);
        this.phoneInput.addTextChangedListener(new TextWatcher() {
            // Keeps spaces after the 3rd and 7th digits, for example 13812345678 is shown as 138
            // 1234 5678 (13 characters).
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int curLength = s.toString().length();
                // On deletion, a trailing space left at length 4 or 9 is removed, so "138 "
                // becomes "138".
                if (count == 0) {
                    if (curLength == 4) {
                        LoginPhoneActivity.this.phoneInput.setText(s.subSequence(0, 3));
                    }
                    if (curLength == 9) {
                        LoginPhoneActivity.this.phoneInput.setText(s.subSequence(0, 8));
                    }
                }
                // On single-character insertion, a space is put before the 4th or 9th character,
                // so "1381" becomes "138 1". The reformatting setText calls reenter this watcher
                // with count equal to the whole new length, so these branches do not fire again.
                if (count == 1) {
                    if (curLength == 4) {
                        String oldChars = s.subSequence(0, 3).toString();
                        String newChars = s.subSequence(3, curLength).toString();
                        LoginPhoneActivity.this.phoneInput.setText(oldChars + " " + newChars);
                    }
                    if (curLength == 9) {
                        String oldChars = s.subSequence(0, 8).toString();
                        String newChars = s.subSequence(8, curLength).toString();
                        LoginPhoneActivity.this.phoneInput.setText(oldChars + " " + newChars);
                    }
                }
                if (curLength > 0) {
                    // The clear button shows only while there is text.
                    LoginPhoneActivity.this.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    LoginPhoneActivity.this.deleteButton.setVisibility(View.GONE);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after the reformatting setText calls above.
                LoginPhoneActivity.this.phoneInput.setSelection(LoginPhoneActivity.this.phoneInput.getText().toString().length());
            }
        });
        this.deleteButton = (ImageView) findViewById(R.id.phone_del);
        this.codeButton = (TextView) findViewById(R.id.tv_login_phone_code);
        this.codeButton.setOnClickListener(this);
        this.deleteButton.setOnClickListener(this);
        this.deleteButton.setVisibility(View.GONE);
        startEntryAnimation();
    }

    /**
     * Fades in the title bar, slides the title up from 20% of its height, and slides the phone row
     * and button up from 60%. The shared 800 ms set ends with the keyboard opening and a progress
     * sweep.
     */
    private void startEntryAnimation() {
        this.fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        this.fadeInAnimation.setDuration(800);
        this.fadeInAnimation.setRepeatCount(0);
        this.titleBar.startAnimation(this.fadeInAnimation);
        TranslateAnimation translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.2f, 1, 0.0f);
        translateAnimation.setDuration(600);
        translateAnimation.setRepeatCount(0);
        AnimationSet animS = new AnimationSet(false);
        animS.addAnimation(translateAnimation);
        animS.addAnimation(this.fadeInAnimation);
        this.titleContainer.startAnimation(animS);
        translateAnimation = new TranslateAnimation(1, 0.0f, 1, 0.0f, 1, 0.6f, 1, 0.0f);
        translateAnimation.setDuration(800);
        translateAnimation.setRepeatCount(0);
        animS = new AnimationSet(false);
        animS.addAnimation(translateAnimation);
        animS.addAnimation(this.fadeInAnimation);
        this.phoneContainer.startAnimation(animS);
        // The phone row and the button share one set, so the listener below runs once that set
        // ends.
        this.codeButton.startAnimation(animS);
        animS.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                InputMethodManager imm = (InputMethodManager) LoginPhoneActivity.this.phoneInput.getContext().getSystemService("input_method");
                imm.showSoftInput(LoginPhoneActivity.this.phoneInput, 0);
                LoginPhoneActivity.this.countdownTimer = new Timer();
                // Starts immediately and fires every 30 ms, 11 progress steps in about 330 ms,
                // then cancels itself.
                LoginPhoneActivity.this.countdownTimer.schedule(new TimerTask() {
                    int mCourter = 10;

                    public void run() {
                        if (this.mCourter >= 0) {
                            Message msg = LoginPhoneActivity.this.progressHandler.obtainMessage();
                            msg.what = 110;
                            msg.obj = Integer.valueOf(this.mCourter);
                            LoginPhoneActivity.this.progressHandler.sendMessage(msg);
                            this.mCourter--;
                            return;
                        }
                        LoginPhoneActivity.this.countdownTimer.cancel();
                        Message msg = LoginPhoneActivity.this.progressHandler.obtainMessage();
                        msg.what = 111;
                        LoginPhoneActivity.this.progressHandler.sendMessage(msg);
                    }
                }, 0, 30);
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phone_del:
                this.phoneInput.setText("");
                return;
            case R.id.rl_title_black:
                finish();
                overridePendingTransition(R.anim.fade_login_in, R.anim.fade_login_out);
                return;
            case R.id.tv_login_phone_code:
                String old_phone = this.phoneInput.getText().toString();
                // "+86 138 1234 5678" becomes 13812345678. The result must be exactly 11 digits.
                String new_phone = stripNonNumber(old_phone);
                if (new_phone.equals("")) {
                    ToastUtil.showShort(this, "请输入手机号");
                    return;
                } else if (new_phone.length() != 11) {
                    ToastUtil.showShort(this, "请输入正确的手机号");
                    return;
                } else {
                    // Both forms are passed on: digits for the server, the typed text for display.
                    requestSmsCode(new_phone, old_phone);
                    return;
                }
            default:
                return;
        }
    }

    private String stripNonNumber(String str) {
        return Pattern.compile("(\\+86)|[^0-9]").matcher(str).replaceAll("");
    }

    private void requestSmsCode(String new_phone, String old_phone) {
        ApiRequest request = new ApiRequest() {
            public void onError() {
            }

            public void onSuccess(JSONObject response) {
                if (response.optInt("code") == 200) {
                    ToastUtil.showShort(LoginPhoneActivity.this, "验证码已发送到您的手机上，请注意查收。");
                    Intent intent = new Intent(LoginPhoneActivity.this, LoginCodeActivity.class);
                    intent.putExtra("phone", new_phone);
                    intent.putExtra("phone_old", old_phone);
                    intent.putExtra("user_type", LoginPhoneActivity.this.userType);
                    LoginPhoneActivity.this.startActivity(intent);
                    return;
                }
                ToastUtil.showShort(LoginPhoneActivity.this, response.optString("message"));
            }
        };
        if (this.userType == 1) {
            request.cancelTag("https://car.driver-api.example/internalCarMerchantAppApi/capi/v1/driver/oauth/getCode");
            // Only the driver endpoint takes the type parameter.
            request.addParam("type", "12");
        } else {
            request.cancelTag("https://car.driver-api.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/smscode");
        }
        request.addParam("phone", new_phone);
        request.request(this, true);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back gets the same fade transition as the title back button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.fade_login_in, R.anim.fade_login_out);
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress timer if the screen closes before the sweep ends.
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
    }

    protected void onResume() {
        super.onResume();
        hideOrderButton();
    }
}
