/*
 * Shows the driver reward rules as one image fetched from a fixed URL. Glide decodes it to a
 * Bitmap asynchronously, and the callback wraps it in a sliding view added to the container, or
 * shows a toast when no bitmap arrives. The title bar's back area closes the screen.
 */
package com.ly.domestic.driver.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.view.SlidingBitmapView;

import app.base.BaseActivity;
import app.util.ToastUtil;

public class RewardActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleBackLayout, rewardContainer;
    private TextView titleText;



    @Override
    protected int getLayoutId() {
        return R.layout.reward_activity;
    }

    /**
     * The container used by the callback is looked up in initListeners; the view is added only
     * after the image arrives.
     */
    @Override
    protected void initViews() {
        Glide.with(this)
                .load("https://api.example/internalCarMerchantAppApi/static/images/declare/driverRewardRule.png")
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
                        if (bmp != null) {
                            SlidingBitmapView mSdView = new SlidingBitmapView(RewardActivity.this);
                            mSdView.setBitmap(bmp);
                            mSdView.setNeedSlide(true);
                            rewardContainer.addView(mSdView);
                        } else {
                            ToastUtil.showShort(RewardActivity.this, "空图片");
                        }
                    }
                });
    }

    /**
     * Besides the back listener, binds the title and the container that receives the sliding image
     * view.
     */
    @Override
    protected void initListeners() {
        titleBackLayout = findViewById(R.id.rl_title_black);
        titleText = findViewById(R.id.tv_title_content);
        titleText.setText("奖励规则");
        titleBackLayout.setOnClickListener(this);
        rewardContainer = findViewById(R.id.rl);
    }

    /**
     * Only the back area is handled, and it closes the activity.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;

        }
    }
}
