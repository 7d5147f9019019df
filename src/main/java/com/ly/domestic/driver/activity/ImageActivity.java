/*
 * Shows one image, taken from the imageUrl extra, full screen. Glide loads it into the image view,
 * and once the picture is ready a PhotoViewAttacher adds pinch zoom; a failed load shows a toast
 * instead. The image view is looked up in initListeners, which must therefore run before
 * initViews. Tapping the title bar closes the screen.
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

public class ImageActivity extends BaseActivity {

    private RelativeLayout titleLayout;


    private ImageView imageView;
    private String imageUrl;

    @Override
    protected void initViews() {
        imageUrl = getIntent().getStringExtra("imageUrl");

        Glide.with(this).load(imageUrl).listener(new RequestListener<String, GlideDrawable>(){

            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                ToastUtil.showShort(ImageActivity.this,"图片加载失败请重试");
                // Returning false lets Glide go on with its usual failure handling after the
                // toast.
                return false;
            }

            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                // Returning false leaves Glide to put the image into the view itself; the attacher
                // is created only for a successful load.
                new PhotoViewAttacher(imageView);
                return false;
            }
        }).into(imageView);
    }

    @Override
    protected void initListeners() {
        imageView = (ImageView) findViewById(R.id.iv_image);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.image_activity;
    }

}
