// Stand-in for the XXPermissions library (not served by any registry): checks and requests runtime permissions through the framework.
package com.hjq.permissions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Builder for one permission request: {@code XXPermissions.with(activity).permission(...).request(callback)}.
 *
 * <p>When every permission is already granted the callback's {@code hasPermission(all, true)} runs at once.
 * Otherwise a headless {@link PermissionFragment} is added to the activity; it asks the framework
 * (overlay settings page for SYSTEM_ALERT_WINDOW, the runtime permission dialog for the rest) and reports
 * the granted and denied lists when the answer comes back.
 */
public final class XXPermissions {

    private final Activity activity;
    private final Set<String> permissions = new LinkedHashSet<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("The activity is null");
        }
        return new XXPermissions(activity);
    }

    /** Adds permissions to ask for; duplicates are asked once. May be called several times. */
    public XXPermissions permission(String... permissions) {
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null && !permission.isEmpty()) {
                    this.permissions.add(permission);
                }
            }
        }
        return this;
    }

    /** Checks the permissions and, if some are missing, asks for them; the outcome goes to {@code callback}. */
    public void request(OnPermission callback) {
        if (callback == null) {
            throw new IllegalArgumentException("The callback is null");
        }
        List<String> requested = new ArrayList<>(permissions);
        if (isGranted(activity, requested)) {
            callback.hasPermission(requested, true);
            return;
        }
        if (activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed())) {
            // No window to ask in: report the current state without asking.
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            split(activity, requested, granted, denied);
            if (!granted.isEmpty()) {
                callback.hasPermission(granted, denied.isEmpty());
            }
            callback.noPermission(denied, false);
            return;
        }
        PermissionFragment.start(activity, requested, callback);
    }

    /** True when every given permission is granted (an empty list counts as granted). */
    public static boolean isHasPermission(Context context, String... permissions) {
        if (permissions == null) {
            return true;
        }
        List<String> list = new ArrayList<>();
        for (String permission : permissions) {
            if (permission != null && !permission.isEmpty()) {
                list.add(permission);
            }
        }
        return isGranted(context, list);
    }

    /** Opens the system settings page of this app, where permissions can be granted by hand. */
    public static void gotoPermissionSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Intent fallback = new Intent(Settings.ACTION_SETTINGS);
            if (!(context instanceof Activity)) {
                fallback.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(fallback);
        }
    }

    // ---- shared helpers (also used by PermissionFragment) ----

    static boolean isSpecial(String permission) {
        return Permission.SYSTEM_ALERT_WINDOW.equals(permission);
    }

    static boolean isGranted(Context context, String permission) {
        if (Permission.SYSTEM_ALERT_WINDOW.equals(permission) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    static boolean isGranted(Context context, List<String> permissions) {
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    static void split(Context context, List<String> permissions, List<String> granted, List<String> denied) {
        for (String permission : permissions) {
            (isGranted(context, permission) ? granted : denied).add(permission);
        }
    }
}
