/*
 * Shows a recommendation campaign screen. onCreate binds views, sizes the banners from screen
 * width, then calls requestActivityInfo. The success callback of that request fills the rule,
 * share and url fields from the response and switches the banners and share buttons. Clicks read
 * those fields later: the WeChat button loads shareImage and sends a web-page message, the QR
 * button hands url to NewDriverQRActivity, and the rule row hands activityRule to RuleActivity.
 * Until the response arrives, the fields hold their Java defaults.
 */
package com.ly.domestic.driver.miaozou.gift;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.Gson;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.RecommendBean;
import com.ly.domestic.driver.miaozou.adapter.NewDriverAdapter;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.ImageUtil2;
import app.util.LogUtil;
import app.util.ToastUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * 新手活动
 */
public class NewDriverActivity extends HomeActivity implements View.OnClickListener {

    /**
     * Shown only when the response marks the activity valid; onCreate sizes it to screen width /
     * 1.068.
     */
    private ImageView validBanner;
    private ImageView dividerView;
    private RecyclerView recyclerView;
    private ImageView wechatShareView;
    private ImageView qrShareView;
    private LinearLayout ruleLayout;
    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private String activityRule;
    /**
     * Shown together with offLayout when the activity is not valid; sized to screen width / 1.311.
     */
    private RelativeLayout invalidBanner;
    /**
     * Set from "isShare". When false, both share buttons are disabled and show their off images.
     */
    private boolean share;
    private String shareUrl;
    private String shareTitle;
    private String shareDescription;
    private String shareImage;
    /**
     * Passed to NewDriverQRActivity, which encodes it into the QR code.
     */
    private String url;
    private boolean valid;
    private TextView effectiveText;
    private LinearLayout offLayout;
    /**
     * Sent as the request parameter. It is 4 when the launching intent has no "recommendId" extra.
     */
    private int recommendId;

    /**
     * Only sets the layout manager. The adapter is attached later, once the response arrives.
     */
    private void initRecyclerView() {

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);


    }


    /**
     * 获取活动信息
     */
    private void requestActivityInfo() {
        ApiRequest activityRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                // If the response has no "data" object, data is null and the next line throws.
                JSONObject data = response.optJSONObject("data");
                List<RecommendBean> recommendBeanList = NewDriverActivity.this.parseList(new Gson(), data.optString("recommendRecord"),
                        RecommendBean.class);
                // optString and optBoolean return "" and false for missing keys, so absent fields
                // never leave these values null.
                activityRule = data.optString("activityRule");
                share = data.optBoolean("isShare");
                shareUrl = data.optString("shareUrl");
                shareTitle = data.optString("shareTitle");
                shareDescription = data.optString("shareDescription");
                NewDriverActivity.this.url = data.optString("url");
                shareImage = data.optString("shareImage");
                valid = data.optBoolean("valid");

                titleText.setText(data.optString("title"));

                // optInt yields 0 when "validRecommend" is absent, which would display a count of
                // 0.
                int validRecomment = data.optInt("validRecommend");



                // The count text appears only when at least one recommendation record was parsed.
                if (recommendBeanList == null || recommendBeanList.size() == 0) {
                    effectiveText.setVisibility(View.GONE);


                } else {

                    effectiveText.setVisibility(View.VISIBLE);
                    effectiveText.setText("有效数为"+validRecomment+"个");
                }


                // A missing shareImage is "" after optString, so the default image URL becomes the
                // WeChat thumbnail source.
                if (shareImage.length() < 1) {
                    shareImage = "http://img.example/i/ori/SwgAQN2oxy.jpg";
                }


                // Each branch sets every banner view's visibility, so switching between states
                // leaves no stale banner showing.
                if (valid) {
                    invalidBanner.setVisibility(View.GONE);
                    offLayout.setVisibility(View.GONE);

                    validBanner.setVisibility(View.VISIBLE);
                    validBanner.setImageDrawable(getResources().getDrawable(R.drawable.mz_new_driver_e));

                } else {
                    invalidBanner.setVisibility(View.VISIBLE);
                    offLayout.setVisibility(View.VISIBLE);

                    validBanner.setVisibility(View.GONE);
                    validBanner.setImageDrawable(getResources().getDrawable(R.drawable.mz_new_driver_e_off));
                }


                // Share availability changes both the enabled state and the image, so the disabled
                // look and the ignored taps stay in step.
                if (share) {
                    wechatShareView.setEnabled(true);
                    qrShareView.setEnabled(true);
                    wechatShareView.setImageDrawable(getResources().getDrawable(R.drawable.mz_new_driver_c));
                    qrShareView.setImageDrawable(getResources().getDrawable(R.drawable.mz_new_driver_d));
                } else {
                    wechatShareView.setEnabled(false);
                    qrShareView.setEnabled(false);
                    wechatShareView.setImageDrawable(getResources().getDrawable(R.drawable.mz_new_driver_c_off));
                    qrShareView.setImageDrawable(getResources().getDrawable(R.drawable.mz_new_driver_d_off));
                }


                // A new adapter is built for each response. Its empty view is attached to the
                // RecyclerView's parent and appears when the adapter has no items.
                BaseQuickAdapter<RecommendBean, BaseViewHolder> adapter = new NewDriverAdapter(recommendBeanList);
                adapter.setEmptyView(R.layout.mz_empty, (ViewGroup) recyclerView.getParent());
                recyclerView.setAdapter(adapter);

            }

            @Override
            public void onError() {

            }
        };


        // The endpoint string goes to cancelTag, recommendId is added as a string parameter, and
        // request then sends the call from this activity.
        activityRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/activity/recommend/info");
        activityRequest.addParam("recommendId", recommendId + "");
        activityRequest.request(this, true);


    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fullscreen and no-title must be requested before setContentView, because window features
        // cannot be changed once content is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

        setContentView(R.layout.new_drvier_activity);
        recommendId = getIntent().getIntExtra("recommendId",4);


        validBanner = (ImageView) findViewById(R.id.iv_new_driver_e);
        dividerView = (ImageView) findViewById(R.id.iv_new_driver_f);

        recyclerView = (RecyclerView) findViewById(R.id.rv_new_driver);

        wechatShareView = (ImageView) findViewById(R.id.iv_new_driver_we);
        qrShareView = (ImageView) findViewById(R.id.iv_new_driver_qr);

        ruleLayout = (LinearLayout) findViewById(R.id.ll_new_driver_rule);

        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_new_driver_title);
        invalidBanner = (RelativeLayout) findViewById(R.id.iv_new_driver_e_off);

        effectiveText = (TextView) findViewById(R.id.tv_new_driver_effective);
        offLayout = (LinearLayout) findViewById(R.id.ll_off);


        wechatShareView.setOnClickListener(this);
        qrShareView.setOnClickListener(this);
        ruleLayout.setOnClickListener(this);

        titleBackLayout.setOnClickListener(this);


        //设置recyclerview 显示方式
        initRecyclerView();


        //顶部图片动态成型
        int width = DomesticApplication.getInstance().getScreenWidth();
        int height = width / DomesticApplication.getInstance().getScreenHeight();
        // For a 1080-pixel-wide screen this gives 1011.2, cast to 1011 pixels below.
        double bannerHeight = width / 1.068;


        // The cast requires validBanner's parent to be a LinearLayout, otherwise it throws
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) validBanner.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = (int) bannerHeight;
        LogUtil.logWithTag("NewDriverActivity", layoutParams.height + "");
        validBanner.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) invalidBanner.getLayoutParams();
        layoutParams4.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // For a width of 1080 this gives 823.8, truncated to 823.
        layoutParams4.height = (int) (width / 1.311);
        invalidBanner.setLayoutParams(layoutParams4);


        RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) dividerView.getLayoutParams();
        layoutParams3.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // For a width of 1080 this gives 61.56, truncated to 61.
        layoutParams3.height = (int) (width * 0.057);
        dividerView.setLayoutParams(layoutParams3);


        RelativeLayout.LayoutParams layoutParams5 = (RelativeLayout.LayoutParams) titleText.getLayoutParams();
        // The title is placed 56.5% down the valid banner. For a width of 1080 that is 1011.2 ×
        // 0.565 ≈ 571.
        layoutParams5.topMargin = (int) (bannerHeight * 0.565);

        titleText.setLayoutParams(layoutParams5);


        //请求活动的规则信息
        requestActivityInfo();
    }


    /**
     * 微信分享
     *
     * @param isTimeline scene
     */
    private void shareToWeChat(boolean isTimeline) {
        final IWXAPI api = DomesticApplication.getInstance().getWxApi();

        // Sharing stops with a toast when the WeChat API object is missing or the app is not
        // installed.
        if (api == null || !api.isWXAppInstalled()) {
            ToastUtil.showShortReuse(this, "请您安装微信客户端");
            return;
        }

        // The message is sent only after Glide decodes shareImage asynchronously. onLoadFailed
        // only calls super, so a failed load sends nothing and shows no message.
        Glide.with(NewDriverActivity.this).load(shareImage).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {

                WXWebpageObject webPage = new WXWebpageObject();
                webPage.webpageUrl = shareUrl;
                WXMediaMessage wxMediaMessage = new WXMediaMessage(webPage);

                wxMediaMessage.title = shareTitle;
                wxMediaMessage.description = shareDescription;
                // The decoded image is converted to PNG bytes and used as the message thumbnail.
                wxMediaMessage.thumbData = ImageUtil2.toPngBytes(resource);

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                req.message = wxMediaMessage;
                // The current time serves as the transaction id that marks this request.
                req.transaction = String.valueOf(System.currentTimeMillis());

                api.sendReq(req);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_new_driver_we:
                // This button always shares to a chat session, never to the timeline.
                shareToWeChat(false);
                break;

            case R.id.iv_new_driver_qr:

                Intent intent = new Intent(this, NewDriverQRActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);


                break;

            case R.id.ll_new_driver_rule:


                Intent intent1 = new Intent(this, RuleActivity.class);
                // Appending "" turns a null activityRule into the text "null" if the response has
                // not arrived.
                intent1.putExtra("activityRule", activityRule + "");
                startActivity(intent1);


                break;

            case R.id.rl_title_black:
                finish();
                break;
        }
    }
}
