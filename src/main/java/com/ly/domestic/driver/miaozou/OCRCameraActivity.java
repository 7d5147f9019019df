/*
 * Captures one photo with the back camera through a SurfaceView preview, asks the user to confirm
 * it, then saves, compresses and uploads it and returns the resulting URL to the caller. Surface
 * callbacks open and configure the camera, and the enter button takes the picture. pictureCallback
 * decodes the picture into photoBitmap and shows PreviewDialog, and select(1) writes that bitmap
 * to photoFile, compresses it and uploads it with the type passed in the starting intent. After a
 * successful upload the URL goes into the result intent under url with RESULT_OK and the activity
 * finishes; a failure shows a toast and keeps the camera screen open.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ly.domestic.driver.R;

import app.base.HomeActivity;
import app.dialog.PreviewDialog;

import app.util.ToastUtil;
import app.util.LogUtil;
import app.util.ApiRequest;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import compress.ImageCompressor;
import compress.CompressListener;

import org.json.JSONObject;

public class OCRCameraActivity extends HomeActivity implements View.OnClickListener, PreviewDialog.PreviewListener {

    private ImageView back, enter;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * True once takePicture has been called; while it is set, touches on the preview do not
     * trigger autofocus. It is reset only when the surface changes or when the enter button
     * restarts a missing camera.
     */
    private boolean capturing;
    /**
     * Scheduled once in startCamera to run timerTask every 3000 ms, and cancelled on confirmation
     * and in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            if (camera != null) {
            }
        }
    };
    private PreviewDialog confirmDialog;
    /**
     * photoFile is the single target path chosen in onCreate, so every save in this activity
     * overwrites the same file.
     */
    private File photoDir, photoFile;
    private Bitmap photoBitmap;
    /**
     * Value of the type intent extra, 0 when absent, sent as the type parameter of the upload.
     */
    private int uploadType;

    /**
     * Compresses the saved photoFile and uploads the compressed copy; a compression failure only
     * shows a toast.
     */
    private void uploadCapturedFile() {
        ImageCompressor.with(this).load(photoFile).setCompressListener(new CompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                uploadImage(file);
            }

            @Override
            public void onError(Throwable throwable) {
                Toast.makeText(OCRCameraActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();

            }
        }).launch();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocrcamera);
        uploadType = getIntent().getIntExtra("type", 0);
        initViews();
        setupSurface();
        createPhotoFile();
    }

    private Camera camera;

    /**
     * Opens the back-facing camera, returning null instead of throwing when it cannot be opened.
     */
    public static Camera openCamera() {
        Camera camera = null;
        try {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
        } catch (Exception e) {

        }
        return camera;
    }

    /**
     * Builds the target path IMG_ followed by a yyyyMMdd_HHmmss timestamp and .jpg, inside a test
     * folder under the public Pictures directory, and creates the folder if needed. Only the path
     * is chosen here; the file is written in saveBitmap.
     */
    private void createPhotoFile() {
        try {
            photoDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "test");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!photoDir.exists()) photoDir.mkdirs();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = formatter.format(new Date());
        String photoFileName = "IMG_" + timeStamp + ".jpg";
        photoFile = new File(photoDir.getPath() + File.separator + photoFileName);
    }

    Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            LogUtil.logWithTag("拍照自动变焦", "结果：" + success);
        }
    };

    /**
     * Runs when the JPEG is ready. The preview is restarted because it stops after takePicture,
     * and the JPEG is decoded into photoBitmap for the confirmation dialog.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            camera.startPreview();
            photoBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            showConfirmDialog();
        }
    };

    /**
     * Chooses the capture size, sorting the given list in place by ascending width. Scanning from
     * the widest, it takes the first size with either side strictly between 1000 and 2000 and an
     * exact 16:10 ratio, checked in integers: 1920x1200 gives 19200 == 19200. If none matches, the
     * size whose width/height is closest to 1.6 wins, the earlier one on ties. For example,
     * 1280x720 gives 1.778, a distance of about 0.178.
     */
    private Camera.Size pickPictureSize(List<Camera.Size> sizes, double targetRatio) {

        if (sizes == null) return null;

        Camera.Size optionalSize = null;
        double minDiff = 100.0;

        Collections.sort(sizes, new Comparator<Camera.Size>() {

            @Override
            public int compare(Camera.Size size, Camera.Size size2) {
                return new Double(size.width).compareTo(new Double(size2.width));
            }
        });
        // prefer the widest 16:10 size with a side between 1000 and 2000
        for (int i = sizes.size() - 1; i >= 0; i--) {
            Camera.Size size = sizes.get(i);
            if ((1000 < size.width && size.width < 2000) || (1000 < size.height && size.height < 2000)) {
                if (size.width * 10 == size.height * 16) {
                    optionalSize = size;
                    break;
                }
            }
        }

        // otherwise take the size whose ratio is closest to 1.6
        if (optionalSize == null) {
            for (Camera.Size size : sizes) {
                if (Math.abs((float) size.width / size.height - 1.6) < minDiff) {
                    optionalSize = size;
                    minDiff = Math.abs((float) size.width / size.height - 1.6);
                }
            }
        }
        return optionalSize;
    }

    /**
     * Same scan as pickPictureSize, but with sides between 800 and 2000 and an exact 16:9 ratio;
     * 1920x1080 gives 17280 on both sides. There is no fallback: when nothing matches it returns
     * null, and configureParameters then keeps the camera's current preview size.
     */
    private Camera.Size pickPreviewSize(List<Camera.Size> sizes, double targetRatio) {


        if (sizes == null) return null;

        Camera.Size optionalSize = null;

        // Try to find an size match aspect ratio and size
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size size, Camera.Size size2) {
                return new Double(size.width).compareTo(new Double(size2.width));
            }
        });
        for (int i = sizes.size() - 1; i >= 0; i--) {
            Camera.Size size = sizes.get(i);
            if ((800 < size.width && size.width < 2000) || (800 < size.height && size.height < 2000)) {
                if (size.width * 9 == size.height * 16) {
                    optionalSize = size;
                    break;
                }
            }
        }

        return optionalSize;
    }

    /**
     * Opens the camera, binds it to the surface, turns the display by 90 degrees, applies sizes
     * and rotation, then starts preview and autofocus. If openCamera returned null, the
     * NullPointerException from setPreviewDisplay lands in the catch like any other failure. The
     * catch releases whatever was opened and leaves camera null, so the enter button can retry.
     */
    private void startCamera() {
        try {
            camera = openCamera();
            camera.setPreviewDisplay(surfaceHolder);
            camera.setDisplayOrientation(90);
            configureParameters();
            camera.startPreview();
            camera.autoFocus(autoFocusCallback);
            // The timer is created only on the first start; later camera restarts keep the
            // existing one.
            if (timer == null) {
                timer = new Timer();
                timer.schedule(timerTask, 3000, 3000);
            }
        } catch (Exception ex) {
            if (camera != null) camera.release();
            camera = null;
            ex.printStackTrace();
        }
    }

    private void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.sv);
        back = (ImageView) findViewById(R.id.back);
        enter = (ImageView) findViewById(R.id.enter);

        back.setOnClickListener(this);
        enter.setOnClickListener(this);
    }

    /**
     * Returns a rotated copy. When a new bitmap is created the input is recycled, so callers must
     * use only the return value afterwards.
     */
    public static Bitmap rotateBitmap(int orientation, Bitmap bitmap) {
        // 旋转照片角度
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
        if (rotated != bitmap && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * The dialog is created once and reused; its listener and image are set again on every show,
     * so it displays the latest photoBitmap.
     */
    private void showConfirmDialog() {
        if (confirmDialog == null)
            confirmDialog = new PreviewDialog(this);
        confirmDialog.setListener(this);
        confirmDialog.setImage(photoBitmap);
        confirmDialog.show();
    }

    /**
     * Sends the compressed file along with the token from getToken and the type from the starting
     * intent. The data.url field of the response becomes the activity result.
     */
    private void uploadImage(File data) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                String url = response.optJSONObject("data").optString("url");
                Intent intent = new Intent();
                intent.putExtra("url", url);
                setResult(RESULT_OK, intent);
                finish();
            }

            @Override
            public void onError() {
                Toast.makeText(OCRCameraActivity.this, "上传失败,请重试!", Toast.LENGTH_SHORT).show();
            }
        };
        apiRequest.cancelTag("https://car.example/internalCarMerchantAppApi/v1/driver/regist/img");
        apiRequest.uploadAvatar(data);
        apiRequest.validate(getToken());
        apiRequest.addParam("type", uploadType + "");
        apiRequest.request(this, true);
    }

    /**
     * Applies the sizes chosen by pickPreviewSize and pickPictureSize when they are not null, and
     * sets the JPEG rotation to 90 degrees, all in a single setParameters call.
     */
    private void configureParameters() {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
            Camera.Size previewSize = parameters.getPreviewSize();
            Camera.Size adquedPreviewSize = pickPreviewSize(previewSizes, previewSize.width / (double) previewSize.height);

            if (adquedPreviewSize != null) {
                parameters.setPreviewSize(adquedPreviewSize.width, adquedPreviewSize.height);
            }

            Camera.Size pictureSize = parameters.getPictureSize();
            List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
            Camera.Size adquedPictureSize = pickPictureSize(pictureSizes, pictureSize.width / (double) pictureSize.height);

            if (adquedPictureSize != null) {
                parameters.setPictureSize(adquedPictureSize.width, adquedPictureSize.height);
            }

            parameters.setRotation(90);

            camera.setParameters(parameters);
        }
    }

    /**
     * Rotates the confirmed bitmap by 270 degrees and writes it to photoFile as JPEG at quality
     * 100. Compression and upload start only after a successful write; a failed write is logged
     * and nothing is uploaded.
     */
    public void saveBitmap(Bitmap bitmap) {
        // rotateBitmap may recycle the bitmap passed in, so from here on only the rotated copy is
        // used.
        bitmap = rotateBitmap(270, bitmap);
        FileOutputStream fos = null;
        if (bitmap != null) {
            try {
                fos = new FileOutputStream(photoFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                uploadCapturedFile();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Listener for PreviewDialog; only choice 1 saves and uploads. Any other value does nothing
     * here, and the preview restarted in pictureCallback stays live.
     */
    @Override
    public void select(int i) {
        if (i == 1) {
            // Cancelling the timer first stops further timerTask runs once the user has accepted
            // this photo.
            if (timer != null) timer.cancel();
            saveBitmap(photoBitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter:
                // takePicture is asynchronous, and its result arrives in pictureCallback. With no
                // camera, a toast asks the user to shoot again and startCamera is retried.
                try {
                    if (camera != null) {
                        camera.takePicture(null, null, pictureCallback);
                        capturing = true;
                    } else {
                        ToastUtil.showShortReuse(this, "请重新拍摄");
                        capturing = false;
                        camera = null;
                        startCamera();
                    }
                } catch (Exception ex) {

                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) timer.cancel();
    }

    private void setupSurface() {
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Tap-to-focus works only while no capture is pending. Returning false leaves the
                // touch event unconsumed.
                if (!capturing) {
                    if (null != camera) {
                        camera.autoFocus(autoFocusCallback);
                    }
                }

                return false;
            }
        });
        SurfaceCallback callback = new SurfaceCallback();

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);// 屏幕常亮
        surfaceHolder.addCallback(callback);
        surfaceHolder.lockCanvas();
    }

    /**
     * Ties the camera's lifetime to the preview surface.
     */
    class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            capturing = false;
            if (camera != null) {
                camera.release();
            }
            camera = null;
            startCamera();
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            startCamera();
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }
        }

    }
}
