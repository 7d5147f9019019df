package com.ly.domestic.driver.miaozou;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.AppHost;

/** What the user does on the forms of the registration tests: pick photos, dates, list rows. */
public final class Taps {

    private Taps() {
    }

    public static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** Taps the photo slot, chooses the album and hands back a picked image, as the system picker does. */
    public static void pickPhoto(AppHost host, Activity form, int slot) throws Exception {
        form.findViewById(slot).performClick();
        host.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_phone).performClick();
        host.settle();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(form).receiveResult(host.systemIntents.get(host.systemIntents.size() - 1), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo)));
        host.settle();
    }

    /** Hands the result of a finished screen back to the screen that started it for a result. */
    public static void returnResult(Activity from, Activity to) {
        shadowOf(to).receiveResult(shadowOf(to).getNextStartedActivityForResult().intent,
                shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Taps the view (or the date picker's 确定) showing this text, or the view around it that takes the tap. */
    public static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " on " + AppHost.describe(activity));
        }
        // A touch goes to the nearest view that takes clicks (a tab's title is inside its tab).
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The certificate pages' form: photo, issuing city (the third of the list), number and dates. */
    public static void fillCertificate(AppHost host, Activity form, String number) throws Exception {
        pickPhoto(host, form, R.id.iv_qualification_driver);
        form.findViewById(R.id.tv_reg_driver_city).performClick();
        Activity city = host.settle();
        android.widget.ListView cities = city.findViewById(R.id.country_lvcountry);
        cities.performItemClick(cities.getChildAt(2), 2, 0);
        returnResult(city, form);
        ((android.widget.EditText) form.findViewById(R.id.et_qualification_driver_num)).setText(number);
        pickDate(form, R.id.tv_reg_driver_create);
        pickDate(form, R.id.tv_qualification_driver_end);
    }

    public static void pickDate(Activity activity, int field) {
        activity.findViewById(field).performClick();
        tap(activity, "确定");
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
