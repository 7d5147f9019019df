// Stand-in for the JPush SDK's message delivery (the push service can't be had here): hands messages given to it to the app's push components as the SDK would.
package cn.jpush.android.api;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import cn.jpush.android.service.JPushMessageReceiver;
import cn.jpush.android.service.JPushMessageService;

/**
 * The one way in for pushes: a backend stand-in or a test calls {@link #deliverMessage},
 * {@link #deliverNotification} and {@link #openNotification}. Each looks up the app's own components through
 * the PackageManager and reaches them on the main thread (after the call returns):
 * <ul>
 * <li>services extending {@link JPushMessageService} declared with action {@value #ACTION_SERVICE_MESSAGE}:
 * their typed callbacks are called;</li>
 * <li>receivers extending {@link JPushMessageReceiver} declared with action {@value #ACTION_RECEIVE_MESSAGE}:
 * their typed callbacks are called;</li>
 * <li>plain receivers: the classic broadcast ({@code JPushInterface.ACTION_*} with {@code JPushInterface.EXTRA_*}
 * extras) is sent to the app's package.</li>
 * </ul>
 * Alias results and the registration id (from {@link JPushInterface}) reach the same components.
 */
public final class PushDelivery {

    /** Intent-filter action of the app's JPushMessageReceiver subclass. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** Intent-filter action of the app's JPushMessageService subclass. */
    public static final String ACTION_SERVICE_MESSAGE = "cn.jpush.android.intent.SERVICE_MESSAGE";

    private static final String CHANNEL_ID = "jpush_default";
    private static final String CONTENT_TYPE = "text";
    private static final AtomicLong NEXT_MSG_ID = new AtomicLong(System.currentTimeMillis());
    /** Notifications shown and not yet opened, by notification id. */
    private static final Map<Integer, NotificationMessage> SHOWN = new HashMap<>();
    /** One instance per callback service class, as a started service would be (for the application below). */
    private static final Map<String, JPushMessageService> SERVICES = new HashMap<>();
    private static Context servicesApp;

    private PushDelivery() {
    }

    /** The alias this device last set through {@link JPushInterface#setAlias}, or null: where a server's push to an alias lands. */
    public static String alias() {
        return JPushInterface.alias();
    }

    /**
     * Delivers a custom (not shown) message: onMessage of the app's callback components, then the
     * {@code MESSAGE_RECEIVED} broadcast with EXTRA_TITLE, EXTRA_MESSAGE, EXTRA_EXTRA, EXTRA_MSG_ID,
     * EXTRA_CONTENT_TYPE.
     *
     * @param extrasJson JSON object string of the extras; null is sent as "{}"
     * @return the message id given to the message
     */
    public static String deliverMessage(Context context, String title, String message, String extrasJson) {
        final Context app = app(context);
        final CustomMessage msg = new CustomMessage();
        msg.messageId = String.valueOf(NEXT_MSG_ID.incrementAndGet());
        msg.title = title;
        msg.message = message;
        msg.extra = extrasJson == null ? "{}" : extrasJson;
        msg.contentType = CONTENT_TYPE;
        onMain(new Runnable() {
            @Override
            public void run() {
                for (JPushMessageService s : services(app)) {
                    s.onMessage(app, msg);
                }
                for (JPushMessageReceiver r : receivers(app)) {
                    r.onMessage(app, msg);
                }
                Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
                intent.putExtra(JPushInterface.EXTRA_MSG_ID, msg.messageId);
                intent.putExtra(JPushInterface.EXTRA_TITLE, msg.title);
                intent.putExtra(JPushInterface.EXTRA_MESSAGE, msg.message);
                intent.putExtra(JPushInterface.EXTRA_EXTRA, msg.extra);
                intent.putExtra(JPushInterface.EXTRA_CONTENT_TYPE, msg.contentType);
                broadcast(app, intent);
            }
        });
        return msg.messageId;
    }

    /**
     * Delivers a notification: shows it in the status bar, calls onNotifyMessageArrived of the app's callback
     * components, then sends the {@code NOTIFICATION_RECEIVED} broadcast with EXTRA_NOTIFICATION_ID (int),
     * EXTRA_NOTIFICATION_TITLE, EXTRA_ALERT, EXTRA_EXTRA, EXTRA_MSG_ID.
     *
     * @param extrasJson JSON object string of the extras; null is sent as "{}"
     * @return the notification id, to pass to {@link #openNotification}
     */
    public static int deliverNotification(Context context, String title, String content, String extrasJson) {
        final Context app = app(context);
        final NotificationMessage msg = new NotificationMessage();
        long id = NEXT_MSG_ID.incrementAndGet();
        msg.msgId = String.valueOf(id);
        msg.notificationId = (int) (id & 0x7fffffff);
        msg.notificationTitle = title;
        msg.notificationContent = content;
        msg.notificationExtras = extrasJson == null ? "{}" : extrasJson;
        synchronized (SHOWN) {
            SHOWN.put(msg.notificationId, msg);
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                show(app, msg);
                for (JPushMessageService s : services(app)) {
                    s.onNotifyMessageArrived(app, msg);
                }
                for (JPushMessageReceiver r : receivers(app)) {
                    r.onNotifyMessageArrived(app, msg);
                }
                broadcast(app, notificationIntent(JPushInterface.ACTION_NOTIFICATION_RECEIVED, msg));
            }
        });
        return msg.notificationId;
    }

    /**
     * Acts as the user tapping a notification given by {@link #deliverNotification}: removes it from the
     * status bar, calls onNotifyMessageOpened of the app's callback components, then sends the
     * {@code NOTIFICATION_OPENED} broadcast with the same extras as on arrival.
     *
     * @return false when no such notification is showing (unknown id or already opened)
     */
    public static boolean openNotification(Context context, int notificationId) {
        final Context app = app(context);
        final NotificationMessage msg;
        synchronized (SHOWN) {
            msg = SHOWN.remove(notificationId);
        }
        if (msg == null) {
            return false;
        }
        onMain(new Runnable() {
            @Override
            public void run() {
                NotificationManagerCompat.from(app).cancel(msg.notificationId);
                for (JPushMessageService s : services(app)) {
                    s.onNotifyMessageOpened(app, msg);
                }
                for (JPushMessageReceiver r : receivers(app)) {
                    r.onNotifyMessageOpened(app, msg);
                }
                broadcast(app, notificationIntent(JPushInterface.ACTION_NOTIFICATION_OPENED, msg));
            }
        });
        return true;
    }

    // ---- used by JPushInterface ----

    static void registered(Context context, final String registrationId) {
        final Context app = app(context);
        onMain(new Runnable() {
            @Override
            public void run() {
                boolean notificationsOn = NotificationManagerCompat.from(app).areNotificationsEnabled();
                for (JPushMessageService s : services(app)) {
                    s.onRegister(app, registrationId);
                    s.onConnected(app, true);
                    s.onNotificationSettingsCheck(app, notificationsOn, 0);
                }
                for (JPushMessageReceiver r : receivers(app)) {
                    r.onRegister(app, registrationId);
                    r.onConnected(app, true);
                    r.onNotificationSettingsCheck(app, notificationsOn, 0);
                }
                Intent registration = new Intent(JPushInterface.ACTION_REGISTRATION_ID);
                registration.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, registrationId);
                broadcast(app, registration);
                Intent connection = new Intent(JPushInterface.ACTION_CONNECTION_CHANGE);
                connection.putExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, true);
                broadcast(app, connection);
            }
        });
    }

    static void aliasResult(Context context, final JPushMessage result) {
        final Context app = app(context);
        onMain(new Runnable() {
            @Override
            public void run() {
                for (JPushMessageService s : services(app)) {
                    s.onAliasOperatorResult(app, result);
                }
                for (JPushMessageReceiver r : receivers(app)) {
                    r.onAliasOperatorResult(app, result);
                }
            }
        });
    }

    static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    // ---- internals ----

    private static Context app(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    private static Intent notificationIntent(String action, NotificationMessage msg) {
        Intent intent = new Intent(action);
        intent.putExtra(JPushInterface.EXTRA_MSG_ID, msg.msgId);
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_ID, msg.notificationId);
        intent.putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, msg.notificationTitle);
        intent.putExtra(JPushInterface.EXTRA_ALERT, msg.notificationContent);
        intent.putExtra(JPushInterface.EXTRA_EXTRA, msg.notificationExtras);
        return intent;
    }

    /** Sends a classic broadcast to the app's own receivers only. */
    private static void broadcast(Context app, Intent intent) {
        intent.setPackage(app.getPackageName());
        app.sendBroadcast(intent);
    }

    private static void show(Context app, NotificationMessage msg) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                    manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                            NotificationManager.IMPORTANCE_DEFAULT));
                }
            }
            int icon = app.getApplicationInfo().icon;
            NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                    .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                    .setContentTitle(msg.notificationTitle)
                    .setContentText(msg.notificationContent)
                    .setAutoCancel(true);
            NotificationManagerCompat.from(app).notify(msg.notificationId, builder.build());
        } catch (RuntimeException e) {
            // Not allowed to post (e.g. notifications denied): the callbacks still run, as with the SDK.
            Log.w(JPushInterface.TAG, "notification not shown: " + e);
        }
    }

    private static List<JPushMessageService> services(Context app) {
        List<JPushMessageService> result = new ArrayList<>();
        for (String name : componentClasses(app, ACTION_SERVICE_MESSAGE, true)) {
            synchronized (SERVICES) {
                if (servicesApp != app) {
                    // Another application object (a new process): start from fresh service objects.
                    SERVICES.clear();
                    servicesApp = app;
                }
                JPushMessageService service = SERVICES.get(name);
                if (service == null) {
                    service = instantiate(app, name, JPushMessageService.class);
                    if (service == null) {
                        continue;
                    }
                    SERVICES.put(name, service);
                }
                result.add(service);
            }
        }
        return result;
    }

    private static List<JPushMessageReceiver> receivers(Context app) {
        List<JPushMessageReceiver> result = new ArrayList<>();
        for (String name : componentClasses(app, ACTION_RECEIVE_MESSAGE, false)) {
            // A new receiver object per delivery, as for a broadcast.
            JPushMessageReceiver receiver = instantiate(app, name, JPushMessageReceiver.class);
            if (receiver != null) {
                result.add(receiver);
            }
        }
        return result;
    }

    /** Class names of this package's components whose intent filter has {@code action}. */
    private static Set<String> componentClasses(Context app, String action, boolean service) {
        Set<String> names = new LinkedHashSet<>();
        PackageManager pm = app.getPackageManager();
        Intent query = new Intent(action).setPackage(app.getPackageName());
        List<ResolveInfo> found = service ? pm.queryIntentServices(query, 0) : pm.queryBroadcastReceivers(query, 0);
        if (found == null) {
            return names;
        }
        for (ResolveInfo info : found) {
            ComponentInfo component = service ? info.serviceInfo : info.activityInfo;
            if (component != null && app.getPackageName().equals(component.packageName)) {
                names.add(component.name);
            }
        }
        return names;
    }

    private static <T> T instantiate(Context app, String className, Class<T> type) {
        try {
            Class<?> cls = Class.forName(className, true, app.getClassLoader());
            if (!type.isAssignableFrom(cls)) {
                Log.w(JPushInterface.TAG, className + " does not extend " + type.getName());
                return null;
            }
            return type.cast(cls.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.w(JPushInterface.TAG, "cannot create " + className + ": " + e);
            return null;
        }
    }
}
