/*
 * Covers going on and off duty from the home screen for driver d1, reading the driver record
 * straight from the backend after each step. home() prepares text-to-speech and permissions, logs
 * in and starts the home; startWork presses the start button and returns whichever screen is then
 * in front. Going on duty sets workStatus to 1 and speaks a line. Going off duty, with prefs
 * marking the driver as on duty, sets it back to 0 and reports the stored online seconds. The
 * other tests stop the start at the health report, face check, exam and local clock checks.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.DriverHealthActivity;

import app.driver.fragment.MainFragment;
import app.speech.TtsManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import backend.AppHost;

/** Going on duty through the code's checks, and going off duty. */
@RunWith(RobolectricTestRunner.class)
public class DutyTest {

    private final AppHost host = new AppHost();

    /**
     * Returns the live driver object, so puts on it change what the app loads next.
     */
    private static JSONObject driver() throws Exception {
        return AppHost.backend().findById("accounts", "d1").getJSONObject("driver");
    }

    private Activity home() throws Exception {
        // The TTS shadow must report Chinese as available, and the shared TtsManager be released,
        // before the home starts. The spoken-text checks then read the latest ShadowTextToSpeech
        // instance.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        TtsManager.getInstance(RuntimeEnvironment.getApplication()).release();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppHost.loginDriver("13800000001", "driver123");
        host.start(MainActivity.class, new Intent());
        return host.settle();
    }

    private Activity startWork(Activity home) throws Exception {
        home.findViewById(R.id.tv_fragment_wait_two_start).performClick();
        return host.settle();
    }

    @Test
    public void goingOnDutyPassesTheChecksAndTurnsTheWorkStatusOn() throws Exception {
        Activity home = startWork(home());
        assertEquals(1, driver().getInt("workStatus"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_fragment_main_close_car).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.tv_fragment_wait_two_start).getVisibility());
        assertEquals("已出车，开始听单了", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void goingOffDutyTurnsTheWorkStatusOffAndReportsTheOnlineTime() throws Exception {
        driver().put("workStatus", 1);
        // regStatus 1000, isOpenCar 1 and online_seconds 300 in the config prefs make the home
        // open already on duty. The 300 must then reach the backend as onlineSeconds.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putInt("regStatus", 1000).putInt("isOpenCar", 1).putInt("online_seconds", 300).commit();
        Activity home = home();
        home.findViewById(R.id.tv_fragment_main_close_car).performClick();
        // Going off duty asks for confirmation first.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ask_right).performClick();
        host.settle();
        assertEquals(0, driver().getInt("workStatus"));
        assertEquals(300, driver().getInt("onlineSeconds"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_fragment_wait_two_start).getVisibility());
        assertEquals("收车了，请好好休息吧", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void healthReportFaceCheckAndExamStopTheWay() throws Exception {
        driver().put("healthDue", 1);
        MainActivity home = (MainActivity) home();
        // With healthDue 1, the start button opens the health report screen instead of starting
        // work.
        assertEquals(DriverHealthActivity.class, startWork(home).getClass());
        host.current().finish();
        driver().put("healthDue", 0).put("faceCheck", 1).put("examineStatus", 0);
        ((MainFragment) home.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        host.settle();
        startWork(home);
        // Face verification cannot run here. The failure shows a toast, and the backend counts one
        // failed attempt.
        assertTrue(ShadowToast.showedToast("当前环境无法进行人脸核身"));
        assertEquals(1, driver().getInt("faceFails"));
        driver().put("faceCheck", 0);
        startWork(home);
        // With examineStatus 0 an exam dialog appears. Starting it opens the study screen, and the
        // driver stays off duty.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_examination_start).performClick();
        assertEquals(StudyActivity.class, host.settle().getClass());
        assertEquals(0, driver().getInt("workStatus"));
    }

    // Instrumented, the home fragment reads Robolectric's device clock, far from the server's time.
    @Test
    @Config(instrumentedPackages = "app.driver.fragment")
    public void wrongLocalClockIsRefused() throws Exception {
        startWork(home());
        assertTrue(ShadowToast.showedToast("本地时间不正确，请调整后再出车"));
        assertEquals(0, driver().getInt("workStatus"));
    }
}
