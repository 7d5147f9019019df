/*
 * Runs the app's launch sequence: it loads a launch image, shows a first-run permission dialog,
 * checks the app version, may show a timed advertisement, and then routes to the guide, driver,
 * operator or login screen. Control moves through chained callbacks: loadSplashImage calls
 * checkPermissionDialog, which queues a delayed handler message that runs checkVersion. The
 * version result leads to the update dialog, the advertisement or enterNextScreen, and
 * enterNextScreen ends in navigateByUserType. The countdown timer and the handler are shared state
 * that onDestroy stops, so pending ticks and the delayed version check cannot run after the
 * activity is gone.
 */
package com.ly.domestic.driver.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.GuideActivity;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;
import com.ly.domestic.driver.op.OPMainActivity;

import app.base.HomeActivity;
import app.dialog.PermissionDialog;
import app.listener.ConfirmListener;
import app.util.AesUtil;
import app.util.ApiRequest;
import app.util.ApkUpdater;
import app.util.LogUtil;
import app.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

public class SplashActivity extends HomeActivity implements View.OnClickListener {

    private ImageView splashImage;
    private TextView skipText;
    private RelativeLayout adLayout;
    /**
     * Created lazily by showAdvertisement; cancelled before every screen change so that onFinish
     * cannot call enterNextScreen a second time.
     */
    private SplashCountDown countDownTimer;

    private Dialog upgradeDialog;
    /**
     * Set only by navigateByUserType from the sp_user_type preference.
     */
    private int userType;

    private String adRedirectUrl, adTitle, adId;
    /**
     * Gate for advertisement clicks: it stays false until the ad image has actually loaded, so
     * taps on the empty ad area do nothing.
     */
    private boolean adShown = false;

    /**
     * Written to preferences by checkVersion, which is how the first-run dialog is remembered
     * across launches.
     */
    private boolean permissionDialogShown;//权限弹框是否显示过

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the launcher brings an existing task to the front, this activity finishes at once,
        // so the launch sequence does not run again over a running app.
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.splash_activity);

        splashImage = (ImageView) findViewById(R.id.iv_splash);
        splashImage.setOnClickListener(this);
        skipText = (TextView) findViewById(R.id.tv_splash_skip);
        skipText.setOnClickListener(this);
        adLayout = (RelativeLayout) findViewById(R.id.rl_splash_advertisement);
        adLayout.setOnClickListener(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        loadSplashImage();

        // Read into a local here; the field of the same name is only assigned in
        // navigateByUserType.
        int userType = getPrefs().getInt("sp_user_type", 0);

        // The burying-point report is sent only for user type 1, independently of the launch flow
        // that loadSplashImage starts.
        if (userType == 1) {
            reportBuryingPoint();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without these two steps a running countdown or the one-second delayed message could
        // still call enterNextScreen or checkVersion after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_splash_advertisement:
                if (adShown) {
                    // Stops the countdown first, so its onFinish does not also start the next
                    // screen after the ad page opens.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    reportAdClick(adId);
                    Intent intent = new Intent(this, ADDetailWebActivity.class);
                    intent.putExtra("url", adRedirectUrl);
                    intent.putExtra("title", adTitle);
                    // Extra value 1 is passed to ADDetailWebActivity under "where"; this activity
                    // finishes right after, so the ad page replaces it.
                    intent.putExtra("where", 1);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.tv_splash_skip:
                // The skip text only becomes visible in showAdvertisement, so this path is reached
                // only while an ad is on screen.
                enterNextScreen();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOrderButton();
    }

    /**
     * 进入引导页或按用户类型进入下一个界面
     */
    private void enterNextScreen() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        // Any stored value other than 114, including the default 0 on a first run, sends the user
        // to GuideActivity instead of the type-based routing.
        int guide = getPrefs().getInt("guide", 0);

        if (guide != Integer.valueOf("114")) {
            startActivity(new Intent(SplashActivity.this, GuideActivity.class));
            finish();
        } else {
            navigateByUserType();
        }
    }

    /**
     * 显示广告
     */
    private void showAdvertisement() {
        adShown = true;
        adLayout.setVisibility(View.VISIBLE);
        skipText.setVisibility(View.VISIBLE);

        // The timer is reused if it already exists; start() restarts it from the full four
        // seconds.
        if (countDownTimer == null) {
            // Four seconds in total with a tick every second.
            countDownTimer = new SplashCountDown(4000, 1000);
        }

        countDownTimer.start();
    }

    public class SplashCountDown extends CountDownTimer {

        /**
         * Creates a new CountDownTimer that will deliver events starting at the {@code countDownInterval}
         * interval from {@code millisInFuture} down to 0.
         *
         * @param millisInFuture
         * @param countDownInterval
         */
        public SplashCountDown(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // The last tick can show a nonzero value, so the label is set to 0 explicitly before
            // leaving.
            skipText.setText("0 " + "跳过");
            enterNextScreen();
        }

        @Override
        public void onTick(long l) {
            LogUtil.logWithTag("splash", l + "=====");
            // Integer division truncates, e.g. l = 3998 gives "3 跳过", so the label counts 3, 2, 1
            // before onFinish writes 0.
            skipText.setText((l / 1000) + " 跳过");
        }
    }

    /**
     * 加载启动画面
     */
    private void loadSplashImage() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if (data != null) {
                    // A failed image download falls back to the bundled drawable through Glide's
                    // error placeholder.
                    Glide.with(SplashActivity.this).load(data.optString("imgUrl")).error(R.drawable.gp_splash).into(splashImage);
                } else {
                    splashImage.setImageDrawable(getResources().getDrawable(R.drawable.gp_splash));
                }

                // Both the success and error callbacks continue to checkPermissionDialog, so the
                // launch flow goes on whatever the network result is.
                checkPermissionDialog();
            }

            @Override
            public void onError() {
                splashImage.setImageDrawable(getResources().getDrawable(R.drawable.gp_splash));
                checkPermissionDialog();
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/advertise/launcher");
        request.addOAuthParams();
        request.setShowError(false);
        request.request(SplashActivity.this, false);
    }

    /**
     * 加载启动广告
     */
    private void loadLaunchAdvertise() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");

                // Only show = 1 displays an ad; a missing or other value goes straight to
                // enterNextScreen.
                if (data.optInt("show", 0) == 1) {
                    adRedirectUrl = data.optString("redirectUrl");
                    adTitle = data.optString("title");
                    adId = data.optString("id");
                    // The ad image is loaded into the same ImageView as the launch image,
                    // replacing it once it is ready.
                    Glide.with(SplashActivity.this).load(data.optString("alertImageUrl")).listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            enterNextScreen();
                            // Returning false leaves Glide's normal target handling in place; the
                            // listener only adds the navigation side effect.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            // The countdown and skip label start only once the image is ready, so
                            // a slow ad download does not eat into the four seconds.
                            showAdvertisement();
                            return false;
                        }
                    }).into(splashImage);
                } else {
                    enterNextScreen();
                }
            }

            @Override
            public void onError() {
                enterNextScreen();
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/advertise/launcherAdvertise");
        request.addOAuthParams();
        request.setShowError(false);
        request.request(SplashActivity.this, false);
    }

    /**
     * 获取司机上报数据风控
     */
    private void reportRisk() {
        // Fire-and-forget report; both callbacks ignore the outcome. It is called from the driver
        // branch of navigateByUserType.
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError() {

            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/risk");
        request.setShowError(false);
        request.request(SplashActivity.this, false);
    }


    private void checkVersion() {
        // Persisting the flag here rather than when the dialog is shown means it is stored only
        // once the user has confirmed and the version check runs; otherwise the dialog returns on
        // the next launch.
        getPrefs().edit().putBoolean("permissionDialog", permissionDialogShown).commit();

        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if (data.optInt("update", 0) == 0) {
                    // The user type for this decision is read from the application's config
                    // preferences, not from getPrefs() used elsewhere; only type 1 gets the launch
                    // advertisement.
                    if (DomesticApplication.getInstance().getConfigPrefs().getInt("sp_user_type", 0) == 1) {
                        loadLaunchAdvertise();
                    } else {
                        enterNextScreen();
                    }
                } else {
                    // Any nonzero update value opens the update dialog, which then decides between
                    // continuing and exiting.
                    showUpdateDialog(data.optString("message", ""), data.optString("url"), data.optInt("force", 0));
                }
            }

            @Override
            public void onError() {
                // A failed version check skips the guide check and the advertisement and routes
                // straight by user type.
                navigateByUserType();
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/capi/v1/merchant/oauth/version");
        request.addOAuthParams();
        request.validate(getToken());

        request.addParam("version", getVersionName());
        request.addParam("edition", "114");
        // Only drivers (type 1) send their stored cityId; other users send an empty one.
        if (getPrefs().getInt("sp_user_type", 0) == 1) {//司机
            request.addParam("cityId", getPrefs().getString("cityId", ""));//司机需要传递cityId
        } else {
            request.addParam("cityId", "");
        }
        request.setShowError(false);
        request.request(SplashActivity.this, false);
    }


    private void showUpdateDialog(String tips, final String url, final int force) {
        upgradeDialog = new Dialog(SplashActivity.this);
        // Not cancelable, so the back key cannot dismiss it; one of its two buttons must be used.
        upgradeDialog.setCancelable(false);

        Window window = upgradeDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.float_transparent)));
        window.setGravity(Gravity.CENTER);

        // Requesting the no-title feature has to happen before content is set on the window, which
        // is why it comes ahead of setContentView.
        upgradeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.setContentView(R.layout.item_splash_upversion_dialog);
        upgradeDialog.show();

        TextView content = (TextView) window.findViewById(R.id.tv_upversion_dialog_content);
        TextView clean = (TextView) window.findViewById(R.id.tv_upversion_dialog_clean);
        TextView up = (TextView) window.findViewById(R.id.tv_upversion_dialog_up);

        // Turns the two-character sequence backslash-n in the server text into real line breaks,
        // e.g. "A\nB" in the raw string becomes two lines.
        content.setText(tips.replace("\\n", "\n"));


        clean.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (upgradeDialog != null) {
                    upgradeDialog.cancel();
                }
                // With force = 1, declining closes this and every other activity tracked by the
                // application; with any other value the user continues into the app.
                if (force == 1) {
                    finish();
                    DomesticApplication.getInstance().finishActivities();
                } else {
                    navigateByUserType();
                }
            }
        });

        up.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (upgradeDialog != null) {
                    upgradeDialog.cancel();
                }

                // No navigation follows here; the flow continues only through what downloadApk
                // starts.
                downloadApk(url);
            }
        });
    }

    /**
     * Fire-and-forget server logout with the current token; its result is ignored.
     */
    private void logoutDriver() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/logout");
        request.setShowError(false);
        request.validate(getToken());
        request.request(SplashActivity.this, false);
    }

    private void navigateByUserType() {
        userType = getPrefs().getInt("sp_user_type", 0);

        if (userType == 1) {
            ApiRequest request = new ApiRequest() {
                @Override
                public void onSuccess(JSONObject response) {
                    JSONObject data = response.optJSONObject("data");
                    if (data != null) {
                        SharedPreferences.Editor editor = getPrefs().edit();
                        // A missing driverInfo object is replaced by an empty one, whose status
                        // then defaults to 0 and takes the logout branch.
                        JSONObject driverInfo = data.optJSONObject("driverInfo") != null ? data.optJSONObject("driverInfo") : new JSONObject();

                        // Only a status above 10 counts as registered, e.g. 11 opens MainActivity,
                        // while 10 or a missing status logs out.
                        if (driverInfo.optInt("status", 0) > 10) {
                            editor.putString("merchantCode", driverInfo.optString("merchantCode"));
                            editor.putString("cellphone", driverInfo.optString("cellphone"));
                            editor.putInt("regStatus", driverInfo.optInt("status"));
                            editor.putString("cityId", driverInfo.optString("cityId"));
                            editor.putString("autoAssign", driverInfo.optString("autoAssign", "0"));
                            editor.putString("carType", data.optJSONObject("carInfo") != null ? data.optJSONObject("carInfo").optString("carType") : "");
                            editor.putString("name", driverInfo.optString("name"));
                            editor.putString("idCard", AesUtil.decrypt("AES_KEY_PLACEHOLDER", driverInfo.optString("idCard")));
                            editor.putString("cityName", driverInfo.optString("cityName"));
                            editor.putString("openDriverId", driverInfo.optString("openDriverId"));

                            editor.putString("cellphoneView", AesUtil.decrypt("AES_KEY_PLACEHOLDER", driverInfo.optString("cellphoneView")));

                            // Committed synchronously before MainActivity starts, so the profile
                            // values are already stored when that screen opens.
                            editor.commit();

                            Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            logoutDriver();
                            // Clears the push alias, using 16 as the request sequence number, so
                            // this device stops receiving pushes for the logged-out driver.
                            JPushInterface.setAlias(getApplicationContext(), 16, "");

                            editor.putString("token", "");
                            editor.commit();

                            Intent intent = new Intent(SplashActivity.this, NewLoginActivity.class);
                            startActivity(intent);
                            finish();
                        }
                        // Sent after either branch has started its next screen; its outcome does
                        // not affect navigation.
                        reportRisk();
                    }
                }

                @Override
                public void onError() {
                    Intent intent = new Intent(SplashActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            };

            request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
            request.validate(getToken());
            request.setShowError(false);
            request.request(SplashActivity.this, false);
        } else if (userType == 2) {
            ApiRequest request = new ApiRequest() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Operators reach OPMainActivity on any successful response; the body is not
                    // inspected.
                    Intent intent = new Intent(SplashActivity.this, OPMainActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError() {
                    Intent intent = new Intent(SplashActivity.this, NewLoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            };

            request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/reg/company/info");
            request.validate(getToken());
            request.setShowError(false);
            request.request(SplashActivity.this, false);
        } else {
            // Any user type other than 1 or 2, including the default 0, goes to login.
            Intent intent = new Intent(SplashActivity.this, NewLoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 下载apk
     *
     * @param apkUrl
     */
    private void downloadApk(final String apkUrl) {
        XXPermissions.with(this).permission(Permission.Group.STORAGE).request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean isAll) {
                // The updater starts only when the whole storage group is granted; a partial grant
                // only shows a toast and does not download.
                if (isAll) {//全部权限授予
                    new ApkUpdater(SplashActivity.this, apkUrl).show2();
                } else {
                    ToastUtil.showShort(SplashActivity.this, "获取权限成功，部分权限未正常授予");
                }
            }

            @Override
            public void noPermission(List<String> denied, boolean quick) {
                // The quick flag selects the message for a permanent denial, which asks the user
                // to grant the permission by hand.
                if (quick) {
                    ToastUtil.showShort(SplashActivity.this, "被永久拒绝授权，请手动授予权限");
                } else {
                    ToastUtil.showShort(SplashActivity.this, "获取权限失败");
                }
            }
        });
    }

    /**
     * 延迟一秒后检查版本
     */
    public void scheduleVersionCheck() {
        // The message number is not inspected; the handler runs the version check for any message
        // it receives.
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    private void checkPermissionDialog() {
        permissionDialogShown = getPrefs().getBoolean("permissionDialog", false);

        if (permissionDialogShown) {
            scheduleVersionCheck();
        } else {//第一次进入app，显示弹框
            // Set before the dialog opens so that checkVersion later persists true.
            permissionDialogShown = true;

            PermissionDialog dialog = new PermissionDialog(this);
            dialog.setListener(new ConfirmListener() {
                @Override
                public void onConfirm(String type) {
                    // Only a confirm of type "1" continues the launch; any other type leaves the
                    // splash screen waiting.
                    if (type.equals("1")) {
                        scheduleVersionCheck();
                    }
                }
            });
            dialog.show();
        }
    }

    private void reportBuryingPoint() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
            }

            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/point/buryingPoint");
        request.setShowError(false);
        request.addParam("system", "Android");
        // The version sent here is a fixed string, not the value from getVersionName() that
        // checkVersion uses.
        request.addParam("version", "4.0.65");
        // Concatenating with "" turns a null brand into the text "null" rather than passing null.
        request.addParam("brand", "" + Build.BRAND);
        request.request(this, false);
    }

    /**
     * Created during field initialization on the main thread, so its messages run on the UI
     * thread; onDestroy clears its queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            checkVersion();
            // SDK initialization is deferred until after the one-second delay, together with the
            // version check.
            DomesticApplication.getInstance().initSdks();
        }

    };

    /**
     * 上报广告点击数
     *
     * @param id
     */
    private void reportAdClick(String id) {
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onError() {

            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/advertise/clickCount");
        // Uses the ad id saved by loadLaunchAdvertise; the click is reported before the ad page
        // opens.
        request.addParam("id", id);
        request.addOAuthParams();
        request.setShowError(false);
        request.request(SplashActivity.this, false);
    }
}
