/*
 * Launches SplashActivity under Robolectric and follows where start-up leads, after changing the
 * backend's JSON state and the "config" shared preferences. The first-run test goes through the
 * consent dialog, the agreement page and the guide pages to login. Other tests cover an optional
 * update download, a forced update, the launch advert (countdown, click counting, missing image),
 * routing by account type, and an expired token. restart() and its inline copies write the same
 * two preferences that mark consent and the guide as seen. Each test then reads the activity
 * AppHost reports after runFor.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.GuideActivity;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;
import com.ly.domestic.driver.op.OPMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.dialog.PermissionDialog;
import app.dialog.SingleDialog;
import backend.AppHost;

/** Start-up and session expiry, from the launcher activity against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private final AppHost host = new AppHost();

    /**
     * Returns the backend's JSON state itself; tests change it in place before launching so the
     * app's later requests meet the changed data.
     */
    private static JSONObject state() throws Exception {
        return AppHost.backend().state;
    }

    /**
     * commit() writes synchronously, so the value is stored before the activity under test starts
     * and reads it.
     */
    private static void prefs(String key, int value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putInt(key, value).commit();
    }

    /**
     * Common opening for the update tests: start the splash, settle, and require the latest dialog
     * to be a PermissionDialog. It then accepts that dialog and returns the activity reported
     * after 1500 ms.
     */
    private Activity agreeToConsent() throws Exception {
        host.start(SplashActivity.class, new Intent());
        host.settle();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof PermissionDialog);
        consent.findViewById(R.id.tv_dialog_per_yes).performClick();
        return host.runFor(1500);
    }

    @Test
    public void firstRunAsksConsentThenGuidesToLogin() throws Exception {
        host.start(SplashActivity.class, new Intent());
        host.settle();
        // The agreement link is tapped first; after the agreement screen is finished, the same
        // consent dialog is expected to still be the latest one and is accepted at the
        // tv_dialog_per_yes tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_per_agreement).performClick();
        Activity agreement = host.settle();
        assertEquals(AgreementActivity.class, agreement.getClass());
        // The default -1 tells a missing extra apart from a real 0, so this checks that the link
        // passed type 0.
        assertEquals(0, agreement.getIntent().getIntExtra("type", -1));
        agreement.finish();
        host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_per_yes).performClick();
        Activity guide = host.runFor(1500);
        assertEquals(GuideActivity.class, guide.getClass());
        ViewPager pages = guide.findViewById(R.id.vp);
        // Jumps to the third page (index 2) without animation. clickVisible then clicks only a
        // tv_gui_go view that is shown, because findViewById could return one that is not.
        pages.setCurrentItem(2, false);
        host.settle();
        clickVisible(guide, R.id.tv_gui_go);
        assertEquals(NewLoginActivity.class, host.settle().getClass());
    }

    @Test
    public void offeredUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        // Setting the backend's current version to 4.1.0 is what these update tests rely on to
        // bring up the update dialog.
        state().getJSONObject("version").put("current", "4.1.0");
        // Both storage permissions are granted before launch, so the download is expected to run
        // without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        agreeToConsent();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upversion_dialog_up).performClick();
        Intent install = null;
        // Polls up to 40 times in 100 ms steps, at most 4000 ms of run time, keeping the last
        // intent in host.systemIntents. If none arrives, install stays null and the test fails on
        // getType().
        for (int i = 0; i < 40 && install == null; i++) {
            host.runFor(100);
            install = host.systemIntents.isEmpty() ? null : host.systemIntents.get(host.systemIntents.size() - 1);
        }
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The downloaded bytes are read back from update.apk in the cache directory and decoded as
        // UTF-8; the whole content must match.
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "update.apk");
        assertEquals("release 4.1.0", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
    }

    @Test
    public void updateIsOfferedAndForcedUpdateClosesTheApp() throws Exception {
        // force set to 1 makes the offered update mandatory; declining it with
        // tv_upversion_dialog_clean is expected to finish the splash.
        state().getJSONObject("version").put("current", "4.1.0").put("force", 1);
        Activity splash = agreeToConsent();
        assertEquals(SplashActivity.class, splash.getClass());
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        update.findViewById(R.id.tv_upversion_dialog_clean).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInDriverReachesTheDriverHome() throws Exception {
        // Turning the first advert off lets the splash route on without the advert countdown.
        state().getJSONArray("adverts").getJSONObject(0).put("on", false);
        AppHost.loginDriver("13800000001", "driver123");
        // These two preferences are the same values restart() writes, marking the guide and the
        // consent dialog as already seen.
        prefs("guide", 114);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("permissionDialog", true).commit();
        host.start(SplashActivity.class, new Intent());
        assertEquals(MainActivity.class, host.runFor(1500).getClass());
    }

    @Test
    public void driverSeesTheLaunchAdvertCountdownThenHome() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        prefs("guide", 114);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("permissionDialog", true).commit();
        Activity splash = host.start(SplashActivity.class, new Intent());
        host.runFor(1500);
        // At 1500 ms the skip view is visible and the splash is still in front. After another 4500
        // ms, 6000 in total, MainActivity is expected.
        assertEquals(View.VISIBLE, splash.findViewById(R.id.tv_splash_skip).getVisibility());
        assertEquals(SplashActivity.class, host.current().getClass());
        assertEquals(MainActivity.class, host.runFor(4500).getClass());
    }

    @Test
    public void advertClickOpensItsPageAndIsCounted() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity splash = restart();
        splash.findViewById(R.id.rl_splash_advertisement).performClick();
        Activity page = host.settle();
        assertEquals(ADDetailWebActivity.class, page.getClass());
        // The page's title extra and the backend's click count of 1 on the first advert both come
        // from that advert's record.
        assertEquals("新司机奖励", page.getIntent().getStringExtra("title"));
        assertEquals(1, state().getJSONArray("adverts").getJSONObject(0).getInt("clicks"));
    }

    @Test
    public void advertWithoutAnImageStillLeadsHome() throws Exception {
        // An empty image string must not stall start-up; the usual 1500 ms restart still has to
        // end on MainActivity.
        state().getJSONArray("adverts").getJSONObject(0).put("image", "");
        AppHost.loginDriver("13800000001", "driver123");
        assertEquals(MainActivity.class, restart().getClass());
    }

    @Test
    public void merchantIsRoutedToTheOperatorHome() throws Exception {
        // loginMerchant stores a merchant session, and start-up is expected to pick OPMainActivity
        // instead of MainActivity.
        AppHost.loginMerchant("13900000001");
        assertEquals(OPMainActivity.class, restart().getClass());
    }

    @Test
    public void driverStillRegisteringIsLoggedOutToLogin() throws Exception {
        state().getJSONArray("adverts").getJSONObject(0).put("on", false);
        // Account 13800000002 is, per this test's name, a driver still registering. Start-up is
        // expected to show login and leave an empty token, checked with the "x" default as in
        // SettingsTest.
        AppHost.loginDriver("13800000002", "driver456");
        assertEquals(NewLoginActivity.class, restart().getClass());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("token", "x"));
    }

    /** Starts the app again after the consent and the guide were seen once. */
    private Activity restart() throws Exception {
        prefs("guide", 114);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putBoolean("permissionDialog", true).commit();
        host.start(SplashActivity.class, new Intent());
        // Callers compare the class of the returned activity to see where start-up routed.
        return host.runFor(1500);
    }

    @Test
    public void expiredSessionLeadsBackToLogin() throws Exception {
        // No login call here: user type 1 and the token "expired" go straight into the
        // preferences, so start-up checks a session the backend treats as expired.
        prefs("sp_user_type", 1);
        prefs("guide", 114);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putBoolean("permissionDialog", true).putString("token", "expired").commit();
        state().getJSONArray("adverts").getJSONObject(0).put("on", false);
        host.start(SplashActivity.class, new Intent());
        host.runFor(1500);
        Dialog relogin = ShadowDialog.getLatestDialog();
        assertTrue(relogin instanceof SingleDialog);
        relogin.findViewById(R.id.tv_dialog_single_queren).performClick();
        assertEquals(NewLoginActivity.class, host.settle().getClass());
        // The default here is "", so unlike the other token checks this passes whether the token
        // was emptied or removed.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("token", ""));
    }

    /**
     * Scans the window's touchable views and clicks the first one with this id that isShown(). If
     * none matches, it throws with the id's resource entry name.
     */
    private static void clickVisible(Activity activity, int id) {
        for (View view : activity.getWindow().getDecorView().getTouchables()) {
            if (view.getId() == id && view.isShown()) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no visible view " + activity.getResources().getResourceEntryName(id));
    }
}
