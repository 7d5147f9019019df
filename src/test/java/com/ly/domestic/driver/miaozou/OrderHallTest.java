/*
 * Covers the order hall for driver 13800000001. An order reached from MainActivity is grabbed from
 * its detail and assigned in the backend. The two popup menus filter by product and sort by time.
 * Scrolling to the end loads a further page. Every check reads order ids from the
 * OrderHallAdapter's data through shown(), filtered by id prefix. That way rows that are not laid
 * out still count.
 */
package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MainActivity;
import com.ly.domestic.driver.bean.OrderHallBean;
import com.ly.domestic.driver.miaozou.adapter.OrderHallAdapter;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.AppHost;

/** Order hall: the dispatch pool lists the open orders that fit the driver; one is grabbed from its detail. */
@RunWith(RobolectricTestRunner.class)
public class OrderHallTest {

    private final AppHost host = new AppHost();

    @Test
    public void hallOrderIsGrabbedFromItsDetail() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity main = host.start(MainActivity.class, new Intent());
        host.settle();
        main.findViewById(R.id.ll_main_fragment_hall).performClick();
        Activity hall = host.settle();
        assertEquals(OrderHallActivity.class, hall.getClass());
        RecyclerView list = hall.findViewById(R.id.recyclerView);
        // The row is found by id in the adapter data, because open orders from other areas also
        // appear and shift the position of o-hall-2.
        int row = shown(hall, "o-").indexOf("o-hall-2");
        list.scrollToPosition(row);
        host.settle();
        // After scrolling and settling, the holder for that position is bound; clicking it opens
        // the order detail, where tv_order_info_up grabs it.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Activity detail = host.settle();
        detail.findViewById(R.id.tv_order_info_up).performClick();
        detail = host.settle();
        // The grab must show up in the backend: the order now belongs to d1 with status 20.
        JSONObject order = AppHost.backend().findById("orders", "o-hall-2");
        assertEquals("d1", order.getString("accountId"));
        assertEquals(20, order.getInt("status"));
    }

    @Test
    public void hallFiltersByProductAndSortsByTime() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity hall = host.start(OrderHallActivity.class, new Intent());
        host.settle();
        hall.findViewById(R.id.ll_order_hall_left).performClick();
        // The menus are PopupWindows, so their items are found in the latest popup's content view,
        // not in the activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_item_order_hall_left_3).performClick();
        host.settle();
        // After the product choice, both hall orders remain, listed as o-hall-2 then o-hall-1. The
        // right menu's second item then leaves only o-hall-1.
        assertEquals("[o-hall-2, o-hall-1]", shown(hall, "o-hall").toString());
        hall.findViewById(R.id.ll_order_hall_right).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_item_order_hall_right_2).performClick();
        host.settle();
        assertEquals("[o-hall-1]", shown(hall, "o-hall").toString());
    }

    @Test
    public void hallLoadsTheNextPageAtTheEnd() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        // Books 9 orders in city 310100 with use times 1 ms apart, each with its own addresses, to
        // make the hall hold more than the first load shows.
        for (int i = 0; i < 9; i++) {
            AppHost.backend().book(new JSONObject().put("cityId", "310100").put("productId", 11).put("carTypeId", 1)
                    .put("price", "50.00").put("startLat", 31.2).put("startLng", 121.4).put("depAddress", "起点" + i)
                    .put("endLat", 31.1).put("endLng", 121.3).put("arrAddress", "终点" + i).put("useTimeStamp", 1799000000000L + i));
        }
        Activity hall = host.start(OrderHallActivity.class, new Intent());
        host.settle();
        // The first load shows 10 orders whose ids start with o-. Reaching the last row must load
        // more, after which 11 ids start with o-hall.
        assertEquals(10, shown(hall, "o-").size());
        RecyclerView list = hall.findViewById(R.id.recyclerView);
        // Scrolling to the last adapter position is the step that triggers loading the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
        assertEquals(11, shown(hall, "o-hall").size());
    }

    /** The ids the hall shows that start with the prefix ("o-hall": this area's orders, among other areas' open ones). */
    private static List<String> shown(Activity hall, String prefix) {
        // Casts each data item to OrderHallBean and keeps matching ids in adapter order, so the
        // list returned follows the order shown.
        List<String> ids = new ArrayList<>();
        for (Object order : ((OrderHallAdapter) ((RecyclerView) hall.findViewById(R.id.recyclerView)).getAdapter()).getData()) {
            if (((OrderHallBean) order).getOrderId().startsWith(prefix)) {
                ids.add(((OrderHallBean) order).getOrderId());
            }
        }
        return ids;
    }
}
