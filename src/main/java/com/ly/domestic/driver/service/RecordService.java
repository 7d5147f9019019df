package com.ly.domestic.driver.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.IBinder;

import com.ly.domestic.driver.bean.OrderCompleteEventBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.io.File;

import app.util.LogUtil;

/**
 * Trip recording: started with the extra orderId for an order in service (status 200), it records
 * the car's audio from the microphone into files/record/<orderId>_<start time>.m4a until the
 * order is finished (OrderCompleteEventBean). Starting it again for the order already being
 * recorded changes nothing; another order ends the current file and starts a new one.
 */
public class RecordService extends Service {

    private static final String TAG = RecordService.class.getSimpleName();

    private MediaRecorder recorder;
    private String recordingOrderId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String orderId = intent == null ? null : intent.getStringExtra("orderId");
        if (orderId != null && !orderId.equals("") && !orderId.equals(recordingOrderId)) {
            stopRecording();
            startRecording(orderId);
        }
        return START_NOT_STICKY;
    }

    private void startRecording(String orderId) {
        File dir = new File(getFilesDir(), "record");
        dir.mkdirs();
        File file = new File(dir, orderId + "_" + System.currentTimeMillis() + ".m4a");
        MediaRecorder mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            recorder = mediaRecorder;
            recordingOrderId = orderId;
            LogUtil.logWithTag(TAG, "录音开始==" + file.getAbsolutePath());
        } catch (Exception e) {
            // No microphone (or it is in use): nothing is recorded for this order.
            e.printStackTrace();
            mediaRecorder.release();
        }
    }

    private void stopRecording() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // stop right after start throws when no audio arrived; the file is then empty.
                e.printStackTrace();
            }
            recorder.release();
            recorder = null;
            LogUtil.logWithTag(TAG, "录音结束==" + recordingOrderId);
        }
        recordingOrderId = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OrderCompleteEventBean event) {
        stopRecording();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        stopRecording();
    }
}
