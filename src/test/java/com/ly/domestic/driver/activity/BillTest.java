/*
 * Exercises the bill screens shown after service for driver d1, using backend orders o-serve-3
 * (metered) and o-serve-4 (fixed price). openBill starts the metered screen with the extras the
 * order screen would pass. The tests read the computed amount, type extra fees into the two fee
 * fields and confirm. They then check the order's status in the backend (300 before, 400 after)
 * and the amount shown. One test checks the fee field's input rules directly through its Editable.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** The bill after service: price from the trip and the city's rule, extra fees, confirm, pricing rule. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    private final AppHost host = new AppHost();

    /**
     * Reads a view's current text by id; a ClassCastException follows if the id is not a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The metered bill screen as the order screen opens it after finishing o-serve-3 (3.21 km, 25 min driven). */
    private Activity openBill() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        // The kilo extra of 3.90 is not what the price uses: the expected 22.03 only works out
        // with the trip's 3.21 km.
        host.start(OrderBillRealNoPriceActivity.class, new Intent().putExtra("orderId", "o-serve-3")
                .putExtra("orderType", 1).putExtra("kilo", "3.90").putExtra("minute", "25"));
        return host.settle();
    }

    @Test
    public void confirmedBillFinishesTheOrderAndShowsTheRule() throws Exception {
        // 14 + 0.525 + 7.5 = 22.025, which is shown rounded as 22.03.
        Activity bill = openBill();
        // 14 start fee (3 km, 10 min) + 0.21 km x 2.5 + 15 min x 0.5
        assertEquals("22.03", text(bill, R.id.tv_money_detail_amount));
        ((EditText) bill.findViewById(R.id.et_order_bill_1)).setText("20");
        ((EditText) bill.findViewById(R.id.et_order_bill_2)).setText("10");
        bill.findViewById(R.id.tv_order_bill_real_no_price_up).performClick();
        host.settle();
        // Confirming takes the ask dialog's right button, and the status reaches 400 only after
        // that click.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ask_right).performClick();
        Activity his = host.settle();
        assertEquals(OrderHisBillNoPriceActivity.class, his.getClass());
        assertEquals(400, AppHost.backend().findById("orders", "o-serve-3").getInt("status"));
        // 52.03 is the metered 22.03 plus the 20 and 10 typed into the two fee fields.
        assertEquals("52.03", text(his, R.id.tv_money_detail_amount));
        his.findViewById(R.id.tv_order_bill_price_valuation).performClick();
        Activity rule = host.settle();
        assertEquals(PricingRuleActivity.class, rule.getClass());
    }

    @Test
    public void extraFeeAboveTheLimitIsRefused() throws Exception {
        Activity bill = openBill();
        ((EditText) bill.findViewById(R.id.et_order_bill_2)).setText("100.01");
        bill.findViewById(R.id.tv_order_bill_real_no_price_up).performClick();
        host.settle();
        // 100.01 in the parking field is refused with the toast naming the limit of 100, and the
        // order stays at status 300.
        assertEquals("停车费不能大于100", ShadowToast.getTextOfLatestToast());
        assertEquals(300, AppHost.backend().findById("orders", "o-serve-3").getInt("status"));
    }

    @Test
    public void feeWithADecimalCanStillBeCorrected() throws Exception {
        EditText parking = (EditText) openBill().findViewById(R.id.et_order_bill_2);
        parking.setText("12.5");
        // Replacing "12" in "12.5" with "15" gives "15.5". Appending another 5 is then dropped, so
        // the field keeps at most one decimal digit.
        parking.getText().replace(0, 2, "15");
        assertEquals("15.5", parking.getText().toString());
        parking.getText().append("5");
        assertEquals("15.5", parking.getText().toString());
    }

    @Test
    public void fixedPriceBillAddsTheExtraFeesToThePrice() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity bill = host.start(OrderBillPriceActivity.class, new Intent().putExtra("orderId", "o-serve-4")
                .putExtra("orderType", 0).putExtra("where", 1).putExtra("kilo", "39.80").putExtra("minute", "50"));
        host.runFor(2000);
        ((EditText) bill.findViewById(R.id.et_order_bill_1)).setText("30");
        bill.findViewById(R.id.tv_order_bill_price_goMain).performClick();
        host.runFor(2000);
        assertEquals(400, AppHost.backend().findById("orders", "o-serve-4").getInt("status"));
        // 150.00 is the fixed price plus the 30 typed in, so this order's price is 120.00. Once
        // the order is finished, the same button is relabelled to continue taking orders.
        assertEquals("150.00", text(bill, R.id.tv_money_detail_amount));
        assertEquals("继续接单", text(bill, R.id.tv_order_bill_price_goMain));
    }
}
