/*
 * Logs in account 13800000002 and walks the unregistered home. The first question row opens its
 * FAQ page in ADDetailWebActivity, and the personal centre shows the masked phone. The version row
 * answers with an up-to-date toast, and exit leads to the login screen. Each opened screen is
 * finished and the host settled before the next tap on the home.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.miaozou.log.NewLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** The unregistered home: its questions from the backend, and its personal centre (phone, version, log out). */
@RunWith(RobolectricTestRunner.class)
public class UnregistMainTest {

    private final AppHost host = new AppHost();

    @Test
    public void unregisteredDriverReadsAnswersAndUsesThePersonalCentre() throws Exception {
        AppHost.loginDriver("13800000002", "driver456");
        Activity home = host.start(UnregistMainActivity.class, new Intent());
        host.settle();
        RecyclerView questions = home.findViewById(R.id.rv_unregister);
        // getChildAt(0) is the first laid-out row; it must be the question whose url extra is
        // /pages/faq-register.html.
        questions.getChildAt(0).performClick();
        Activity answer = host.settle();
        assertEquals(ADDetailWebActivity.class, answer.getClass());
        assertEquals("/pages/faq-register.html", answer.getIntent().getStringExtra("url"));
        answer.finish();
        host.settle();

        home.findViewById(R.id.personalcenter).performClick();
        Activity centre = host.settle();
        // The phone's middle four digits are masked: 13800000002 is shown as 138****0002.
        assertEquals("138****0002", ((TextView) centre.findViewById(R.id.phone)).getText().toString());
        centre.findViewById(R.id.rl_version).performClick();
        host.settle();
        assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
        centre.findViewById(R.id.exit).performClick();
        assertEquals(NewLoginActivity.class, host.settle().getClass());
    }
}
