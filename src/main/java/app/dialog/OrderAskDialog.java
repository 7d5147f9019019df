/*
 * Collects two yes/no answers, a body temperature and one uploaded photo, then hands them to the
 * listener. Tapping the preview requests the camera permission through XXPermissions. Once it is
 * granted, the capture intent is started from the host activity with request code 1. The dialog
 * learns of the photo only when submitPhoto is called with the file. That call uploads it, and on
 * success the code stores the returned URL, loads it into the preview with Glide and marks the
 * photo uploaded. The submit button is enabled only while the temperature text is non-empty and a
 * photo is uploaded. Confirming checks that the temperature is between 30 and 50.
 * setCaptureManager must be called before the preview is tapped.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.hjq.permissions.OnPermission;
import com.hjq.permissions.XXPermissions;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.photopicker.ImageCaptureManager;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

import app.util.ApiRequest;
import app.util.PriceInputFilter;
import app.util.TimeUtils;
import app.util.ToastUtil;

public class OrderAskDialog extends Dialog implements View.OnClickListener {
    /**
     * Holds the constructor's context cast to Activity. Permission requests,
     * startActivityForResult, toasts and resource lookups all go through it.
     */
    private Activity activity;

    private OrderAskListener listener;

    private TextView oneYesView, oneNoView, twoYesView, twoNoView, submitView;
    private EditText temperatureInput;
    private ImageView photoPreview, deleteView;
    private RelativeLayout closeLayout;

    /**
     * Answer to the first question: 0 is yes and the default, 1 is no. It is passed as the first
     * argument of onConfirm; secondAnswer follows the same scheme for the second pair.
     */
    private int firstAnswer = 0;
    private int secondAnswer = 0;

    private ImageCaptureManager captureManager;

    /**
     * Set only by a successful upload and cleared by the delete icon. Together with textLength it
     * gates the submit button.
     */
    private boolean photoUploaded = false;
    private String photoUrl;

    /**
     * Character count of the temperature field, refreshed on every edit.
     */
    private int textLength = 0;

    /**
     * Permission check.
     */

    private void requestCameraPermission() {
        // The camera opens only when every requested permission is granted. A partial grant or a
        // denial shows a toast instead. The never flag separates a permanent denial, which the
        // user must lift in system settings, from an ordinary one.
        XXPermissions.with(activity)
                .permission("android.permission.CAMERA")
                .request(new OnPermission() {
                    @Override
                    public void hasPermission(List<String> granted, boolean all) {
                        if (all) {
                            openCamera();
                        } else {
                            ToastUtil.showShort(activity, "获取权限成功，部分权限未正常授予");
                        }
                    }

                    @Override
                    public void noPermission(List<String> denied, boolean never) {
                        if (never) {
                            ToastUtil.showShort(activity, "被永久拒绝授权，请手动授予权限");
                        } else {
                            ToastUtil.showShort(activity, "获取权限失败");
                        }
                    }
                });
    }

    /**
     * Called from the text watcher, the upload success path and the delete path, so the button
     * reflects whichever changed last. For example, typing "36.5" before the upload finishes
     * leaves submit disabled until onSuccess calls this again.
     */
    private void updateSubmitState() {
        if (textLength > 0 && photoUploaded) {
            submitView.setEnabled(true);
            submitView.setBackground(activity.getResources().getDrawable(R.drawable.ly_main_fragment_right_button_bg));
        } else {
            submitView.setEnabled(false);
            submitView.setBackground(activity.getResources().getDrawable(R.drawable.mz_order_ask_up_off));
        }
    }

    public OrderAskDialog(Context context) {
        super(context, R.style.dialog_photo);
        setContentView(R.layout.mz_dialog_order_ask_t);
        // Throws ClassCastException when the dialog is built from a non-Activity context.
        activity = (Activity) context;
        setupWindow();
        oneYesView = (TextView) findViewById(R.id.tv_dialog_order_one_yes);
        oneNoView = (TextView) findViewById(R.id.tv_dialog_order_one_no);
        twoYesView = (TextView) findViewById(R.id.tv_dialog_order_two_yes);
        twoNoView = (TextView) findViewById(R.id.tv_dialog_order_two_no);
        submitView = (TextView) findViewById(R.id.tv_dialog_order_up);
        temperatureInput = (EditText) findViewById(R.id.et_order_ask_temperature);
        photoPreview = (ImageView) findViewById(R.id.iv_up);
        deleteView = (ImageView) findViewById(R.id.iv_del);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_dialog_order_ask_close);

        oneYesView.setOnClickListener(this);
        oneNoView.setOnClickListener(this);
        twoYesView.setOnClickListener(this);
        twoNoView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        photoPreview.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        closeLayout.setOnClickListener(this);


        // setFilters replaces any filters already on the field with this single PriceInputFilter.
        temperatureInput.setFilters(new PriceInputFilter[]{new PriceInputFilter()});

        temperatureInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recomputed on each change, so clearing the field disables submit at once.
                textLength = s.toString().length();
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupWindow() {
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = display.getWidth();
        getWindow().setAttributes(layoutParams);
        //设置dialog从底部弹出
        getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * captureManager must already be set. The picture result is delivered to the host activity's
     * onActivityResult under request code 1, not to this dialog.
     */
    private void openCamera() {
        try {
            Intent intent = captureManager.dispatchTakePictureIntent();
            activity.startActivityForResult(intent, 1);
        } catch (IOException e) {
            Toast.makeText(activity, R.string.msg_no_camera, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    private void uploadPhoto(File photoFile) {
        // On success, the code reads data.url from the response, shows it in the preview, reveals
        // the delete icon and sets photoUploaded before re-checking the submit button. onError
        // leaves every field as it was.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                photoUrl = data.optString("url");

                Glide.with(((Activity) activity))
                        .load(photoUrl)
                        .into(photoPreview);

                deleteView.setVisibility(View.VISIBLE);

                photoUploaded = true;

                updateSubmitState();
            }

            @Override
            public void onError() {

            }
        };

        // Clears requests under the upload endpoint's tag, then attaches the file and type=0 and
        // sends the request with the activity as context.
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/regist/img");
        apiRequest.uploadAvatar(photoFile);
        apiRequest.addParam("type", "0");
        apiRequest.request(activity, true);
    }

    /**
     * Entry point for the host once the captured file exists; it only starts the upload.
     */
    public void submitPhoto(File photoFile) {
        uploadPhoto(photoFile);
    }

    public void setCaptureManager(ImageCaptureManager captureManager) {
        this.captureManager = captureManager;
    }

    public void setListener(OrderAskListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each yes/no pair behaves like a radio group. The chosen view gets the highlighted
            // background and system text colour, and its partner reverts to the plain background
            // and black text.
            case R.id.tv_dialog_order_one_yes:
                firstAnswer = 0;
                oneYesView.setBackground(activity.getResources().getDrawable(R.drawable.ly_yuan_juxing_fe5043_2_bg));
                oneNoView.setBackground(activity.getResources().getDrawable(R.drawable.ly_yuan_juxing_e8eaea_2_bg));
                oneYesView.setTextColor(activity.getResources().getColor(R.color.ly_system_color));
                oneNoView.setTextColor(activity.getResources().getColor(R.color.black));
                break;
            case R.id.tv_dialog_order_one_no:
                firstAnswer = 1;
                oneYesView.setBackground(activity.getResources().getDrawable(R.drawable.ly_yuan_juxing_e8eaea_2_bg));
                oneNoView.setBackground(activity.getResources().getDrawable(R.drawable.ly_yuan_juxing_fe5043_2_bg));
                oneYesView.setTextColor(activity.getResources().getColor(R.color.black));
                oneNoView.setTextColor(activity.getResources().getColor(R.color.ly_system_color));
                break;
            case R.id.tv_dialog_order_two_yes:
                secondAnswer = 0;
                twoYesView.setBackground(activity.getResources().getDrawable(R.drawable.ly_yuan_juxing_fe5043_2_bg));
                twoNoView.setBackground(activity.getResources().getDrawable(R.drawable.ly_yuan_juxing_e8eaea_2_bg));
                twoYesView.setTextColor(activity.getResources().getColor(R.color.ly_system_color));
                twoNoView.setTextColor(activity.getResources().getColor(R.color.black));
                break;
            case R.id.tv_dialog_order_two_no:
                secondAnswer = 1;
                twoYesView.setBackground(activity.getResources().getDrawable(R.drawable.ly_yuan_juxing_e8eaea_2_bg));
                twoNoView.setBackground(activity.getResources().getDrawable(R.drawable.ly_yuan_juxing_fe5043_2_bg));
                twoYesView.setTextColor(activity.getResources().getColor(R.color.black));
                twoNoView.setTextColor(activity.getResources().getColor(R.color.ly_system_color));
                break;
            case R.id.tv_dialog_order_up:
                // Text that cannot be parsed becomes 0 and so fails the range check. For example,
                // "36.5" passes, while "29" or "51" shows the toast and keeps the dialog open.
                double bodyTemperature = TimeUtils.toDoubleOrZero(temperatureInput.getText().toString());
                if (bodyTemperature < 30 || bodyTemperature > 50) {
                    ToastUtil.showShort(activity, "请输入正确的体温");
                    return;
                }
                // The listener gets the raw field text, not the parsed number. The dialog closes
                // whether or not a listener is set.
                if (listener != null) {
                    listener.onConfirm(firstAnswer, secondAnswer, photoUrl, temperatureInput.getText().toString());
                }
                dismiss();
                break;
            case R.id.iv_up:
                // Once a photo is uploaded, tapping the preview does nothing until the delete icon
                // is used.
                if (!photoUploaded)
                    requestCameraPermission();
                break;
            case R.id.iv_del:
                // Restores the add-image placeholder and hides the delete icon. Clearing
                // photoUploaded disables submit until a new upload succeeds.
                photoPreview.setImageDrawable(activity.getResources().getDrawable(R.drawable.feedback_addimg));
                deleteView.setVisibility(View.INVISIBLE);

                photoUploaded = false;
                updateSubmitState();
                break;
            case R.id.rl_dialog_order_ask_close:
                dismiss();
                break;
            default:
                break;
        }

    }

    /**
     * Arguments in order: first answer, second answer, uploaded photo URL, temperature text.
     */
    public interface OrderAskListener {
        void onConfirm(int temperature, int breathe, String pic, String degree);
    }
}
