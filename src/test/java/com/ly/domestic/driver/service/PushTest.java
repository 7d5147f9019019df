/*
 * Sends pushes through the in-memory backend and checks how the home screen reacts. A message push
 * should be saved to the local database, turn on the unread dot and be spoken exactly once. A
 * work-status push should show its text in a toast and move the home to the state the server now
 * reports. Two order pushes in a row should leave a single order banner on whichever screen is in
 * front. A shared helper resets speech, logs in and opens the home screen before each scenario.
 */
package com.ly.domestic.driver.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

import app.speech.TtsManager;
import backend.AppHost;
import cn.jpush.android.api.PushDelivery;

/** Pushes through the one registered handler, and their voice prompt. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private final AppHost host = new AppHost();

    /**
     * Marks Chinese as available to the shadow text-to-speech engine and releases the shared
     * speech manager, so state from an earlier test is not carried into this one.
     */
    private MainActivity home() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        TtsManager.getInstance(RuntimeEnvironment.getApplication()).release();
        AppHost.loginDriver("13800000001", "driver123");
        MainActivity home = host.start(MainActivity.class, new Intent());
        host.settle();
        return home;
    }

    @Test
    public void messagePushIsStoredDottedAndSpokenOnce() throws Exception {
        AppHost.backend().state.put("messages", new org.json.JSONArray()); // a driver with no message yet
        MainActivity home = home();
        // Login must have set the alias the backend pushes to, and every push below is addressed
        // to it.
        assertEquals("internal_driver_13800000001", PushDelivery.alias());
        assertEquals(View.INVISIBLE, home.findViewById(R.id.iv_main_left_tips).getVisibility());
        // The message is put on the backend before the push, with the same id 501 the push
        // carries, so anything the app fetches on receipt matches it.
        JSONObject message = new JSONObject().put("id", 501).put("accountId", "d1").put("type", 2)
                .put("title", "保险到期").put("content", "请更新车辆保险").put("time", "2026-12-16 10:00").put("read", false);
        AppHost.backend().state.put("messages", new org.json.JSONArray().put(message));
        // Code 2400 in the extras marks a message push. Title and content go both as push fields
        // and inside the extras.
        AppHost.backend().push("internal_driver_13800000001", "保险到期", "请更新车辆保险", new JSONObject().put("code", 2400)
                .put("id", 501).put("messageTitle", "保险到期").put("messageContent", "请更新车辆保险"));
        host.settle();
        assertEquals(501, DomesticApplication.getInstance().getDaoSession().getJPushMessageBeanDao().loadAll().get(0).getMessageId());
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_main_left_tips).getVisibility());
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // Counting occurrences, rather than checking only the last entry, catches a prompt spoken
        // twice. The expected text is the title followed directly by the content.
        assertEquals(1, Collections.frequency(shadowOf(tts).getSpokenTextList(), "保险到期请更新车辆保险"));
    }

    @Test
    public void workStatusPushShowsItsTextAndTheHomeTakesTheServersState() throws Exception {
        // The server starts with the driver on duty (workStatus 1). With regStatus 1000 and
        // isOpenCar 1 in the local config, the home is expected to show its close-car button.
        AppHost.backend().findById("accounts", "d1").getJSONObject("driver").put("workStatus", 1);
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putInt("regStatus", 1000).putInt("isOpenCar", 1).commit();
        MainActivity home = home();
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_fragment_main_close_car).getVisibility());
        // The server changes to off duty before the push, so the start button can only appear if
        // the home takes the server's state after code 2600 arrives.
        AppHost.backend().findById("accounts", "d1").getJSONObject("driver").put("workStatus", 0);
        AppHost.backend().push("internal_driver_13800000001", "收车", "平台已为您收车",
                new JSONObject().put("code", 2600).put("messageContent", "平台已为您收车"));
        host.settle();
        assertEquals("平台已为您收车", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_fragment_wait_two_start).getVisibility());
    }

    @Test
    public void serialOrderPushShowsOneBannerOnTheScreenInFront() throws Exception {
        home();
        com.ly.domestic.driver.activity.SetActivity settings = host.start(com.ly.domestic.driver.activity.SetActivity.class, new Intent());
        // Codes 3000 and 3200 are sent for the same order, each settled before the next. A banner
        // for each push would leave two dialogs showing.
        for (int code : new int[]{3000, 3200}) {
            AppHost.backend().push("internal_driver_13800000001", "连环订单", "", new JSONObject().put("code", code).put("orderId", "o-1"));
            host.settle();
        }
        java.util.List<android.app.Dialog> banners = new java.util.ArrayList<>();
        // The shadow keeps every dialog ever shown, so only those still showing count.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog instanceof app.dialog.OrderMoreDialog && dialog.isShowing()) banners.add(dialog);
        }
        assertEquals(1, banners.size());
        // The banner's context wraps the settings screen, which shows the banner went to the
        // screen in front and not to the home.
        assertEquals(settings, ((android.content.ContextWrapper) banners.get(0).getContext()).getBaseContext());
    }
}
