/*
 * Tests the feedback form for driver d1. The photo case picks a problem type and types text. It
 * answers the photo dialog's gallery choice with a real PNG served from a registered content URI
 * and waits until the photo is attached. It then sends and checks the stored feedback's content,
 * type and upload URL. The other cases check that replacing a selection in a full field is
 * accepted, and that a missing type or blank text is refused with nothing stored.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.ly.domestic.driver.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import backend.AppHost;

/** Feedback: text and a photo sent and kept; empty text refused. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private final AppHost host = new AppHost();

    /**
     * Native graphics mode is needed so Bitmap.compress writes real PNG bytes for the app to
     * decode.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void feedbackWithPhotoIsKept() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity feedback = host.start(FeedbackActivity.class, new Intent());
        feedback.findViewById(R.id.item3).performClick();
        ((EditText) feedback.findViewById(R.id.content_et)).setText("导航经常偏航");
        feedback.findViewById(R.id.iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_photo_phone).performClick();
        // The gallery intent the form started is captured, so the result can be delivered back to
        // that same request.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/1");
        // The content resolver shadow serves the PNG bytes when the app opens this URI.
        shadowOf(feedback.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The photo loads asynchronously. The loop runs the host 100 ms at a time, for up to 10
        // seconds, until the delete icon shows, which marks the photo as attached.
        for (int i = 0; i < 100 && feedback.findViewById(R.id.iv_del).getVisibility() != View.VISIBLE; i++) {
            host.runFor(100);
        }
        feedback.findViewById(R.id.commit).performClick();
        host.settle();
        assertEquals("反馈成功", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        JSONObject kept = AppHost.backend().state.getJSONArray("feedbacks").getJSONObject(0);
        assertEquals("导航经常偏航", kept.getString("content"));
        // Clicking item3 stores type "3", and the uploaded photo's URL points under /uploads/.
        assertEquals("3", kept.getString("type"));
        assertTrue(kept.getString("url").contains("/uploads/"));
    }

    @Test
    public void textTypedOverASelectionInAFullFieldReplacesIt() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity feedback = host.start(FeedbackActivity.class, new Intent());
        EditText content = feedback.findViewById(R.id.content_et);
        // 200 characters fill the field, and replacing all of them with shorter text must still go
        // through.
        content.setText("偏".repeat(200));
        content.getText().replace(0, 200, "导航经常偏航");
        assertEquals("导航经常偏航", content.getText().toString());
    }

    @Test
    public void emptyFeedbackIsRefused() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        Activity feedback = host.start(FeedbackActivity.class, new Intent());
        feedback.findViewById(R.id.commit).performClick();
        // Sending without a type is refused first, before the text is checked.
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        feedback.findViewById(R.id.item1).performClick();
        ((EditText) feedback.findViewById(R.id.content_et)).setText("   ");
        feedback.findViewById(R.id.commit).performClick();
        host.settle();
        // Whitespace-only text counts as empty, and the feedbacks array stays empty.
        assertEquals("请描述您的问题", ShadowToast.getTextOfLatestToast());
        assertEquals(0, AppHost.backend().state.getJSONArray("feedbacks").length());
    }
}
