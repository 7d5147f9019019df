/*
 * Runs a face-verification flow: a front-camera preview, a six-second MP4 recording, an upload of
 * that file, then polling of the comparison status. The start button calls startVerify, which
 * starts the scan animation, the recording and a RecordTimer whose onFinish calls stopAndSave.
 * stopAndSave uploads the file, and a successful upload posts message 1 to the handler, which runs
 * checkFaceStatus; that check re-posts message 1 every 500 ms while the status is 0. The recording
 * flag, camera and recorder are shared by these callbacks; the camera and recorder are created
 * when the surface is created and released when it is destroyed. A passed check posts an Event
 * with code 12 and finishes; a failure opens a dialog that can call startVerify again.
 */
package com.ly.domestic.driver.miaozou;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.Event;
import com.ly.domestic.driver.view.ZoomSurfaceView;

import app.base.HomeActivity;
import app.dialog.AskDialog;
import app.dialog.LoadingDialog;
import app.dialog.SingleConfirmDialog;

import org.greenrobot.eventbus.EventBus;
import app.listener.ConfirmListener;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.json.JSONObject;

public class VideoActivity extends HomeActivity implements View.OnClickListener, SurfaceHolder.Callback {

    private static String TAG = "VideoActivity";

    private ImageView previewImage;
    private ZoomSurfaceView surfaceView;
    private TextView startText;
    private ImageView backButton;
    private TextView nameText;
    private LoadingDialog loadingDialog;

    private ImageView animationImage;
    private TranslateAnimation scanAnimation;
    private TextView tipText;

    private SurfaceHolder surfaceHolder;
    private Camera camera;
    private MediaRecorder recorder;

    private File videoFile;//录制的视频

    /**
     * Set to true when startRecording begins and cleared if it throws or when stopAndSave or
     * discardRecording stops the recorder. Both stop paths check it first, so recorder.stop runs
     * only while recording is true.
     */
    private boolean recording = false;
    private RecordTimer recordTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video__activity);
        setStatusBar(this, true, false, "#ffffff");
        initViews();
        initSurface();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps onFinish from calling stopAndSave after destruction. Removing
        // pending messages stops the 500 ms status polling.
        super.onDestroy();
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen throws away a recording in progress and deletes its file. The
        // RecordTimer keeps running, but its later stopAndSave does nothing because recording is
        // then false.
        discardRecording();
        startText.setVisibility(View.VISIBLE);
        if (scanAnimation != null) {
            scanAnimation.cancel();
        }
    }

    /**
     * Message 1 runs a face status check, which can post message 1 again; message 2 starts a new
     * verification.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    checkFaceStatus();
                    break;
                case 2:
                    startVerify();
                    break;
                default:
                    break;
            }
        }
    };

    private void openOrderWait() {
        // The first call builds the animation and attaches it with setAnimation; later calls
        // restart the same instance with startAnimation.
        if (scanAnimation == null) {
            createScanAnimation();
            animationImage.setAnimation(scanAnimation);
        } else {
            animationImage.startAnimation(scanAnimation);
        }
    }

    private void showLoading() {
        // Each call replaces the field, so the dismiss calls elsewhere act on the most recently
        // shown dialog.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
    }

    private void showExitDialog() {
        SingleConfirmDialog askDialog = new SingleConfirmDialog(this);
        askDialog.setListener(new ConfirmListener() {
            @Override
            public void onConfirm(String action) {
                if (action.equals("")) {
                    finish();
                }
            }
        });
        askDialog.show();
    }


    private void checkFaceStatus() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject dataJson = json.optJSONObject("data");
                // A missing status defaults to 9, which matches no case, so nothing is done.
                int status = dataJson.optInt("status", 9);
                switch (status) {
                    case -3:
                        showExitDialog();
                        break;
                    case -2:
                    case -1:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        showVerifyFailedDialog();
                        break;
                    case 0:
                        // Status 0 means the result is not ready: message 1 is posted again after
                        // 500 ms, so polling goes on until another status arrives or the activity
                        // is destroyed.
                        handler.sendEmptyMessageDelayed(1, 500);
                        break;
                    case 1:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtil.showShort(VideoActivity.this, "验证通过");
                        // Subscribers receive an Event carrying code 12 before this screen closes.
                        EventBus.getDefault().post(new Event<Integer>(12));
                        finish();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onError() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                showVerifyFailedDialog();
            }
        };
        request.cancelTag("https://car.service.example/internalCarMerchantAppApi/v1/driver/validation/faceCompareStatus");
        request.setShowError(false);
        request.request(this, false);
    }

    private void showVerifyFailedDialog() {
        AskDialog dialog = new AskDialog(this);
        dialog.setTitleText("人脸验证失败");
        dialog.setBoldTitle();
        dialog.setLeftText("返回首页");
        dialog.setRightText("再试一次");
        dialog.show();
        dialog.setListener(new AskDialog.AskListener() {
            @Override
            public void select(int action) {
                // Action 2 finishes the screen and action 1 restarts verification; any other value
                // does nothing.
                if (action == 2) {
                    finish();
                } else if (action == 1) {
                    startVerify();
                }
            }
        });
    }

    private void createScanAnimation() {
        // Moves the image vertically from its start to 60% of the parent's height, 950 ms per
        // pass. A repeat count of 5 with REVERSE gives six passes, about 5.7 s against the 6 s
        // record timer.
        scanAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0.6f);
        scanAnimation.setDuration(950);
        scanAnimation.setRepeatCount(5);
        scanAnimation.setFillAfter(true);
        scanAnimation.setRepeatMode(Animation.REVERSE);
        scanAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
            }
        });
    }

    private void startRecording() {
        // MediaRecorder requires this order: camera and source, then output format, then encoder
        // settings, then output file and preview, then prepare and start. The camera must be
        // unlocked before the recorder can use it. Any exception clears recording, and startVerify
        // checks that flag to roll the screen back.
        try {
            recording = true;
            camera.unlock();
            recorder.setCamera(camera);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
            recorder.setVideoEncodingBitRate(20736000);
            File videoFileFolder = new File(getFilesDir() + "/gjcar");
            if (!videoFileFolder.exists()) {
                videoFileFolder.mkdir();
            }
            // The path is fixed, so each attempt overwrites the previous video, and stopAndSave
            // uploads from this same path.
            videoFile = new File(getFilesDir() + "/gjcar/face_video.mp4");
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            // Stores a 270 degree rotation hint in the MP4 metadata; the live preview is rotated
            // separately by setDisplayOrientation(90) in initCamera.
            recorder.setOrientationHint(270);
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            recording = false;
            LogUtil.logMessage("视频录制失败：" + e.toString());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // The holder is kept because startRecording hands its surface to the recorder as the
        // preview display.
        this.surfaceHolder = surfaceHolder;
        initCamera(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Releasing and nulling both objects lets the next surfaceCreated open new ones through
        // initCamera. While recorder is null, checkStorageAndRecord does not record.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        if (scanAnimation != null) {
            scanAnimation.cancel();
        }
    }

    private void initViews() {
        tipText = (TextView) this.findViewById(R.id.tv_video_1);
        animationImage = (ImageView) this.findViewById(R.id.iv_video_animation);
        previewImage = (ImageView) this.findViewById(R.id.iv_surface);
        surfaceView = (ZoomSurfaceView) this.findViewById(R.id.surface_view);
        startText = (TextView) this.findViewById(R.id.tv_video_start);
        startText.setOnClickListener(this);
        backButton = (ImageView) this.findViewById(R.id.iv_video_back);
        backButton.setOnClickListener(this);
        nameText = (TextView) this.findViewById(R.id.tv_video_name);
        // Replaces the second character of the saved name with *: ABC becomes A*C and AB becomes
        // A*. A one-character or empty name gets * appended instead.
        String name = getPrefs().getString("name", "");
        String firstName;
        if (name.length() > 1) {
            firstName = name.substring(0, 1) + "*" + name.substring(2);
        } else {
            firstName = name + "*";
        }
        String nameStr = "请将 " + firstName + " 的脸部放入识别框内识别";
        SpannableString spannableString = new SpannableString(nameStr);
        ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#FE5043"));
        // The colored span starts at index 3, right after the three characters of "请将 ", and
        // covers the masked name.
        spannableString.setSpan(span, 3, 3 + firstName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        nameText.setText(spannableString);
    }

    private void initSurface() {
        surfaceHolder = surfaceView.getHolder();
        // Push buffers are needed for camera preview on old Android versions; newer versions
        // ignore this setting.
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        surfaceHolder.addCallback(this);
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // The camera and recorder are created only when absent, so a surface recreated after
        // surfaceDestroyed gets new instances.
        if (camera == null) {
            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
        }
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        if (camera != null) {
            LogUtil.logWithTag(TAG, "初始化相机");
            // Rotates the preview 90 degrees for portrait display.
            camera.setDisplayOrientation(90);
            try {
                camera.setPreviewDisplay(surfaceHolder);
                Camera.Parameters parameters = camera.getParameters();
                List<String> focusModes = parameters.getSupportedFocusModes();
                // Focus preference is continuous picture, then continuous video, then auto; if
                // none is supported, the camera's default mode stays.
                if (focusModes != null && focusModes.size() > 0) {
                    if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                    } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                }

                parameters.setPreviewFormat(ImageFormat.NV21);
                camera.setParameters(parameters);
                camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil.logWithTag(TAG, "相机初始化失败==" + e.toString());
            }
        }
    }

    public class RecordTimer extends CountDownTimer {
        /**
         * Counts down the recording length; only onFinish acts, so the tick interval does not
         * affect the result.
         */
        public RecordTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            stopAndSave();
            LogUtil.logWithTag(TAG, "录制视频结束");
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }
    }

    /**
     * 判断是否存在SD卡。
     */
    private void checkStorageAndRecord() {
        // With no recorder, nothing happens and recording stays false, which makes startVerify
        // restore the start screen.
        if(recorder != null) {
            String state = Environment.getExternalStorageState();
            // Recording starts only when external storage reports MEDIA_MOUNTED; otherwise a toast
            // is shown and recording stays false.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                //SD卡已装入
                startRecording();
            } else {
                //SD卡不存在或者不可读写
                Toast.makeText(VideoActivity.this, "SD卡不存在，请插入SD卡！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Switches to the live preview and scan animation, then tries to record. If recording did not
     * start, it undoes those changes and returns without a timer.
     */
    private void startVerify() {
        startText.setVisibility(View.GONE);
        previewImage.setVisibility(View.GONE);
        surfaceView.setVisibility(View.VISIBLE);
        tipText.setText("请手持手机对准镜头");
        openOrderWait();
        checkStorageAndRecord();
        if (!recording) {
            if (scanAnimation != null) {
                scanAnimation.cancel();
            }
            previewImage.setVisibility(View.VISIBLE);
            startText.setVisibility(View.VISIBLE);
            tipText.setText("人脸验证");
            return;
        }
        if (recordTimer != null) {
            recordTimer.cancel();
        }
        // Any older timer is cancelled first, so only one 6000 ms countdown (ticking every 60 ms)
        // can end the recording.
        recordTimer = new RecordTimer(6000, 60);
        recordTimer.start();
    }

    private void onVideoSaved() {

    }

    private void stopAndSave() {
        LogUtil.logWithTag(TAG, "stopRecordSave=" + recording);
        // Acts only while recording. The loading dialog stays up until the status check or an
        // upload error dismisses it.
        if (recording) {
            recorder.stop();
            recording = false;
            LogUtil.logMessage("视频路径=" + videoFile.getAbsolutePath());
            LogUtil.logMessage("视频路径=====" + getFilesDir() + "/mzrecord/");
            showLoading();
            onVideoSaved();
            uploadVideo(new File(getFilesDir() + "/gjcar/face_video.mp4"));
        }
    }

    private void discardRecording() {
        // Stopping here deletes the partial file and clears recording, so no upload follows and a
        // later stopAndSave does nothing.
        if (recording) {
            recorder.stop();
            recording = false;
            if (videoFile.exists()) {
                videoFile.delete();
            }
        }
    }

    private void uploadVideo(File videoFile) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                // Upload success only starts status polling through message 1; the verdict comes
                // from checkFaceStatus.
                handler.sendEmptyMessage(1);
            }

            @Override
            public void onError() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                showVerifyFailedDialog();
            }
        };
        request.cancelTag("https://car.service.example/internalCarMerchantAppApi/v1/driver/validation/faceUpload");
        request.uploadFile("mp4", "face_video.mp4", videoFile);
        request.setShowError(false);
        request.request(this, false);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_video_back:
                // While recording, back cancels the attempt and restores the start screen instead
                // of leaving; otherwise it finishes the activity.
                if (recording) {
                    discardRecording();
                    recording = false;
                    if (recordTimer != null) {
                        recordTimer.cancel();
                    }
                    previewImage.setVisibility(View.VISIBLE);
                    startText.setVisibility(View.VISIBLE);
                    tipText.setText("人脸验证");
                } else {
                    finish();
                }
                break;
            case R.id.tv_video_start:
                startVerify();
                break;
        }
    }
}
