package app.callback;

import android.graphics.Bitmap;

import okhttp3.Call;

/**
 * Answer of a request whose body is an image; called on the main thread.
 */
public abstract class BitmapCallback {

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(Bitmap response, int id);
}
