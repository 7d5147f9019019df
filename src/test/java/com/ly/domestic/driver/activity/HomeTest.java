/*
 * Tests the driver home for d1. The first case checks the values the drawer and wait page show
 * from the backend's driver data, and that the drawer header opens the personal centre. The second
 * case prepares the driver record so each start-up step fires, then walks them in order. The steps
 * are the contract dialog and agreement page, the birthday dialog, the personal-info prompt and
 * the advert pop-up, each dismissed so the next can show.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import app.dialog.AgreementDialog;
import app.dialog.BirthdayDialog;
import app.dialog.OrderStatusDialog;
import backend.AppHost;

/** The driver's home: the driver's data, its entries and the start-up chain. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final AppHost host = new AppHost();

    /**
     * Reads a view's current text by id; the id must be a TextView.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsTheDriversDataAndOpensThePersonalCentre() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        host.start(MainActivity.class, new Intent());
        Activity home = host.settle();
        assertEquals("张师傅", text(home, R.id.tv_main_left_name));
        assertEquals("13800000001", text(home, R.id.tv_main_left_phone));
        assertEquals("经济型", text(home, R.id.tv_main_left_carType));
        assertEquals("98.00", text(home, R.id.tv_fragment_wait_two_fronzenAmount));
        assertEquals("98.5%", text(home, R.id.tv_fragment_wait_two_orderrate));
        // The guaranteed-order label carries its count in parentheses.
        assertEquals("保底单量(4)", text(home, R.id.tv_fragment_finishNum_info));
        home.findViewById(R.id.rl_main_left).performClick();
        assertEquals(PersonalCenterActivity.class, host.settle().getClass());
    }

    @Test
    public void startUpChainRunsContractBirthdayProfilePromptAndAdvert() throws Exception {
        JSONObject driver = AppHost.backend().findById("accounts", "d1").getJSONObject("driver");
        // An unsigned contract, level 5 and no emergency contact set up the start-up steps the
        // test then expects.
        driver.put("contractSigned", false).put("level", 5).remove("emergencyContact");
        // Digits 7 to 14 of a resident ID are the birth date, so 1990 plus today's MMdd makes
        // today the driver's birthday. For example, on 3 May the id reads 310101199005031234.
        driver.put("idCard", "3101011990" + new SimpleDateFormat("MMdd").format(new Date()) + "1234");
        AppHost.backend().findById("adverts", "ad-3").put("on", true);
        AppHost.loginDriver("13800000001", "driver123");
        MainActivity home = host.start(MainActivity.class, new Intent());
        host.settle();
        Dialog contract = ShadowDialog.getLatestDialog();
        assertTrue(contract instanceof AgreementDialog);
        ((CheckBox) contract.findViewById(R.id.cb_dialog_check)).setChecked(true);
        contract.findViewById(R.id.tv_dialog_agree_up).performClick();
        Activity page = host.settle();
        assertEquals(AgreementActivity.class, page.getClass());
        // Agreeing sets contractSigned to true on the live driver object.
        assertTrue(driver.getBoolean("contractSigned"));
        page.findViewById(R.id.rl_title_black).performClick();
        host.settle();
        // The home, back in front, shows its loading dialogs over the birthday dialog.
        Dialog birthday = null;
        // The latest dialog is not the birthday one, so all shown dialogs are scanned and the last
        // BirthdayDialog among them is kept.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            birthday = shown instanceof BirthdayDialog ? shown : birthday;
        }
        assertTrue(birthday != null && birthday.isShowing());
        assertEquals("66.00", ((TextView) birthday.findViewById(R.id.tv_birthday_money)).getText().toString());
        // Both birthday entries are clicked before the personal-info prompt appears.
        birthday.findViewById(R.id.rl_birthday_1).performClick();
        birthday.findViewById(R.id.rl_birthday_2).performClick();
        host.settle();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt instanceof OrderStatusDialog);
        assertEquals("完善个人信息", ((TextView) prompt.findViewById(R.id.tv_dialog_order_status_title)).getText().toString());
        prompt.findViewById(R.id.ll_dialog_order_status_close).performClick();
        host.settle();
        // The advert pop-up keeps its layout's size (280dp wide).
        View advert = Shadows.shadowOf(home.getApplication()).getLatestPopupWindow().getContentView();
        // 280 dp becomes 280 × density pixels, rounded: 420 at density 1.5.
        assertEquals(Math.round(280 * home.getResources().getDisplayMetrics().density), advert.getWidth());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_main_left_side).getVisibility());
        assertEquals("邀请司机", text(home, R.id.slidemenu_pulldriver_tv));
    }
}
