package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** J24 serving an accepted order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServeOrderTest {

    private final AppHost host = new AppHost();

    private int status(String id) throws Exception {
        return AppHost.backend().findById("orders", id).getInt("status");
    }

    private void step(Activity info) throws Exception {
        info.findViewById(R.id.slideView).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ask_right).performClick();
        host.settle();
    }

    @Test
    public void servesFromSetOutToFinish() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putInt("isVerifyCellphone", 1).commit();
        Activity info = host.start(OrderInfoActivity.class, new Intent().putExtra("orderId", "o-serve-1"));
        host.settle();
        System.out.println(AppHost.describe(info));
        AppHost.snapshot(info, "serve-20");
        step(info);
        assertEquals(50, status("o-serve-1"));
        step(info);
        assertEquals(100, status("o-serve-1"));
        step(info);
        Dialog phone = ShadowDialog.getLatestDialog();
        AppHost.snapshot(info, "serve-phone");
        ((EditText) phone.findViewById(R.id.et_login_code)).setText("5679");
        host.settle();
        System.out.println(ShadowToast.getTextOfLatestToast());
        assertEquals(100, status("o-serve-1"));
        ((EditText) phone.findViewById(R.id.et_login_code)).setText("5678");
        Activity navi = host.settle();
        System.out.println(AppHost.describe(navi));
        assertEquals(200, status("o-serve-1"));
    }
}
