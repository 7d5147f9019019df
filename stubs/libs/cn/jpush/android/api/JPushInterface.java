// Stand-in for the JPush SDK (the push service can't be had here): keeps init, registration id and alias; results and messages go to the app's components through PushDelivery.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Entry points the app calls. There is no push server: {@link #init} makes (once, then keeps) a registration id
 * and reports it to the app's receivers; alias and tags are kept in memory and every change is answered with
 * code 0 (or a validation error) on the main thread. Messages come in through {@link PushDelivery}.
 */
public class JPushInterface {

    // Broadcast actions the SDK sends to plain receivers.
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    // Extras of those broadcasts.
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";

    static final String TAG = "JPush";
    private static final String PREFS = "cn.jpush.android.standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";
    private static final int MAX_BYTES = 40;

    // Error codes of alias/tag operations.
    static final int ERROR_ALIAS_INVALID = 6003;
    static final int ERROR_ALIAS_TOO_LONG = 6004;
    static final int ERROR_TAG_INVALID = 6005;
    static final int ERROR_TAG_TOO_LONG = 6006;

    private static volatile boolean debugMode;
    /** The application object init ran for (a new one means a new process). */
    private static Context initializedApp;
    private static String registrationId;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    JPushInterface() {
    }

    static String alias() {
        return alias;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    static boolean isDebugMode() {
        return debugMode;
    }

    /** Starts the (absent) push service: makes or reloads the registration id and reports it once per process. */
    public static void init(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        String id;
        boolean first;
        synchronized (JPushInterface.class) {
            first = initializedApp != app;
            initializedApp = app;
            id = storedRegistrationId(app);
            if (id.isEmpty()) {
                id = newRegistrationId();
                app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                        .putString(KEY_REGISTRATION_ID, id).apply();
            }
            registrationId = id;
        }
        if (debugMode) {
            Log.d(TAG, "init, registration id " + id);
        }
        if (first) {
            PushDelivery.registered(app, id);
        }
    }

    /** The registration id made by {@link #init} (kept across runs), or "" before the first init. */
    public static String getRegistrationID(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        synchronized (JPushInterface.class) {
            if (app == initializedApp && registrationId != null) {
                return registrationId;
            }
        }
        return storedRegistrationId(app);
    }

    /**
     * Sets the alias ("" clears it). The result, with {@code sequence}, goes to onAliasOperatorResult of the
     * app's JPushMessageReceiver / JPushMessageService on the main thread.
     */
    public static void setAlias(Context context, int sequence, String alias) {
        String value = alias == null ? "" : alias;
        int code = checkAlias(value);
        if (code == 0) {
            synchronized (JPushInterface.class) {
                JPushInterface.alias = value.isEmpty() ? null : value;
            }
        }
        if (debugMode) {
            Log.d(TAG, "setAlias seq=" + sequence + " alias=" + value + " code=" + code);
        }
        PushDelivery.aliasResult(context, new JPushMessage(value, null, sequence, code));
    }

    /**
     * Sets alias and tags the old way: null leaves a value unchanged, "" / an empty set clears it. The result
     * goes to {@code callback} on the main thread.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        int code = alias == null ? 0 : checkAlias(alias);
        if (code == 0 && tags != null) {
            code = checkTags(tags);
        }
        if (code == 0) {
            synchronized (JPushInterface.class) {
                if (alias != null) {
                    JPushInterface.alias = alias.isEmpty() ? null : alias;
                }
                if (tags != null) {
                    JPushInterface.tags = Collections.unmodifiableSet(new LinkedHashSet<>(tags));
                }
            }
        }
        if (debugMode) {
            Log.d(TAG, "setAliasAndTags alias=" + alias + " tags=" + tags + " code=" + code);
        }
        if (callback != null) {
            final int result = code;
            PushDelivery.onMain(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(result, alias, tags);
                }
            });
        }
    }

    private static String storedRegistrationId(Context app) {
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return prefs.getString(KEY_REGISTRATION_ID, "");
    }

    private static String newRegistrationId() {
        byte[] bytes = new byte[9];
        new SecureRandom().nextBytes(bytes);
        StringBuilder sb = new StringBuilder("1");
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static int checkAlias(String alias) {
        if (alias.isEmpty()) {
            return 0;
        }
        if (!validChars(alias)) {
            return ERROR_ALIAS_INVALID;
        }
        if (alias.getBytes(StandardCharsets.UTF_8).length > MAX_BYTES) {
            return ERROR_ALIAS_TOO_LONG;
        }
        return 0;
    }

    private static int checkTags(Set<String> tags) {
        for (String tag : tags) {
            if (tag == null || tag.isEmpty() || !validChars(tag)) {
                return ERROR_TAG_INVALID;
            }
            if (tag.getBytes(StandardCharsets.UTF_8).length > MAX_BYTES) {
                return ERROR_TAG_TOO_LONG;
            }
        }
        return 0;
    }

    /** Letters, digits, CJK characters and _ @ ! # $ & * + = . | are allowed. */
    private static boolean validChars(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            boolean ok = (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "_@!#$&*+=.|".indexOf(c) >= 0
                    || Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
            if (!ok) {
                return false;
            }
        }
        return true;
    }
}
