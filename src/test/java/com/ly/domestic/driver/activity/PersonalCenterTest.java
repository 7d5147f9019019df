/*
 * Follows the personal centre through two tasks. First, the company page must show the company
 * name held by the backend. Then the phone change flow rejects a seven-digit number, asks for a
 * code for the new number, rejects a wrong code with a toast and accepts the right one. Afterwards
 * the app is back on the new login screen, the new phone logs in with the same password, and the
 * old phone is refused.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** Personal centre: the company page from the backend, then the login phone changed by the new phone's SMS code. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    private final AppHost host = new AppHost();

    @Test
    public void driverSeesTheCompanyAndChangesTheLoginPhone() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity centre = host.start(PersonalCenterActivity.class, new Intent());
        host.settle();
        centre.findViewById(R.id.rl_personal_company).performClick();
        Activity company = host.settle();
        assertTrue(AppHost.describe(company).contains("示例出行运输有限公司"));
        company.finish();
        // Settling after finish() brings the centre back to the front before its phone row is
        // clicked.
        host.settle();

        centre.findViewById(R.id.rl_personal_phone).performClick();
        Activity one = host.settle();
        ((EditText) one.findViewById(R.id.et_change_phone_one_num)).setText("1380000");
        one.findViewById(R.id.tv_change_phone_next).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((EditText) one.findViewById(R.id.et_change_phone_one_num)).setText("13600000001");
        one.findViewById(R.id.tv_change_phone_next).performClick();
        Activity two = host.settle();
        two.findViewById(R.id.tv_change_phone_getCode).performClick();
        host.settle();
        ((EditText) two.findViewById(R.id.et_change_phone_code)).setText("000000".equals(AppHost.backend().smsCodes.get("13600000001")) ? "111111" : "000000");
        two.findViewById(R.id.tv_change_phone_up).performClick();
        host.settle();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) two.findViewById(R.id.et_change_phone_code)).setText(AppHost.backend().smsCodes.get("13600000001"));
        two.findViewById(R.id.tv_change_phone_up).performClick();

        assertEquals(NewLoginActivity.class, host.settle().getClass());
        // loginDriver returns a value for the new phone. For the old one it throws
        // IllegalStateException with that phone in the message, which the catch below relies on.
        assertNotNull(AppHost.loginDriver("13600000001", "driver123"));
        try {
            AppHost.loginDriver("13800000001", "driver123");
            throw new AssertionError("the old phone still logs in");
        } catch (IllegalStateException refused) {
            assertTrue(refused.getMessage().contains("13800000001"));
        }
    }
}
