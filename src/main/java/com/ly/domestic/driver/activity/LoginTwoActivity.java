/*
 * Landing screen shown before login. It sets up a light status bar, plays entrance animations on
 * the titles, bottom panel, car image and login button, and opens a second screen depending on
 * what is tapped. The register entries open RegisterPhoneActivity. The login entries open
 * NewLoginActivity with user_type 1, and the country text opens LoginPhoneActivity with user_type
 * 2.
 */
package com.ly.domestic.driver.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.RegisterPhoneActivity;
import com.ly.domestic.driver.miaozou.log.LoginPhoneActivity;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;

public class LoginTwoActivity extends HomeActivity implements View.OnClickListener {

    private TextView titleOneText;
    private TextView titleTwoText;
    private TextView countryText;
    private RelativeLayout bottomLayout;
    private ImageView carImage;
    private ImageView loginImage;
    private ImageView registerImage;
    private RelativeLayout loginLayout;
    private RelativeLayout registerLayout;
    private int screenWidth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_two_activity);
        DomesticApplication.getInstance().addTempActivity(this);
        setupStatusBar();
        initViews();
        // The screen width has to be measured before startEntranceAnimations runs. The car's
        // travel distance depends on it, and a width of 0 would leave the car in place.
        WindowManager wm = this.getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        startEntranceAnimations();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only at creation, so the inherited order button stays hidden
        // after returning from another screen.
        hideOrderButton();
    }

    /**
     * All animators start together at creation, but their durations differ, so they finish at
     * different times. The title fades take 1000 and 1200 ms, their 100 px rises 1300 ms, and the
     * bottom panel slides up 320 px over 1800 ms.
     */
    private void startEntranceAnimations() {
        ObjectAnimator titleOneTextAnimator =
                ObjectAnimator
                        .ofFloat(titleOneText, "translationY", 100, 0)
                        .setDuration(1300);
        ObjectAnimator titleOneTextAlphaAnimator = ObjectAnimator
                .ofFloat(titleOneText, "alpha", 0.0f, 1.0f)
                .setDuration(1000);
        titleOneTextAnimator.start();
        titleOneTextAlphaAnimator.start();

        ObjectAnimator titleTwoTextAnimator =
                ObjectAnimator
                        .ofFloat(titleTwoText, "translationY", 100, 0)
                        .setDuration(1300);
        ObjectAnimator titleTwoTextAlphaAnimator = ObjectAnimator
                .ofFloat(titleTwoText, "alpha", 0.0f, 1.0f)
                .setDuration(1200);
        titleTwoTextAnimator.start();
        titleTwoTextAlphaAnimator.start();

        ObjectAnimator listContainerAnimator =
                ObjectAnimator
                        .ofFloat(bottomLayout, "translationY", 320, 0)
                        .setDuration(1800);
        listContainerAnimator.start();

        float number;
        // The car slides right by 55% of the screen width; on a 1080 px wide screen that is 594 px
        // over 1500 ms.
        number = 0.55f;
        ObjectAnimator carImageAnimator =
                ObjectAnimator
                        .ofFloat(carImage, "translationX", 0, screenWidth*number)
                        .setDuration(1500);
        carImageAnimator.start();
        ObjectAnimator loginButtonAnimator =
                ObjectAnimator
                        .ofFloat(loginLayout, "alpha", 0.0f, 1.0f)
                        .setDuration(1200);
        loginButtonAnimator.start();
    }

    private void initViews() {
        titleOneText = (TextView) findViewById(R.id.tv_login_two_title_1);
        titleTwoText = (TextView) findViewById(R.id.tv_login_two_title_2);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_login_bottom);
        carImage = (ImageView) findViewById(R.id.iv_login_two_car);
        loginImage = (ImageView) findViewById(R.id.iv_login_two_login);
        registerImage = (ImageView) findViewById(R.id.iv_login_two_registered);
        loginLayout = (RelativeLayout) findViewById(R.id.rl_login_two_login);
        registerLayout = (RelativeLayout) findViewById(R.id.rl_login_two_registered);
        loginLayout.setOnClickListener(this);
        registerLayout.setOnClickListener(this);

        countryText = (TextView) findViewById(R.id.tv_login_two_country);
        countryText.setOnClickListener(this);
        loginImage.setOnClickListener(this);
        registerImage.setOnClickListener(this);
        titleOneText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    private void setupStatusBar() {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        // From API 21 the layout extends under the status bar and the bar is coloured white.
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));

        }
        // From API 23 this second call replaces the flags set above, dropping LAYOUT_STABLE and
        // adding LIGHT_STATUS_BAR, so the status icons turn dark on the white bar.
        if (currentApiVersion >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_login_two_registered:
            case R.id.iv_login_two_registered:
                intent = new Intent(this, RegisterPhoneActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                break;
            case R.id.rl_login_two_login:
            case R.id.iv_login_two_login:
            case R.id.tv_login_two_country:
                // The shared case is split here. The login layout and image open NewLoginActivity
                // with user_type 1, while the country text opens LoginPhoneActivity with user_type
                // 2; both use the same fade animation.
                if (v.getId() == R.id.rl_login_two_login || v.getId() == R.id.iv_login_two_login) {
                    intent = new Intent(this, NewLoginActivity.class);
                    intent.putExtra("user_type", 1);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_login_in, R.anim.fade_login_out);
                } else {
                    intent = new Intent(this, LoginPhoneActivity.class);
                    intent.putExtra("user_type", 2);
                    startActivity(intent);
                    overridePendingTransition(R.anim.fade_login_in, R.anim.fade_login_out);
                }
                break;
        }
    }
}
