package app.util;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The object web pages reach as window.jsInterface. A page calls jsInterface.closePage() to
 * close the screen that shows it.
 */
public class JsAndroidBridge {
    private final Activity activity;

    public JsAndroidBridge(Activity activity) {
        this.activity = activity;
    }

    /** Called on the WebView's JavaScript thread, so the screen is closed on the UI thread. */
    @JavascriptInterface
    public void closePage() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }
}
