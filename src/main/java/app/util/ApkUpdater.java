/*
 * Downloads a file from the given URL on an OkHttp background thread into a fixed file in the app
 * cache, shows percent progress in a dialog the user cannot cancel, then opens the system package
 * installer on it. show2 starts everything. The callback thread reaches the dialog only through
 * the main-thread handler. Transport failure, a failed copy and success all end in finish, which
 * dismisses the dialog before it installs or shows a toast.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads the update APK from the version response's url into the cache dir, with a progress
 * dialog, then hands it to the system installer through the app's FileProvider.
 */
public class ApkUpdater {

    /**
     * Passed to getUriForFile, which accepts only the authority of a FileProvider the app
     * declares.
     */
    private static final String AUTHORITY = "com.ly.domestic.driver.fileProvider";

    private final Context context;
    private final String url;
    /**
     * Carries progress updates, the dialog dismissal and the install from OkHttp's callback thread
     * to the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public ApkUpdater(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /**
     * Shows the download progress and starts the download.
     */
    public void show2() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Progress is counted in percent, from 0 to 100.
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();

        // The name is the same every time, so a new download overwrites the previous one.
        final File apk = new File(context.getCacheDir(), "update.apk");
        new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                finish(null);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(apk)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the response carries no length.
                    long total = response.body().contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        done += len;
                        // Without a length from the server the bar stays at 0 until the end.
                        if (total > 0) {
                            // Multiplying before dividing keeps integer precision: 4,000 of 16,000
                            // bytes gives 400,000 / 16,000 = 25. One update is posted per buffer
                            // read.
                            final int percent = (int) (done * 100 / total);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.setProgress(percent);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // A bad status, read error or write error all lead to the failure toast, and
                    // finish(apk) below is skipped.
                    e.printStackTrace();
                    finish(null);
                    return;
                } finally {
                    response.close();
                }
                // Reached only when the copy finished without an exception, after
                // try-with-resources has closed both streams.
                finish(apk);
            }
        });
    }

    /**
     * On the main thread: closes the progress dialog, then installs the file, or tells the user
     * the download failed when there is none.
     */
    private void finish(final File apk) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if (apk == null) {
                    ToastUtil.showShort(context, "下载失败，请稍后重试");
                } else {
                    install(apk);
                }
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, AUTHORITY, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
