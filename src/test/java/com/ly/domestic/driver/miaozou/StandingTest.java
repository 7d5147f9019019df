/*
 * Checks the driver's reward, guarantee, success-rate, level and points screens by tapping through
 * them under Robolectric and reading the figures they show from the backend's data. The @Before
 * method logs the driver in and then starts MainActivity, and every test begins from that home
 * screen held in main. Each step taps a view and calls host.settle(), and the activity it returns
 * is taken as the screen the tap opened. The text, rows and bubble helpers then read labels,
 * adapter data and a progress view's private text field.
 */
package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.DriverLevelActivity;
import com.ly.domestic.driver.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.AppHost;

/** Rewards and standing: reward activities, guarantee, success rate, level, points and level activities. */
@RunWith(RobolectricTestRunner.class)
public class StandingTest {

    private final AppHost host = new AppHost();
    /**
     * The driver home started in startHome; each test opens its first screen from it.
     */
    private Activity main;

    @Before
    public void startHome() throws Exception {
        // The login comes first so the home screen starts with a driver session.
        AppHost.loginDriver("13800000001", "driver123");
        main = host.start(MainActivity.class, new Intent());
        host.settle();
    }

    /**
     * Taps the view with that id on from and returns what host.settle() hands back, the screen
     * expected to be in front after the tap.
     */
    private Activity open(Activity from, int id) throws Exception {
        from.findViewById(id).performClick();
        return host.settle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void rewardActivitiesCountTheFinishedOrders() throws Exception {
        String running = AppHost.describe(open(main, R.id.ll_main_fragment_gift));
        assertTrue(running, running.contains("[今日冲单奖]") && running.contains("[2] [/3单]") && running.contains("[10]"));
        // The right-hand title button on the running list switches to ended activities. That
        // screen is read from host.current() rather than from main.
        String ended = AppHost.describe(open(host.current(), R.id.tv_title_right));
        assertTrue(ended, ended.contains("[上周冲单奖]") && ended.contains("[1] [/5单]"));
    }

    @Test
    public void rulesOfTheDayOpenTheirDetail() throws Exception {
        Activity rules = host.start(DriverRewardTwoActivity.class, new Intent());
        host.settle();
        // Taps row 0 of the rules list through WalletTest's clickRow; the detail it opens is
        // expected to have two rows in its rv list.
        com.ly.domestic.driver.activity.WalletTest.clickRow(rules, R.id.rv, 0);
        Activity detail = host.settle();
        assertEquals("今日冲单奖", text(detail, R.id.tv_title_content));
        assertEquals(2, rows(detail));
        // The detail is closed, then the rules screen moves on a day, and its first row's title
        // becomes the next day's reward.
        detail.finish();
        rules.findViewById(R.id.afterday).performClick();
        host.settle();
        assertEquals("明日早高峰奖", text(rules, R.id.item_driverreward_title));
    }

    @Test
    public void guaranteeOfTheDayAndItsAreas() throws Exception {
        Activity areas = open(main, R.id.ll_fragment_wait_two_onlinetime);
        Object map = ((com.amap.api.maps.MapView) areas.findViewById(R.id.order_info_map)).getMap();
        // The map keeps its shapes in a private field named polygons, which is read by reflection;
        // two are expected for the day's guarantee areas.
        java.lang.reflect.Field polygons = map.getClass().getDeclaredField("polygons");
        polygons.setAccessible(true);
        assertEquals(2, ((List<?>) polygons.get(map)).size());
        areas.finish();
        // The left drawer button opens the personal page, and its time-query row opens the day's
        // guarantee progress.
        Activity today = open(open(main, R.id.rl_main_left), R.id.rl_personal_time_query);
        assertEquals("已完成在线时长", bubble(today, R.id.bpv_morning));
        assertEquals("已在线0分钟", bubble(today, R.id.bpv_evening));
        assertEquals("已在线240分钟", bubble(today, R.id.bpv));
        assertEquals("已完成2单", bubble(today, R.id.bpv_order));
    }

    /** The bubble text a progress view draws. */
    private static Object bubble(Activity activity, int id) throws Exception {
        // BubbleProgressView keeps its caption in a private field named text, so reflection reads
        // it; the value comes back as Object and assertEquals compares it with the expected
        // String.
        java.lang.reflect.Field text = com.ly.domestic.driver.view.BubbleProgressView.class.getDeclaredField("text");
        text.setAccessible(true);
        return text.get(activity.findViewById(id));
    }

    @Test
    public void successRateStepsThroughTheDays() throws Exception {
        Activity rate = open(main, R.id.ll_fragment_wait_two_orderrate);
        assertEquals("66%", text(rate, R.id.progress_tv));
        // The previous-day button updates the same screen, so rate is read again rather than the
        // activity that open returns; the rate goes from 66% to 100%.
        open(rate, R.id.beforeday);
        assertEquals("100%", text(rate, R.id.progress_tv));
        assertTrue(text(rate, R.id.time_ordernum).endsWith("完成单数 1"));
    }

    @Test
    public void levelAndPointsByTypeAndTime() throws Exception {
        Activity level = open(main, R.id.iv_main_left_tou);
        assertEquals(DriverLevelActivity.class, level.getClass());
        // The hint texts are read only after 300 more on the host's clock, beyond what the settle
        // inside open runs.
        host.runFor(300);
        assertEquals("92服务分", text(level, R.id.hint_tv1));
        assertEquals("130经验值", text(level, R.id.hint_tv2));
        Activity points = open(level, R.id.hint_ll);
        assertEquals(3, rows(points));
        // The type selector shows a popup window, which is taken as Robolectric's latest popup;
        // its pop_type2 option cuts the points list from 3 rows to 1.
        points.findViewById(R.id.select_type_ll).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_type2).performClick();
        host.settle();
        assertEquals(1, rows(points));
        // The service tag then switches the same points screen again, to 2 rows.
        open(points, R.id.service_tag_rl);
        assertEquals(2, rows(points));
        Activity activities = host.start(LevelActActivity.class, new Intent());
        host.settle();
        assertEquals(2, ((RecyclerView) activities.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }

    /**
     * Counts the adapter's data list rather than getItemCount, which for a BaseQuickAdapter can
     * also count header, footer or load-more rows.
     */
    private static int rows(Activity activity) {
        return ((BaseQuickAdapter) ((RecyclerView) activity.findViewById(R.id.rv)).getAdapter()).getData().size();
    }
}
