package app.util;

import android.util.Log;

/**
 * The app's log: debug lines under a tag, or under the app's own tag.
 */
public class LogUtil {
    private static final String TAG = "DomesticDriver";

    public static void logWithTag(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logMessage(String message) {
        Log.d(TAG, String.valueOf(message));
    }
}
