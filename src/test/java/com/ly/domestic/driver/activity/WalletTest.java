/*
 * Exercises the wallet of driver 13800000001: the two balances, binding a bank card by number, and
 * withdrawing the available balance into a record under review. It also covers refusal of an
 * unknown bank and of a withdrawal above what remains. Finally, the record list either toasts or
 * opens a detail screen depending on a record's status. Screens are started directly or reached by
 * taps from MainActivity. The text and clickRow helpers read views and click RecyclerView rows.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** Wallet: bank card, withdrawal, records. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    private final AppHost host = new AppHost();

    /**
     * The view must be a TextView; a wrong id gives a NullPointerException and a wrong type a
     * ClassCastException.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Scrolls, then measures and lays the list out at an exact 1080 by 1920 pixels, so a view
     * holder for the position is bound. Without that layout pass, findViewHolderForAdapterPosition
     * can return null.
     */
    public static void clickRow(Activity activity, int list, int position) {
        RecyclerView rows = (RecyclerView) activity.findViewById(list);
        rows.scrollToPosition(position);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void bindCardAndWithdrawTheBalance() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity main = host.start(MainActivity.class, new Intent());
        host.settle();
        main.findViewById(R.id.ll_main_left_money).performClick();
        Activity wallet = host.settle();
        // The later withdrawal takes the 119.50 shown here in the yes_money view; the no_money
        // view's 42.00 is not touched by it.
        assertEquals("119.50", text(wallet, R.id.tv_driver_info_yes_money));
        assertEquals("42.00", text(wallet, R.id.tv_driver_info_no_money));

        wallet.findViewById(R.id.rl_driver_info_bank).performClick();
        Activity bind = host.settle();
        ((EditText) bind.findViewById(R.id.bank_et)).setText("6222021234567890123");
        // bank_ivrl looks up the number entered above before enter submits the binding.
        bind.findViewById(R.id.bank_ivrl).performClick();
        host.settle();
        bind.findViewById(R.id.enter).performClick();
        host.settle();
        // The wallet is finished and opened again from MainActivity, so a fresh screen loads and
        // shows the bound card's bank.
        wallet.finish();
        main.findViewById(R.id.ll_main_left_money).performClick();
        wallet = host.settle();
        assertEquals("中国工商银行", text(wallet, R.id.tv_driver_info_card_name));

        // Applying withdraws the whole 119.50. The record screen shows it under review, and a new
        // DriverInfoActivity then shows 0.00 available.
        wallet.findViewById(R.id.tv_driver_info_apply).performClick();
        Activity applied = host.settle();
        assertEquals("审核中", text(applied, R.id.tv_record_info_status));
        assertEquals("119.50", text(applied, R.id.tv_record_info_money));
        Activity info = host.start(DriverInfoActivity.class, new Intent());
        host.settle();
        assertEquals("0.00", text(info, R.id.tv_driver_info_yes_money));
        wallet.findViewById(R.id.rl_driver_tixian).performClick();
        Activity records = host.settle();
        // Row 0 is the withdrawal just made; a record under review answers with a toast.
        clickRow(records, R.id.rv_present_record, 0);
        assertEquals("提现审核中", ShadowToast.getTextOfLatestToast());
    }
    @Test
    public void unknownBankAndWithdrawalAboveTheBalanceAreRefused() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity bind = host.start(BandBankActivityTwo.class, new Intent());
        host.settle();
        EditText number = (EditText) bind.findViewById(R.id.bank_et);
        // This number must be refused with the error text and a disabled enter button. The 6217…
        // number below then binds a card the backend names 中国建设银行.
        number.setText("6200001234567890");
        bind.findViewById(R.id.bank_ivrl).performClick();
        host.settle();
        assertEquals("暂不支持该银行", text(bind, R.id.tv_band_bank_name_error));
        assertFalse(bind.findViewById(R.id.enter).isEnabled());
        number.setText("6217001234567890");
        bind.findViewById(R.id.bank_ivrl).performClick();
        host.settle();
        bind.findViewById(R.id.enter).performClick();
        host.settle();

        Activity wallet = host.start(DriverInfoActivity.class, new Intent());
        host.settle();
        assertEquals("中国建设银行", text(wallet, R.id.tv_driver_info_card_name));
        wallet.findViewById(R.id.tv_driver_info_apply).performClick();
        // The first apply opens the record screen, which is finished at once. The second apply on
        // the same wallet asks for more than remains and gets the refusal toast.
        host.settle().finish();
        wallet.findViewById(R.id.tv_driver_info_apply).performClick();
        host.settle();
        assertEquals("提现金额超出可提现余额", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsOpenTheDetailOfRejectedAndFailedWithdrawals() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity records = host.start(PresentRecordActivity.class, new Intent());
        host.settle();
        // Rows 0 to 2 are a successful, a rejected and a failed withdrawal. The successful one
        // answers with a toast; the other two open a detail screen with their reason.
        clickRow(records, R.id.rv_present_record, 0);
        assertEquals("提现成功", ShadowToast.getTextOfLatestToast());
        clickRow(records, R.id.rv_present_record, 1);
        Activity rejected = host.settle();
        assertEquals("驳回原因：银行卡户名与身份证不符", text(rejected, R.id.tv_record_info_reason));
        rejected.finish();
        clickRow(records, R.id.rv_present_record, 2);
        Activity failed = host.settle();
        assertEquals("提现失败", text(failed, R.id.tv_record_info_status));
        assertEquals("银行退票", text(failed, R.id.tv_record_info_reason));
    }
}
