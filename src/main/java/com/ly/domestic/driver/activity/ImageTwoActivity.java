/*
 * Shows one image in full screen. Glide loads it from the "url" intent extra, a failed load shows
 * a toast, and a successful load attaches PhotoView zoom and pan to the ImageView. Tapping the
 * title bar closes the screen.
 */
package com.ly.domestic.driver.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import com.ly.domestic.driver.R;

import app.base.BaseActivity;
import app.util.ToastUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageTwoActivity extends BaseActivity {

    private ImageView imageView;
    private RelativeLayout titleLayout;
    private String imageUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.image_activity;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {
        // The views are looked up here, not in initViews, so every view this screen uses is ready
        // before the load below starts.
        imageView = (ImageView) findViewById(R.id.iv_image);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageUrl = getIntent().getStringExtra("url");
        // Both callbacks return false. Glide then goes on with its default handling: it puts the
        // drawable or the error state on imageView.
        Glide.with(ImageTwoActivity.this).load(imageUrl).listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                ToastUtil.showShort(ImageTwoActivity.this, "图片加载失败请重试");
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Zoom is attached only once a resource has arrived. A failed load leaves a plain,
                // non-zoomable ImageView.
                PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
                return false;
            }
        }).into(imageView);
    }
}
