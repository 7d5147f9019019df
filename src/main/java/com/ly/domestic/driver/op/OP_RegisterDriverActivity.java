/*
 * Displays one driver application for review and lets the reviewer approve or reject it. onCreate
 * reads the application id and a status type from the intent, binds every view in initViews, then
 * loadDriverInfo fetches the details. It fills the text fields, decrypts the identity, plate and
 * licence numbers, loads photos with Glide and builds imageUrls. The type chooses between
 * approve/reject buttons (0) and a status banner (3 or 4). onClick maps each photo to an index in
 * imageUrls for OP_ImageActivity, shows the reason popup for type 4, and routes dialog
 * confirmations to approveAudit or rejectAudit, which close the screen on success.
 */
package com.ly.domestic.driver.op;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.view.RoundImageView;

import app.dialog.EditTwoButtonDialog;
import app.dialog.EditReasonDialog;

import app.util.AesUtil;
import app.util.PopupPositionUtil;
import app.util.StringUtil;
import app.util.CircleTransform;
import app.util.ApiRequest;

import app.listener.ConfirmListener;
import app.base.BaseActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class OP_RegisterDriverActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titleBackLayout, rootLayout;
    /**
     * applyId selects the application in every request; validMessage holds the server's reason
     * text used by both the banner and the popup; the four licence strings keep the optional net
     * licence and road permit data.
     */
    private String applyId, validMessage, netLicensePhoto, netLicenceNo, roadPermitPhoto, roadPermitNo;
    private TextView titleText, idCardExpiryText, licenceExpiryText, insuranceExpiryText, driveLicenseExpiryText,
            nameText, idCardText, sexText, cityText, plateNumberText, carBrandText, colorText, carModelText, carSeatText, carCreateDateText,
            carOwnerText, mileageText, validMessageText, yesButton, noButton, netLicenceNoText, roadPermitNoText;
    private ImageView headImage;
    private RoundImageView idCardFrontImage, idCardBackImage, licenceImage, insuranceImage, driveLicenseImage, carImage, netLicenceImage, roadPermitImage;
    /**
     * Filled by each successful load with eight URLs in the order that onClick's indexes 0 to 7
     * expect; empty until the first load succeeds.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Status from the intent's "type" extra, default 0; only 0, 3 and 4 change the layout.
     */
    private int type;
    /**
     * Created lazily by showPopup and kept for later calls.
     */
    private PopupWindow popupWindow;

    /**
     * Sends the application id and the reason typed into EditReasonDialog; the screen closes only
     * on success, and a failure leaves it open with no message.
     */
    private void rejectAudit(String message) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                finish();
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/subdriver/audit/fail");
        apiRequest.validate(getToken());
        apiRequest.addParam("id", applyId);
        apiRequest.addParam("msg", message);
        apiRequest.request(this, true);
    }

    private void loadDriverInfo() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");

                nameText.setText(data.optString("name"));
                // Identity, plate, net licence and road permit numbers arrive encrypted and pass
                // through AesUtil.decrypt with the same key; the other fields are shown as
                // received.
                idCardText.setText(AesUtil.decrypt("YOUR_DECRYPT_KEY", data.optString("identity")));
                sexText.setText(data.optString("sexType"));
                cityText.setText(data.optString("city"));
                plateNumberText.setText(AesUtil.decrypt("YOUR_DECRYPT_KEY", data.optString("plateNo")));
                carBrandText.setText(data.optString("brand"));
                carModelText.setText(data.optString("model"));
                colorText.setText(data.optString("color"));
                carSeatText.setText(data.optString("num"));
                carOwnerText.setText(data.optString("carOwner"));
                mileageText.setText(data.optString("mileage"));
                String register = data.optString("register");
                // Keeps at most the first 10 characters: a 19-character value shows its first 10,
                // while a value of 10 characters or fewer, including an empty one, is shown whole.
                carCreateDateText.setText(register.length() > 10 ? register.substring(0, 10) : register);

                idCardExpiryText.setText(data.optString("idCardExpiryTime"));
                licenceExpiryText.setText(data.optString("licenceExpiryTime"));
                insuranceExpiryText.setText(data.optString("insuranceExpiryTime"));
                driveLicenseExpiryText.setText(data.optString("driveLicenseExpiryTime"));

                netLicensePhoto = data.optString("netLicencePhoto");
                netLicenceNo = AesUtil.decrypt("YOUR_DECRYPT_KEY", data.optString("netLicenceNo"));
                roadPermitPhoto = data.optString("roadPermitPhoto");
                roadPermitNo = AesUtil.decrypt("YOUR_DECRYPT_KEY", data.optString("roadPermitNo"));

                // An empty decrypted number shows a fixed placeholder text instead of a blank
                // field.
                if (StringUtil.isEmpty(netLicenceNo)) {
                    netLicenceNoText.setText("无");
                } else {
                    netLicenceNoText.setText(netLicenceNo);
                }

                if (StringUtil.isEmpty(roadPermitNo)) {
                    roadPermitNoText.setText("无");
                } else {
                    roadPermitNoText.setText(roadPermitNo);
                }

                // The head photo is drawn through CircleTransform and, unlike the other photos, is
                // neither added to imageUrls nor clickable.
                Glide.with(OP_RegisterDriverActivity.this).load(data.optString("headPic")).transform(new CircleTransform(OP_RegisterDriverActivity.this)).into(headImage);
                Glide.with(OP_RegisterDriverActivity.this).load(data.optString("identityPic")).into(idCardFrontImage);
                Glide.with(OP_RegisterDriverActivity.this).load(data.optString("identityPic2")).into(idCardBackImage);
                Glide.with(OP_RegisterDriverActivity.this).load(data.optString("driveLicensePhoto")).into(licenceImage);
                Glide.with(OP_RegisterDriverActivity.this).load(data.optString("insurancePic")).into(insuranceImage);
                Glide.with(OP_RegisterDriverActivity.this).load(data.optString("drivePic")).into(driveLicenseImage);
                Glide.with(OP_RegisterDriverActivity.this).load(data.optString("carPic")).into(carImage);

                // The two optional photos are loaded only when a URL is present; otherwise the
                // image view keeps what the layout gives it.
                if (!StringUtil.isEmpty(netLicensePhoto)) {
                    Glide.with(OP_RegisterDriverActivity.this).load(netLicensePhoto).into(netLicenceImage);
                }

                if (!StringUtil.isEmpty(roadPermitPhoto)) {
                    Glide.with(OP_RegisterDriverActivity.this).load(roadPermitPhoto).into(roadPermitImage);
                }

                // Order matches the positions passed to openImage()
                imageUrls.add(data.optString("identityPic"));
                imageUrls.add(data.optString("identityPic2"));
                imageUrls.add(data.optString("driveLicensePhoto"));
                imageUrls.add(data.optString("insurancePic"));
                imageUrls.add(data.optString("drivePic"));
                imageUrls.add(data.optString("carPic"));
                // Added even when empty, so each load appends exactly eight entries and indexes 6
                // and 7 always exist; tapping an empty slot still opens the viewer at that
                // position.
                imageUrls.add(netLicensePhoto);
                imageUrls.add(roadPermitPhoto);

                validMessage = data.optString("validMessage");

                // Type 0 offers approve and reject; 3 and 4 hide both buttons and show a coloured
                // banner, with 4 appending validMessage to its text; any other type leaves
                // visibility as the layout defines it.
                switch (type) {
                    case 0: {
                        yesButton.setVisibility(View.VISIBLE);
                        noButton.setVisibility(View.VISIBLE);
                        validMessageText.setVisibility(View.GONE);
                    }
                    break;
                    case 3: {
                        yesButton.setVisibility(View.GONE);
                        noButton.setVisibility(View.GONE);
                        validMessageText.setVisibility(View.VISIBLE);
                        validMessageText.setText("平台审核中");
                        validMessageText.setBackgroundColor(getResources().getColor(R.color.ly_order_accept_item_accept));
                    }
                    break;
                    case 4: {
                        yesButton.setVisibility(View.GONE);
                        noButton.setVisibility(View.GONE);
                        validMessageText.setVisibility(View.VISIBLE);
                        validMessageText.setText("平台已驳回" + "(驳回原因：" + validMessage + ")");
                        validMessageText.setBackgroundColor(getResources().getColor(R.color.ly_order_info_button));
                    }
                    break;
                }
            }

            @Override
            public void onError() {

            }
        };
        // The same id that the approve and reject calls send selects the application here.
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/subdriver/audit/info");
        apiRequest.addParam("id", applyId);
        apiRequest.validate(getToken());
        apiRequest.request(this, true);
    }

    /**
     * Builds the window around the given view on the first call only, full width and wrap-content
     * height, focusable and closed by outside touches; later calls keep the existing window and
     * its content view.
     */
    private void showPopup(View view) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.popup_window_anim);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
        }
    }

    /**
     * Must run before loadDriverInfo, whose callback writes into these fields.
     */
    protected void initViews() {
        rootLayout = findViewById(R.id.rl_op_reg_driver);
        idCardExpiryText = findViewById(R.id.tv_reg_driver_info_idCardExpiryTime);
        licenceExpiryText = findViewById(R.id.tv_reg_driver_info_licenceExpiryTime);
        insuranceExpiryText = findViewById(R.id.tv_reg_driver_info_insuranceExpiryTime);
        driveLicenseExpiryText = findViewById(R.id.tv_reg_driver_info_driveLicenseExpiryTime);

        titleBackLayout = findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title_content);
        titleText.setText("待审核司机信息");

        yesButton = findViewById(R.id.tv_reg_driver_info_yes);
        noButton = findViewById(R.id.tv_reg_driver_info_no);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);

        headImage = findViewById(R.id.iv_register_driver_touxiang);
        idCardFrontImage = findViewById(R.id.iv_reg_driver_idCardFront);
        idCardFrontImage.setRectAdius(14);
        idCardBackImage = findViewById(R.id.iv_reg_driver_idCardBack);
        idCardBackImage.setRectAdius(14);
        licenceImage = findViewById(R.id.iv_reg_driver_licencePhoto);
        licenceImage.setRectAdius(14);
        insuranceImage = findViewById(R.id.iv_reg_driver_insurancePhoto);
        insuranceImage.setRectAdius(14);
        netLicenceImage = findViewById(R.id.iv_reg_driver_netLicencePhoto);
        netLicenceImage.setRectAdius(14);
        roadPermitImage = findViewById(R.id.iv_reg_driver_roadPermitPhoto);
        roadPermitImage.setRectAdius(14);
        driveLicenseImage = findViewById(R.id.iv_reg_driver_driveLicensePhoto);
        driveLicenseImage.setRectAdius(14);
        carImage = findViewById(R.id.iv_reg_driver_carPhoto);
        carImage.setRectAdius(14);

        // Each document photo uses this activity as listener, so onClick can turn its view id into
        // an index in imageUrls.
        idCardFrontImage.setOnClickListener(this);
        idCardBackImage.setOnClickListener(this);
        licenceImage.setOnClickListener(this);
        insuranceImage.setOnClickListener(this);
        driveLicenseImage.setOnClickListener(this);
        carImage.setOnClickListener(this);
        netLicenceImage.setOnClickListener(this);
        roadPermitImage.setOnClickListener(this);

        nameText = findViewById(R.id.tv_reg_driver_info_name);
        idCardText = findViewById(R.id.tv_reg_driver_info_idCard);
        sexText = findViewById(R.id.tv_reg_driver_info_sex);
        cityText = findViewById(R.id.tv_reg_driver_info_city);
        plateNumberText = findViewById(R.id.tv_reg_driver_info_plateNumber);
        carBrandText = findViewById(R.id.tv_reg_driver_info_carBrand);
        colorText = findViewById(R.id.tv_reg_driver_info_color);
        carModelText = findViewById(R.id.tv_reg_driver_info_carModel);
        carSeatText = findViewById(R.id.tv_reg_driver_info_carSeat);
        carCreateDateText = findViewById(R.id.tv_reg_driver_info_carCreateDate);
        carOwnerText = findViewById(R.id.tv_reg_driver_info_carOwner);
        mileageText = findViewById(R.id.tv_reg_driver_info_mileage);
        validMessageText = findViewById(R.id.tv_reg_driver_info_validMessage);
        // The banner is clickable in every state, but onClick acts on it only for type 4.
        validMessageText.setOnClickListener(this);
        netLicenceNoText = findViewById(R.id.tv_reg_driver_info_netLicenceNo);
        roadPermitNoText = findViewById(R.id.tv_reg_driver_info_roadPermitNo);
    }

    /**
     * Passes the whole URL list and the tapped index to OP_ImageActivity; before the first
     * successful load the list is empty and the tap does nothing.
     */
    private void openImage(int position) {
        if (imageUrls != null && imageUrls.size() > 0) {
            Intent intent = new Intent(this, OP_ImageActivity.class);
            intent.putStringArrayListExtra("image", imageUrls);
            intent.putExtra("position", position);
            startActivity(intent);
        }
    }

    private void showValidMessagePopup(View view) {
        // The inflated layout carries the reason text; the popup is then placed using
        // PopupPositionUtil's result for the banner relative to rootLayout.
        View popupView = getLayoutInflater().inflate(R.layout.ly_popupwindow_reg_driver, null);
        TextView reasonText = popupView.findViewById(R.id.tv_popup_1);
        reasonText.setText(validMessage);

        showPopup(popupView);

        int[] location = PopupPositionUtil.calculatePopupPosition(view, rootLayout);
        // With CENTER_HORIZONTAL gravity the x value is an offset from the horizontal centre, so
        // subtracting 60 shifts the popup 60 pixels left of the computed point.
        location[0] = location[0] - 60;
        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.CENTER_HORIZONTAL, location[0], location[1]);
    }

    private void approveAudit(String operationMessage) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                // commit writes synchronously, so 1 is stored under op_reg_driver before finish
                // closes the screen; a failure leaves both the preference and the screen
                // untouched.
                getPrefs().edit().putInt("op_reg_driver", 1).commit();
                finish();
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/subdriver/audit/success");
        apiRequest.validate(getToken());
        apiRequest.addParam("id", applyId);
        apiRequest.request(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black: {
                finish();
            }
            break;
            case R.id.iv_reg_driver_idCardFront: {
                openImage(0);
            }
            break;
            case R.id.iv_reg_driver_idCardBack: {
                openImage(1);
            }
            break;
            case R.id.iv_reg_driver_licencePhoto: {
                openImage(2);
            }
            break;
            case R.id.iv_reg_driver_insurancePhoto: {
                openImage(3);
            }
            break;
            case R.id.iv_reg_driver_driveLicensePhoto: {
                openImage(4);
            }
            break;
            case R.id.iv_reg_driver_carPhoto: {
                openImage(5);
            }
            break;
            case R.id.iv_reg_driver_netLicencePhoto: {
                openImage(6);
            }
            break;
            case R.id.iv_reg_driver_roadPermitPhoto: {
                openImage(7);
            }
            break;
            // Only type 4, the state whose banner includes validMessage, opens the reason popup;
            // other types ignore the tap.
            case R.id.tv_reg_driver_info_validMessage: {
                switch (type) {
                    case 4: {
                        showValidMessagePopup(validMessageText);
                    }
                    break;
                }
            }
            break;
            case R.id.tv_reg_driver_info_no: {
                // The reason confirmed in this dialog becomes the msg parameter of rejectAudit.
                EditReasonDialog editReasonDialog = new EditReasonDialog(this);
                editReasonDialog.setLeftText("取消");
                editReasonDialog.setRightText("确定");
                editReasonDialog.show();
                editReasonDialog.setListener(new ConfirmListener() {
                    @Override
                    public void onConfirm(String s) {
                        rejectAudit(s);
                    }
                });
            }
            break;
            case R.id.tv_reg_driver_info_yes: {
                // Approval needs a confirmation in this dialog before approveAudit is called.
                EditTwoButtonDialog editTwoButtonDialog = new EditTwoButtonDialog(this);
                editTwoButtonDialog.setLeftText("取消");
                editTwoButtonDialog.setRightText("确定");
                editTwoButtonDialog.show();
                editTwoButtonDialog.setListener(new ConfirmListener() {
                    @Override
                    public void onConfirm(String s) {
                        approveAudit(s);
                    }
                });
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_reg_driver_info_activity);

        // The id feeds every request; a missing type extra defaults to 0, the state with the
        // approve and reject buttons.
        applyId = getIntent().getStringExtra("id");
        type = getIntent().getIntExtra("type", 0);

        // initViews comes first because loadDriverInfo's callback writes into the bound views.
        initViews();
        loadDriverInfo();
    }
}
