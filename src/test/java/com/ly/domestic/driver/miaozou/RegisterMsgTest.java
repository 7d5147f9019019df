/*
 * Fills in the registering driver's profile form the way a user would. On the way, it checks that
 * next first asks for the avatar. At the end, the backend must hold d2's city, ID number, licence
 * type and uploaded photo URL, with driver status 10, and the car step must open. The ID-card
 * front goes through the in-app camera and its dialogs, while the other photos come from
 * Taps.pickPhoto.
 */
package com.ly.domestic.driver.miaozou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.UnregistMainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.AppHost;

/** The registering driver's profile: photos (album and OCR camera), city, dates, then the car step. */
@RunWith(RobolectricTestRunner.class)
public class RegisterMsgTest {

    private final AppHost host = new AppHost();

    @Test
    public void registeringDriverSendsTheProfile() throws Exception {
        AppHost.loginDriver("13800000002", "driver456");
        Taps.grantCamera();
        // From the unregistered home, tv_register_two and then go lead to the profile form.
        host.start(UnregistMainActivity.class, new Intent()).findViewById(R.id.tv_register_two).performClick();
        host.settle().findViewById(R.id.go).performClick();
        Activity form = host.settle();
        // The name is already filled in for d2 before anything is typed.
        assertEquals("李师傅", ((EditText) form.findViewById(R.id.name)).getText().toString());
        form.findViewById(R.id.next).performClick();
        // The avatar is the first required item, so next on the prefilled form stops there.
        assertEquals("请上传头像", ShadowToast.getTextOfLatestToast());

        Taps.pickPhoto(host, form, R.id.headimg);
        form.findViewById(R.id.idcard_up).performClick();
        host.settle();
        // Chooses taking a photo, then begin in the follow-up dialog, which opens the camera
        // screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_take).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.begin).performClick();
        Activity camera = host.settle();
        // enter is tapped twice on the camera screen and then once in the dialog it shows, before
        // its result is carried back.
        camera.findViewById(R.id.enter).performClick();
        camera.findViewById(R.id.enter).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.enter).performClick();
        host.settle();
        Taps.returnResult(camera, form);
        Taps.pickPhoto(host, form, R.id.idcard_down);
        Taps.pickPhoto(host, form, R.id.drivercard_up);
        Taps.pickPhoto(host, form, R.id.drivercard_down);

        form.findViewById(R.id.servicecity).performClick();
        Activity city = host.settle();
        ListView cities = city.findViewById(R.id.country_lvcountry);
        // The first city row, which the assertion below expects to be 北京市.
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        Taps.returnResult(city, form);
        form.findViewById(R.id.sex).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.man).performClick();
        form.findViewById(R.id.candriver_cartype).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.C1).performClick();
        Taps.pickDate(form, R.id.birth);
        Taps.pickDate(form, R.id.idcard_endtime);
        Taps.pickDate(form, R.id.firstcard_time);
        Taps.pickDate(form, R.id.drivercard_endtime);
        ((EditText) form.findViewById(R.id.idcard_no)).setText("320101199002021234");
        ((EditText) form.findViewById(R.id.drivercard_no)).setText("320101199002021234");
        ((EditText) form.findViewById(R.id.record_no)).setText("320100123456");
        // The qualification item is tapped before next, as RegisterCarTest does before commit.
        form.findViewById(R.id.tv_register_qualification_no).performClick();
        form.findViewById(R.id.next).performClick();

        assertEquals(ChangeCarActivity.class, host.settle().getClass());
        JSONObject driver = AppHost.backend().findById("accounts", "d2").getJSONObject("driver");
        assertEquals("北京市", driver.getString("cityName"));
        assertEquals("320101199002021234", driver.getString("idCard"));
        assertEquals("C1", driver.getString("licenceType"));
        // The stored URL sits under the backend's /uploads/, so the photo was uploaded.
        assertTrue(driver.getString("idCardFront").startsWith(AppHost.backend().origin() + "/uploads/"));
        // Status is 10 after the profile; the car step later sets 100.
        assertEquals(10, driver.getInt("status"));
    }
}
