/*
 * Two flows for driver 13800000001. In the first, the FAQ screen's nested lists lead to an answer
 * page whose URL carries an Authorization query parameter. Its title-bar button then opens
 * CustomerActivity, whose call button produces a tel: intent. In the second, AlarmActivity sends
 * the driver's stored position to the backend and dials 110. Dial intents are read from
 * host.systemIntents, and the alarm is read back from the backend's "alarms" array.
 */
package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.ADDetailWebActivity;
import com.ly.domestic.driver.activity.CustomerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.AppHost;

/** Customer service: the FAQ with an answer's page, the contacts' dial, the call-police screen. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {

    private final AppHost host = new AppHost();

    @Test
    public void faqAnswerOpensItsPageAndCustomerServiceDials() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity faq = host.start(CustomerProblemActivity.class, new Intent());
        host.settle();
        RecyclerView categories = faq.findViewById(R.id.recyclerView);
        // The FAQ list nests one RecyclerView per category. Outer position 1 is a category, and
        // position 1 of its item_recycler_one list is the question whose answer is faq-q2.html.
        RecyclerView questions = categories.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_recycler_one);
        questions.findViewHolderForAdapterPosition(1).itemView.performClick();
        Activity answer = host.settle();
        assertEquals(ADDetailWebActivity.class, answer.getClass());
        String page = shadowOf((WebView) answer.findViewById(R.id.webView)).getLastLoadedUrl();
        // Only the prefix is compared, so any Authorization value after it passes.
        assertTrue(page, page.startsWith(AppHost.backend().origin() + "/pages/faq-q2.html?Authorization="));
        answer.finish();
        host.settle();

        faq.findViewById(R.id.iv_title_right).performClick();
        Activity contacts = host.settle();
        assertEquals(CustomerActivity.class, contacts.getClass());
        contacts.findViewById(R.id.tv_customer_call).performClick();
        host.settle();
        // get(0) expects the dial to be the first system intent captured in this test.
        assertEquals("tel:4000000000", host.systemIntents.get(0).getData().toString());
    }

    @Test
    public void alarmIsSentWithThePositionAndDials110() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        // Replaces the backend's locations with a single point for account d1 with no order, at
        // 31.23, 121.47. The alarm sent is expected to carry this point.
        AppHost.backend().state.put("locations", new org.json.JSONArray().put(new JSONObject()
                .put("accountId", "d1").put("orderId", "").put("lat", 31.23).put("lng", 121.47).put("time", 1L)));
        Activity alarm = host.start(AlarmActivity.class, new Intent());
        alarm.findViewById(R.id.call).performClick();
        host.settle();
        assertEquals("tel:110", host.systemIntents.get(0).getData().toString());
        JSONObject sent = AppHost.backend().state.getJSONArray("alarms").getJSONObject(0);
        // A delta of 0 demands exactly the latitude stored above.
        assertEquals(31.23, sent.getDouble("lat"), 0);
    }
}
