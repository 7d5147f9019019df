/*
 * Drives the settings screen with AppHost, against the backend state that AppHost.backend()
 * exposes. One test logs driver 13800000001 in, taps log out, and expects three results: the login
 * screen, a stored token emptied in the "config" preferences, and a session the backend no longer
 * holds. The other test closes the account through CloseAccountActivity and its confirm dialog. It
 * then expects the same credentials to be refused at login.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.CloseAccountActivity;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.AppHost;

/** Settings: log out, close the account. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private final AppHost host = new AppHost();

    @Test
    public void logoutEndsTheSessionAndOpensLogin() throws Exception {
        String token = AppHost.loginDriver("13800000001", "driver123");
        Activity settings = host.start(SetActivity.class, new Intent());
        settings.findViewById(R.id.tv_set_esc).performClick();
        assertEquals(NewLoginActivity.class, host.settle().getClass());
        // getString returns the default "x" only when the key is absent, so equality with "" shows
        // that logout wrote an empty token rather than removing the key.
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getString("token", "x"));
        // The token returned by loginDriver is kept so the backend can be asked afterwards about
        // that exact session.
        assertFalse(AppHost.backend().isSession(token));
    }

    @Test
    public void closedAccountCanNoLongerLogIn() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity settings = host.start(SetActivity.class, new Intent());
        settings.findViewById(R.id.rl_set_close_account).performClick();
        Activity close = host.settle();
        assertEquals(CloseAccountActivity.class, close.getClass());
        close.findViewById(R.id.enter).performClick();
        // Closing the account asks for confirmation first; the confirming button is
        // tv_dialog_ask_right on the latest dialog Robolectric recorded.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ask_right).performClick();
        host.settle();
        // After the close is confirmed, the screen is expected to show its tv_content text and
        // hide the enter button.
        assertTrue(close.findViewById(R.id.tv_content).isShown());
        assertFalse(close.findViewById(R.id.enter).isShown());
        // Only IllegalStateException is caught here. If loginDriver returns normally, the
        // AssertionError fails the test; any other exception propagates and fails it as well.
        try {
            AppHost.loginDriver("13800000001", "driver123");
            throw new AssertionError("a closed account logged in");
        } catch (IllegalStateException refused) {
            // the backend answered without a session
        }
    }
}
