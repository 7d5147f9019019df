/*
 * Shows an invite campaign identified by the recommendId extra and lets the user share it to
 * WeChat. onCreate sets the title from the title extra, wires the views and starts the info
 * request. Its success callback draws the campaign url as a QR code, loads the banner image, fills
 * the counts and introduction, and stores valid and the share fields. The two share buttons read
 * those stored fields later, so until a response arrives valid is false and both buttons only show
 * the campaign-ended toast.
 */
package com.ly.domestic.driver.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.qrcode.QrCodeUtil;
import app.util.ApiRequest;
import app.util.ImageUtil2;
import app.util.StringUtil;
import app.util.ToastUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

public class PullPassengerActivity extends HomeActivity implements View.OnClickListener{
    private RelativeLayout titleBackLayout;
    private TextView titleText, nameText, totalText, successText, hintText;
    private LinearLayout shareFriendLayout, shareFriendsLayout;
    private String title, recommendId;
    private ImageView headImage, qrCodeImage;
    /**
     * Filled by the info response and read by shareToWeixin when a share button is tapped.
     */
    private String shareUrl, shareTitle, shareDescription, shareImage, shareMessage, url;
    /**
     * False until the response sets it; optBoolean also gives false when the key is missing, and
     * that blocks both share buttons.
     */
    private boolean valid;
    private Bitmap qrBitmap;

    private void requestRecommendInfo(){
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject object = response.optJSONObject("data");

                // The url is kept in a field and, when StringUtil.isEmpty does not report it as
                // empty, encoded as a QR code; otherwise the QR view is left unchanged.
                PullPassengerActivity.this.url = object.optString("url");
                if (!StringUtil.isEmpty(PullPassengerActivity.this.url)){
                    // render the invitation link as a QR code image
                    ByteArrayOutputStream bosPublic = new ByteArrayOutputStream();
                    qrBitmap = QrCodeUtil.createQrCode(object.optString("url"), 400);

                    // The bitmap is written out as PNG bytes, and those bytes are what Glide loads
                    // into the QR view; PNG is lossless, so the quality value 100 does not change
                    // the output.
                    qrBitmap.compress(Bitmap.CompressFormat.PNG,100, bosPublic);
                    byte[] qrCodeData = bosPublic.toByteArray();
                    Glide.with(PullPassengerActivity.this).load(qrCodeData).into(qrCodeImage);
                }

                Glide.with(PullPassengerActivity.this).load(object.optString("bgImage")).centerCrop().into(headImage);
                totalText.setText(object.optString("invitedUserCount"));
                successText.setText(object.optString("completeUserCount"));
                // The introduction carries literal backslash-n pairs; replacing them turns, for
                // example, the four characters a\nb into a, a line break and b.
                hintText.setText(object.optString("introduction").replace("\\n", "\n"));

                valid = object.optBoolean("valid");
                shareTitle = object.optString("shareTitle");
                shareDescription = object.optString("shareDescription");
                shareImage = object.optString("shareImage");
                shareUrl = object.optString("shareUrl");
                shareMessage = object.optString("shareMessage");
            }

            @Override
            public void onError() {

            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/activity/recommend/info");
        request.addParam("recommendId", recommendId);
        request.request(this, true);
    }

    private void initViews(){
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleBackLayout.setOnClickListener(this);
        titleText.setText(title);
        qrCodeImage = (ImageView) findViewById(R.id.qrcode);
        headImage = (ImageView) findViewById(R.id.head);
        nameText = (TextView) findViewById(R.id.name);
        totalText = (TextView) findViewById(R.id.total);
        successText = (TextView) findViewById(R.id.success);
        hintText = (TextView) findViewById(R.id.hint);
        shareFriendLayout = (LinearLayout) findViewById(R.id.share_friend);
        shareFriendsLayout = (LinearLayout) findViewById(R.id.share_friends);
        shareFriendLayout.setOnClickListener(this);
        shareFriendsLayout.setOnClickListener(this);
    }

    /**
     * flag chooses the destination: true posts to the timeline and false to a single chat. It is
     * final so that the anonymous Glide target can read it.
     */
    private void shareToWeixin(final boolean flag){
        final IWXAPI wxApi = DomesticApplication.getInstance().getWxApi();
        // Stops with an install prompt when the API object is missing or reports that WeChat is
        // missing.
        if (wxApi==null || !wxApi.isWXAppInstalled()){
            ToastUtil.showShortReuse(this,"请您安装微信客户端");
            return;
        }

        // The share image is loaded as a bitmap first; the share request is built and sent only
        // inside onResourceReady, once that bitmap is ready, and the bitmap becomes the message
        // thumbnail.
        Glide.with(this)
                .load(shareImage)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
                        WXWebpageObject webpageObject = new WXWebpageObject();
                        webpageObject.webpageUrl = shareUrl;
                        WXMediaMessage msg = new WXMediaMessage(webpageObject);
                        msg.title = shareTitle;
                        msg.description = shareDescription;
                        byte[] imageBytes = ImageUtil2.toPngBytes(bmp);
                        msg.thumbData = imageBytes;

                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.scene = flag?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
                        req.message = msg;
                        // The transaction field gets the current time in milliseconds, giving each
                        // request its own id.
                        req.transaction = String.valueOf(System.currentTimeMillis());
                        wxApi.sendReq(req);
                    }


                });
    }


    @Override
    public void onClick(View v) {
        // share_friend sends to a chat and share_friends to the timeline; both check valid first.
        switch (v.getId()){
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.share_friend:
                if (valid) {
                    shareToWeixin(false);
                }else {
                    ToastUtil.showShort(this,"活动已结束");
                }
                break;
            case R.id.share_friends:
                if (valid) {
                    shareToWeixin(true);
                }else {
                    ToastUtil.showShort(this,"活动已结束");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pullpassenger);
        title = getIntent().getStringExtra("title");
        recommendId = getIntent().getStringExtra("recommendId");
        // initViews must run before the request, since the request callback writes into the views
        // it looks up.
        initViews();
        requestRecommendInfo();
    }

}
