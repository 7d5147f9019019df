/*
 * Drives the order settings screen and reads the results back from the backend's driver record.
 * The first test turns listening off, picks a car type, a navigation entry and a destination found
 * by search. It then checks the saved fields, that a new booking stays at status 10, and that a
 * fresh settings screen shows the saved choices. The other tests check the self-check screen's
 * text for a frozen driver on duty, and that a destination is refused with a toast once today's
 * count is used up.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.ly.domestic.driver.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** Order settings: listening mode, car types and the destination are saved in the backend and read back. */
@RunWith(RobolectricTestRunner.class)
public class OrderSetTest {

    private final AppHost host = new AppHost();

    @Test
    public void settingsAreSavedAndReadBack() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        // Not a guarantee driver: those get a notice instead of the destination search.
        JSONObject driver = AppHost.backend().findById("accounts", "d1").getJSONObject("driver").put("minGuarantee", 0);
        Activity set = host.start(OrderSetActivityTwo.class, new Intent());
        host.settle();
        // Turns listening off; this is what leaves pickUpStatus at 0 below.
        set.findViewById(R.id.iv_order_set_two_order).performClick();
        set.findViewById(R.id.rl_order_set_car_type).performClick();
        Activity types = host.settle();
        RecyclerView list = types.findViewById(R.id.recyclerView);
        // Clicks the third laid-out row of the car-type list; afterwards the record's carTypeIds
        // must read 2,1.
        list.getChildAt(2).performClick();
        host.settle();
        // Each picker is finished by hand so the settings screen is in front again for its next
        // click.
        types.finish();
        set.findViewById(R.id.rl_order_set_nav).performClick();
        Activity navigation = host.settle();
        ((RecyclerView) navigation.findViewById(R.id.recyclerView)).getChildAt(0).performClick();
        navigation.finish();
        set.findViewById(R.id.address).performClick();
        Activity search = host.settle();
        ((EditText) search.findViewById(R.id.et)).setText("虹桥");
        // Typing starts the search, and settle() hands back the search screen with its result
        // list. The first result is chosen as the destination.
        list = host.settle().findViewById(R.id.rv);
        list.getChildAt(0).performClick();
        host.settle();
        assertEquals(0, driver.getInt("pickUpStatus"));
        assertEquals("2,1", driver.getString("carTypeIds"));
        // On duty with listening off: a booking of its car type is not assigned, though the car types turned auto-assign on.
        driver.put("workStatus", 1);
        // The booking is for city 310100, product 11 and car type 1, one hour ahead. The returned
        // order's status must stay 10.
        assertEquals(10, AppHost.backend().book(new JSONObject().put("cityId", "310100").put("productId", 11).put("carTypeId", 1)
                .put("orderType", 0).put("price", "56.00").put("useTimeStamp", System.currentTimeMillis() + 3600000)).getInt("status"));
        Activity again = host.start(OrderSetActivityTwo.class, new Intent());
        host.settle();
        String shown = AppHost.describe(again);
        // describe() gives the screen's text, which is also passed as the failure message. It must
        // hold the saved car types, the station, the remaining count and the navigation choice.
        assertTrue(shown, shown.contains("经济型,舒适型") && shown.contains("上海虹桥站") && shown.contains("今天剩余2次")
                && shown.contains("高德导航"));
    }

    @Test
    public void selfCheckReportsTheDriversState() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        // workStatus 1 together with frozen 2 must make the report contain both phrases asserted
        // below.
        AppHost.backend().findById("accounts", "d1").getJSONObject("driver").put("workStatus", 1).put("frozen", 2);
        Activity check = host.start(OrderTestActivity.class, new Intent());
        // The self-check screen runs for 8000 ms of host time before its text is read.
        String shown = AppHost.describe(host.runFor(8000));
        assertTrue(shown, shown.contains("平台冻结") && shown.contains("状态异常"));
    }

    @Test
    public void destinationIsRefusedPastTheDailyCount() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        // Three uses dated today, in the yyyy-MM-dd form, make the count used up before the search
        // screen opens.
        AppHost.backend().findById("accounts", "d1").getJSONObject("driver").put("destinationTimes", 3)
                .put("destinationDay", new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        Activity search = host.start(SearchLocationActivity.class, new Intent());
        ((EditText) search.findViewById(R.id.et)).setText("浦东");
        ((RecyclerView) host.settle().findViewById(R.id.rv)).getChildAt(0).performClick();
        host.settle();
        assertEquals("今天的顺路次数已用完", ShadowToast.getTextOfLatestToast());
        // After the refusal the search screen stays open rather than returning a destination.
        assertFalse(search.isFinishing());
    }
}
