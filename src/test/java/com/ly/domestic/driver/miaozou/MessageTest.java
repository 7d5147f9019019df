/*
 * Opens the message centre for driver 13800000001 and checks its unread dots against the backend's
 * messages. Opening and leaving the personal list hides that list's dot while the system dot
 * stays. A second test opens the list for noticeType 2 and deletes the first row, which must
 * remove message "3" from the backend.
 */
package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.AppHost;

/** Messages: new messages show unread dots; a list read clears its dot; a message deleted. */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private final AppHost host = new AppHost();

    @Test
    public void readingTheListClearsItsDot() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity centre = host.start(MessageActivity.class, new Intent());
        host.settle();
        assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_message_person_tips).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_message_notice_tips).getVisibility());
        // The personal row previews a message's text from the backend data.
        assertEquals("您的冲单奖励 50 元已到账。", ((TextView) centre.findViewById(R.id.tv_message_person_info)).getText().toString());
        centre.findViewById(R.id.rl_person).performClick();
        Activity list = host.settle();
        assertEquals(MessageListActivity.class, list.getClass());
        // Finishing the list and settling returns to the centre. It must then hide the personal
        // dot as INVISIBLE, while the system dot stays VISIBLE because that list was not opened.
        list.finish();
        host.settle();
        assertEquals(View.INVISIBLE, centre.findViewById(R.id.iv_message_person_tips).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(R.id.iv_message_system_tips).getVisibility());
    }

    @Test
    public void deletedMessageLeavesTheBackend() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity list = host.start(MessageListActivity.class, new Intent().putExtra("noticeType", 2));
        host.settle();
        RecyclerView rows = list.findViewById(R.id.rv_message_list);
        // The delete control is inside the first laid-out row; for noticeType 2 that row holds
        // message id 3.
        rows.getChildAt(0).findViewById(R.id.ll_item_message_del).performClick();
        host.settle();
        assertNull(AppHost.backend().findById("messages", "3"));
    }
}
