package app.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.OrderBillPriceActivity;
import com.ly.domestic.driver.miaozou.OrderServiceTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.AppHost;

/** J26 awaiting service in the home's fragment (no screen of the app shows it: the host does): a finished order opens its bill. */
@RunWith(RobolectricTestRunner.class)
public class AcceptOrderFragmentTest {

    private final AppHost host = new AppHost();

    @Test
    public void finishedOrderOpensItsBill() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        AppHost.backend().findById("orders", "o-hall-1").put("accountId", "d1").put("status", 300);
        FragmentActivity home = host.start(FragmentActivity.class, new Intent());
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, AcceptOrderFragment.newInstance()).commitNow();
        host.settle();
        RecyclerView list = home.findViewById(R.id.rv_more_accept);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        host.settle();
        list.findViewHolderForAdapterPosition(OrderServiceTest.row(list, "o-hall-1")).itemView.performClick();
        Activity bill = host.settle();
        assertEquals(OrderBillPriceActivity.class, bill.getClass());
        assertEquals("o-hall-1", bill.getIntent().getStringExtra("orderId"));
    }
}
