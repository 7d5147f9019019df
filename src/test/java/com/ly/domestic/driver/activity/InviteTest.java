/*
 * Checks the invite screens for d1. The QR test reads the screen's private qrBitmap, decodes it
 * with ZXing and compares the text with the backend's invite link. It then shows that sharing to
 * WeChat ends in the install-WeChat toast. The pull-passenger test checks the page's hint and
 * total, and the same toast from its share button.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import backend.AppHost;

/** Invites: the QR code of the driver's invite link; the pull-passenger page; WeChat is not installed. */
@RunWith(RobolectricTestRunner.class)
public class InviteTest {

    private final AppHost host = new AppHost();

    /** The text of a QR code image. */
    public static String decode(Bitmap code) throws Exception {
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
    }

    @Test
    public void qrCodeCarriesTheInviteLinkAndSharingNeedsWeChat() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity qr = host.start(QRcodeActivity.class, new Intent().putExtra("recommendId", "1"));
        host.settle();
        java.lang.reflect.Field field = QRcodeActivity.class.getDeclaredField("qrBitmap");
        field.setAccessible(true);
        // The link is the backend origin plus the invite page, carrying this driver's inviter
        // code.
        assertEquals(AppHost.backend().origin() + "/pages/invite-driver.html?inviter=OD0001", decode((Bitmap) field.get(qr)));
        assertEquals("1", ((TextView) qr.findViewById(R.id.tv_invitedusercount)).getText().toString());
        qr.findViewById(R.id.btn_invite).performClick();
        // The share button opens a popup window, and its WeChat entry is reached through the
        // application shadow's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qrcode_share_wx).performClick();
        assertEquals("请您安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pullPassengerPageShowsItsRules() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity pull = host.start(PullPassengerActivity.class, new Intent().putExtra("title", "邀请乘客").putExtra("recommendId", "2"));
        host.settle();
        // The hint text has a line break between its two phrases.
        assertEquals("乘客扫码下载\n首单立减", ((TextView) pull.findViewById(R.id.hint)).getText().toString());
        assertEquals("0", ((TextView) pull.findViewById(R.id.total)).getText().toString());
        pull.findViewById(R.id.share_friends).performClick();
        assertEquals("请您安装微信客户端", ShadowToast.getTextOfLatestToast());
    }
}
