/*
 * Walks the new-driver invite flow for a logged-in driver: the invite screen's count and invited
 * phones, the rule page, the QR page and its share dialog. Each tap is followed by host.settle(),
 * and the screen that call returns is checked next.
 */
package com.ly.domestic.driver.miaozou.gift;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** New-driver invites: the invited drivers, the rules, the QR page and its share dialog. */
@RunWith(RobolectricTestRunner.class)
public class NewDriverTest {

    private final AppHost host = new AppHost();

    @Test
    public void invitedDriversRulesAndSharedQrCode() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity invite = host.start(NewDriverActivity.class, new Intent());
        host.settle();
        assertEquals("有效数为1个", ((TextView) invite.findViewById(R.id.tv_new_driver_effective)).getText().toString());
        RecyclerView records = invite.findViewById(R.id.rv_new_driver);
        // The invited driver's phone shows with its middle four digits masked; it is read from the
        // first row the list has laid out.
        assertEquals("139****0001", ((TextView) records.getChildAt(0).findViewById(R.id.tv_item_cellphone)).getText().toString());
        invite.findViewById(R.id.ll_new_driver_rule).performClick();
        Activity rule = host.settle();
        assertEquals("被邀请司机完成 10 单即为有效邀请", ((TextView) rule.findViewById(R.id.tv_rule)).getText().toString().trim());
        // The rule page is finished and settled so the invite screen is back in front for the QR
        // tap.
        rule.finish();
        host.settle();
        invite.findViewById(R.id.iv_new_driver_qr).performClick();
        Activity qr = host.settle();
        assertEquals(NewDriverQRActivity.class, qr.getClass());
        qr.findViewById(R.id.iv_share).performClick();
        // No settle follows the share option; the toast it raises is read straight after the tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_share_wx).performClick();
        assertEquals("请您安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
