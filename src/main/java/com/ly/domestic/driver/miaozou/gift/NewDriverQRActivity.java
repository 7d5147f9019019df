/*
 * Shows a QR code for the url passed from NewDriverActivity and lets the user share or save a
 * picture of the page. onCreate reads url, sizes the two header images from screen width, and
 * renders the QR code into qrImageView. The first share tap hides the share button, captures
 * layoutContainer into qrBitmap, and also writes that capture to a fixed file. It then opens
 * ShareDialog, whose choice sends the capture to the WeChat timeline or a chat session, or saves
 * it to the gallery. The capture is reused for later taps and recycled in onDestroy.
 */
package com.ly.domestic.driver.miaozou.gift;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import app.base.HomeActivity;
import app.dialog.ShareDialog;
import app.qrcode.QrCodeUtil;
import app.util.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class NewDriverQRActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout titleBackLayout;
    private ImageView shareButton;
    private ImageView qrImageView;
    private LinearLayout layoutContainer;

    /**
     * Read from the "url" extra; null if the launching intent did not supply it.
     */
    private String url;
    /**
     * A capture of the whole layout container, not the bare QR code. It is null until the first
     * share tap.
     */
    private Bitmap qrBitmap;


    /**
     * The generated QR bitmap is PNG-encoded to bytes and loaded into qrImageView through Glide.
     * It is not stored in qrBitmap.
     */
    private void createQrBitmap() {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        Bitmap bapm = QrCodeUtil.createQrCodeBitmap(url, 400, "UTF-8", "H", "0", Color.BLACK, Color.WHITE,
                null, null, 0.0f);
        bapm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] bitmapByte = baos.toByteArray();
        Glide.with(this).load(bitmapByte).into(qrImageView);
    }

    private void initViews() {
        layoutContainer = (LinearLayout) findViewById(R.id.ll);

        qrImageView = (ImageView) findViewById(R.id.iv_qr);
        shareButton = (ImageView) findViewById(R.id.iv_share);
        shareButton.setOnClickListener(this);

        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);


        ImageView imageView = (ImageView) findViewById(R.id.iv_a);
        ImageView imageView1 = (ImageView) findViewById(R.id.iv_b);


        //顶部图片动态成型
        int width = DomesticApplication.getInstance().getScreenWidth();

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // For a width of 1080 this gives 1103.2, truncated to 1103, so the image is taller than it
        // is wide.
        layoutParams.height = (int) (width / 0.979);
        imageView.setLayoutParams(layoutParams);


        //顶部图片动态成型
        RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) imageView1.getLayoutParams();
        layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // For a width of 1080 this gives 927.8, truncated to 927.
        layoutParams1.height = (int) (width / 1.164);
        imageView1.setLayoutParams(layoutParams1);



    }

    /**
     * 保存图片至本地相册
     *
     * @param bitmap bitmap
     */
    private void saveImageToGallery(Bitmap bitmap) {
        // These strings become the title and description of the gallery entry created by
        // insertImage.
        String path = "gp_share";

        String description = "description";
        try {
            // 保存的地址是"媒体库"的
            if (MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, path, description) != null) {
                // The success toast shows only when insertImage returns a URL.
                ToastUtil.showShort(NewDriverQRActivity.this, "图片保存成功");
            } else {
                ToastUtil.showShort(NewDriverQRActivity.this, "图片保存失败");
            }

        } catch (Exception e) {
            // Any exception from insertImage is logged and reported with the same failure toast as
            // a null result.
            e.printStackTrace();

            ToastUtil.showShort(NewDriverQRActivity.this, "图片保存失败");

        }

    }

    /**
     * 微信分享
     *
     * @param isTimeline scene
     */
    private void shareBitmapToWeChat(boolean isTimeline) {
        final IWXAPI api = DomesticApplication.getInstance().getWxApi();

        if (api == null || !api.isWXAppInstalled()) {
            ToastUtil.showShortReuse(this, "请您安装微信客户端");
            return;
        }

        // Without a capture there is nothing to send, so the call returns silently.
        if (qrBitmap == null) {
            return;
        }

        WXImageObject imageObject = new WXImageObject(qrBitmap);
        WXMediaMessage wxMediaMessage = new WXMediaMessage();
        wxMediaMessage.mediaObject = imageObject;


        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = wxMediaMessage;
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;

        api.sendReq(req);

    }

    private void showShareDialog() {

        //截图前隐藏分享按钮
        if (qrBitmap == null) {
            // The button is hidden so it is absent from the capture. It becomes visible again when
            // an option is chosen or the dialog is dismissed.
            shareButton.setVisibility(View.INVISIBLE);
            // The capture needs a laid-out container: createBitmap throws for a zero width or
            // height.
            qrBitmap = captureLayoutToFile(layoutContainer);
        }

        ShareDialog shareDialog = new ShareDialog(NewDriverQRActivity.this);
        shareDialog.setOnShareOptionListener(new ShareDialog.OnShareOptionListener() {
            @Override
            public void onSelect(int flag) {
                shareButton.setVisibility(View.VISIBLE);
                // Flag 0 shares to the timeline, 1 to a chat session, and 2 saves to the gallery.
                // Any other flag only restores the button.
                if (flag == 0) {
                    if (qrBitmap != null) {
                        shareBitmapToWeChat(true);
                    }
                } else if (flag == 1) {
                    if (qrBitmap != null) {
                        shareBitmapToWeChat(false);
                    }
                } else if (flag == 2) {
                    // No null check is needed here, because qrBitmap was assigned before the
                    // dialog opened.
                    saveImageToGallery(qrBitmap);
                }
            }
        });

        shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                shareButton.setVisibility(View.VISIBLE);
            }
        });

        shareDialog.show();


    }


    public Bitmap captureLayoutToFile(LinearLayout layout) {
        // Drawing the layout onto a canvas over a new ARGB_8888 bitmap renders its current view
        // hierarchy as shown on screen.
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        layout.draw(canvas);
        FileOutputStream fos = null;

        //设置指定路径
        try {
            // If the file cannot be opened, the error is only logged and the bitmap is still
            // returned.
            fos = new FileOutputStream("/sdcard/" + "screen_test" + ".png");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (null != fos) {
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, so it is released even when compress or flush
                // throws.
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return bitmap;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share:
                showShareDialog();
                break;
            case R.id.rl_title_black:
                finish();
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏

        setContentView(com.ly.domestic.driver.R.layout.new_driver_qr_activity);

        url = getIntent().getStringExtra("url");

        initViews();

        createQrBitmap();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the capture is recycled; the QR image that Glide loaded is left to Glide.
        if (qrBitmap != null) {
            qrBitmap.recycle();
        }
    }

}
