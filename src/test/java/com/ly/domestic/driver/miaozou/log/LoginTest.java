/*
 * Drives the login screens for a driver who uses a password and for a merchant who uses an image
 * code and then an SMS code, and checks which home screen each ends on. typePassword fills the
 * phone, the password and the agreement box, taps login and returns the screen host.settle()
 * reports. The merchant flow reads both codes from the backend's maps keyed by phone. Those maps
 * hold a phone's codes only after the tap that requests them, so that tap comes first.
 */
package com.ly.domestic.driver.miaozou.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.dialog.AskDialog;
import app.dialog.VerifyCodeDialog;
import backend.AppHost;

/** Password login and SMS-code login, through the login screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private final AppHost host = new AppHost();

    /**
     * Starts a fresh login screen on each call; the activity returned is the one in front after
     * settling, which is NewLoginActivity again when the login is refused.
     */
    private Activity typePassword(String phone, String password) throws Exception {
        Activity login = host.start(NewLoginActivity.class, new Intent());
        ((EditText) login.findViewById(R.id.et_new_login_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_new_login_pass)).setText(password);
        ((CheckBox) login.findViewById(R.id.cb_login_agreement)).setChecked(true);
        login.findViewById(R.id.tv_new_login_up).performClick();
        return host.settle();
    }

    @Test
    public void passwordLoginOpensTheDriverHome() throws Exception {
        assertEquals(MainActivity.class, typePassword("13800000001", "driver123").getClass());
        // The config preferences hold the user type after login; 1 is the value a driver login
        // leaves.
        assertEquals(1, RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getInt("sp_user_type", 0));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() throws Exception {
        assertEquals(NewLoginActivity.class, typePassword("13800000001", "wrong").getClass());
        // The refused login keeps NewLoginActivity in front and shows the server's message as a
        // toast.
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginOnAnotherDeviceAsksBeforeTakingOver() throws Exception {
        // A session is opened first, so the second password login for the same phone finds one
        // already active and asks in an AskDialog before taking over.
        AppHost.loginDriver("13800000001", "driver123");
        typePassword("13800000001", "driver123");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof AskDialog);
        ((AskDialog) ask).findViewById(R.id.tv_dialog_ask_right).performClick();
        // The dialog's right button confirms the takeover, and the driver home follows.
        assertEquals(MainActivity.class, host.settle().getClass());
    }

    @Test
    public void merchantLogsInWithImageAndSmsCodes() throws Exception {
        // A user_type of 2 starts the phone screen as a merchant login, which ends on
        // OPMainActivity.
        Intent intent = new Intent().putExtra("user_type", 2);
        Activity phone = host.start(LoginPhoneActivity.class, intent);
        ((EditText) phone.findViewById(R.id.phone_et)).setText("13900000001");
        ((CheckBox) phone.findViewById(R.id.cb_login_agreement)).setChecked(true);
        phone.findViewById(R.id.tv_login_phone_code).performClick();
        host.settle();
        VerifyCodeDialog verify = (VerifyCodeDialog) ShadowDialog.getLatestDialog();
        // The backend keeps the image code it issued for this phone after the code tap, so the
        // code can be typed into the dialog.
        String imageCode = AppHost.backend().imageCodes.get("13900000001");
        ((EditText) verify.findViewById(R.id.et_dialog_content)).setText(imageCode);
        verify.findViewById(R.id.tv_dialog_go).performClick();
        Activity code = host.settle();
        assertEquals(LoginCodeActivity.class, code.getClass());
        ((EditText) code.findViewById(R.id.et_login_code)).setText(AppHost.backend().smsCodes.get("13900000001"));
        // No button is tapped after the SMS code is typed; settling alone moves on, and the
        // operator home is matched by its class name.
        assertEquals("com.ly.domestic.driver.op.OPMainActivity", host.settle().getClass().getName());
    }
}
