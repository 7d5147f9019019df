package push;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushMessage;

import app.util.LogUtil;

/**
 * Handles the results of JPush alias, tag and mobile-number operations for both JPush entry
 * points. An alias result is recorded in the "config" prefs the screens read before setting the
 * alias again: "alias" (true once an alias is set) and "JPush_Time" (when).
 */
public class PushDispatcher {
    private static final String TAG = "PushDispatcher";
    private static final PushDispatcher INSTANCE = new PushDispatcher();

    private PushDispatcher() {
    }

    public static PushDispatcher getInstance() {
        return INSTANCE;
    }

    public void handleAliasResult(Context context, JPushMessage message) {
        LogUtil.logWithTag(TAG, "alias result: " + message);
        SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
        if (message.getErrorCode() != 0) {
            prefs.edit().putBoolean("alias", false).commit();
        } else if (message.getAlias() != null && message.getAlias().length() > 0) {
            // Clearing the alias (logout) succeeds with an empty alias and records nothing.
            prefs.edit().putBoolean("alias", true).putLong("JPush_Time", System.currentTimeMillis()).commit();
        }
    }

    public void handleTagResult(Context context, JPushMessage message) {
        LogUtil.logWithTag(TAG, "tag result: " + message);
    }

    public void handleCheckTagResult(Context context, JPushMessage message) {
        LogUtil.logWithTag(TAG, "check tag result: " + message);
    }

    public void handleMobileNumberResult(Context context, JPushMessage message) {
        LogUtil.logWithTag(TAG, "mobile number result: " + message);
    }
}
