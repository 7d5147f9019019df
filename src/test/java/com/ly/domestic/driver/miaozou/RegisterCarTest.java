/*
 * Walks the car registration screens: ChangeCarActivity for the plate, RegisterCarActivity for the
 * form, and the brand, colour, seat, photo and date pickers that fillCar drives. A registering
 * driver (d2) gets the car stored at once, with driver status 100. An approved driver (d1) who
 * changes cars keeps the old plate, with the new car held under carApply until review. That driver
 * then sees the new car on the pending screen. firstRow must lay a RecyclerView out before its
 * first child exists.
 */
package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** The car: plate, brand and model, colour, seats, photos and dates; the driver's file goes under review. */
@RunWith(RobolectricTestRunner.class)
public class RegisterCarTest {

    private final AppHost host = new AppHost();

    @Test
    public void registeringDriverRegistersTheCar() throws Exception {
        AppHost.loginDriver("13800000002", "driver456");
        Taps.grantCamera();
        // The source extra of 1 is set only on the registering path; the other test starts the
        // screen without it.
        Activity plate = host.start(ChangeCarActivity.class, new Intent().putExtra("source", 1));
        host.settle();
        firstRow(plate.findViewById(R.id.rv_key));
        ((EditText) plate.findViewById(R.id.et)).append("A12346");
        plate.findViewById(R.id.next).performClick();
        Activity form = host.settle();
        assertEquals(RegisterCarActivity.class, form.getClass());
        form.findViewById(R.id.commit).performClick();
        // The first check on commit is brand and model, so an empty form stops there.
        assertEquals("请选择品牌车型", ShadowToast.getTextOfLatestToast());

        fillCar(host, form, "京A12346");
        form.findViewById(R.id.tv_register_qualification_no).performClick();
        form.findViewById(R.id.commit).performClick();

        // The latest toast is passed as the message, so a refused submit shows its reason rather
        // than only the wrong class.
        assertEquals(ShadowToast.getTextOfLatestToast(), MainActivity.class, host.settle().getClass());
        JSONObject account = AppHost.backend().findById("accounts", "d2");
        JSONObject car = account.getJSONObject("car");
        assertEquals("京A12346", car.getString("plateNumber"));
        assertEquals("大众", car.getString("carBrand"));
        assertEquals("朗逸", car.getString("carModel"));
        assertEquals("白色", car.getString("carColor"));
        assertEquals("LSVAU033512345678", car.getString("carVin"));
        // Driver status is 100 after the car step, against 10 after the profile step in
        // RegisterMsgTest.
        assertEquals(100, account.getJSONObject("driver").getInt("status"));
    }

    @Test
    public void approvedDriverChangesTheCarWhichWaitsForReview() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Taps.grantCamera();
        Activity plate = host.start(ChangeCarActivity.class, new Intent());
        host.settle();
        firstRow(plate.findViewById(R.id.rv_key));
        ((EditText) plate.findViewById(R.id.et)).append("B54321");
        plate.findViewById(R.id.next).performClick();
        Activity form = host.settle();
        fillCar(host, form, "京B54321");
        form.findViewById(R.id.commit).performClick();
        host.settle();
        // After commit, an approved driver gets a pop-up window whose next button leads to the
        // road certificate screen filled in below.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.next).performClick();
        Activity road = host.settle();
        Taps.fillCertificate(host, road, "YS310000456");
        road.findViewById(R.id.tv_reg_driver_up).performClick();
        host.settle();
        assertEquals("提交成功，等待审核", ShadowToast.getTextOfLatestToast());
        JSONObject account = AppHost.backend().findById("accounts", "d1");
        // The live car keeps its old plate; the new car and its road permit sit under carApply
        // until review.
        assertEquals("沪A12345", account.getJSONObject("car").getString("plateNumber"));
        assertEquals("YS310000456", account.getJSONObject("carApply").getJSONObject("car").getString("roadPermitNo"));

        // Reopens the car screen with status 1; its title-right button opens the pending view,
        // which is started with status 3.
        Activity car = host.start(RegisterCarActivity.class, new Intent().putExtra("status", 1));
        host.settle();
        car.findViewById(R.id.tv_title_right).performClick();
        Activity pending = host.settle();
        assertEquals(3, pending.getIntent().getIntExtra("status", 0));
        // The pending view shows the applied plate, not the live one.
        assertEquals("京B54321", ((EditText) pending.findViewById(R.id.car_platenumber)).getText().toString());
        assertEquals("您的网约车辆资料已进入审核状态", ((TextView) pending.findViewById(R.id.hint1_tv)).getText().toString());
    }

    /** Brand and model, colour, seats, the three photos, dates and numbers, as a driver fills them in. */
    static void fillCar(AppHost host, Activity form, String plate) throws Exception {
        form.findViewById(R.id.carname).performClick();
        Activity brands = host.settle();
        // The tv_car_select_4 entry and then the first model row give the 大众 and 朗逸 that the first
        // test asserts.
        brands.findViewById(R.id.tv_car_select_4).performClick();
        host.settle();
        firstRow(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView_model));
        Taps.returnResult(brands, form);
        form.findViewById(R.id.carcolor).performClick();
        Activity colours = host.settle();
        firstRow(colours.findViewById(R.id.rv_car_color));
        Taps.returnResult(colours, form);
        form.findViewById(R.id.car_peoplenum).performClick();
        // The seat count comes from a dialog option, not from typing.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_register_dialog_1).performClick();
        Taps.pickPhoto(host, form, R.id.carcard);
        Taps.pickPhoto(host, form, R.id.carinsure);
        Taps.pickPhoto(host, form, R.id.carandpeople);
        Taps.pickDate(form, R.id.sendcard_time);
        Taps.pickDate(form, R.id.car_firsttime);
        Taps.pickDate(form, R.id.carinsure_time);
        // Nothing is recognised from the licence photo here: the user types what OCR would fill in.
        ((EditText) form.findViewById(R.id.car_platenumber)).setText(plate);
        ((EditText) form.findViewById(R.id.car_framenum)).setText("LSVAU033512345678");
        ((EditText) form.findViewById(R.id.enginenum)).setText("E123456");
        ((EditText) form.findViewById(R.id.car_owner)).setText("李师傅");
    }

    static void firstRow(RecyclerView list) {
        // Measuring and laying out in a 1000 by 1000 box makes the RecyclerView create its visible
        // rows; without this, getChildAt(0) finds no child.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
    }
}
