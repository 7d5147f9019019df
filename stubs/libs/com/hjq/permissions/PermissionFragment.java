// Stand-in for XXPermissions' internal request fragment (library not served by any registry): asks the framework and receives the answer.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Headless fragment that carries one request. It is added with the tag {@code TAG_PREFIX + requestCode}.
 *
 * <p>Steps: SYSTEM_ALERT_WINDOW (if asked and missing) opens the overlay settings page and is re-checked in
 * {@link #onActivityResult}; the other missing permissions go to {@link #requestPermissions}; the answer in
 * {@link #onRequestPermissionsResult} is reported to the {@link OnPermission}, and the fragment removes itself.
 */
public final class PermissionFragment extends Fragment {

    /** Tag prefix of the fragments this class adds; the request code follows it. */
    public static final String TAG_PREFIX = "com.hjq.permissions.PermissionFragment#";

    private static int nextRequestCode = 0x2A00;

    private List<String> permissions;
    private OnPermission callback;
    private int requestCode;
    private boolean started;
    private boolean overlayAsked;
    private boolean finished;
    /** Answers received from the runtime dialog, by permission. */
    private final Map<String, Boolean> answers = new HashMap<>();

    static void start(Activity activity, List<String> permissions, OnPermission callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = new ArrayList<>(permissions);
        fragment.callback = callback;
        fragment.requestCode = takeRequestCode();
        FragmentManager manager = activity.getFragmentManager();
        manager.beginTransaction().add(fragment, TAG_PREFIX + fragment.requestCode).commitAllowingStateLoss();
    }

    private static synchronized int takeRequestCode() {
        int code = nextRequestCode;
        // Stay within the 16 bits request codes may use.
        nextRequestCode = code >= 0xFFF0 ? 0x2A00 : code + 1;
        return code;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        if (permissions == null || callback == null) {
            // Recreated by the system without its request: nothing to report to.
            remove();
            return;
        }
        if (!started) {
            started = true;
            proceed();
        }
    }

    private void proceed() {
        Activity activity = getActivity();
        if (activity == null || finished) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !overlayAsked
                && permissions.contains(Permission.SYSTEM_ALERT_WINDOW)
                && !XXPermissions.isGranted(activity, Permission.SYSTEM_ALERT_WINDOW)) {
            overlayAsked = true;
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            try {
                startActivityForResult(intent, requestCode);
                return;
            } catch (ActivityNotFoundException ignored) {
                // No settings page to send the user to: go on with the rest.
            }
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!XXPermissions.isSpecial(permission) && !XXPermissions.isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Nothing the runtime dialog can grant (before API 23 permissions are fixed at install).
            finish();
            return;
        }
        requestPermissions(missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            proceed();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        if (permissions != null && grantResults != null) {
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                answers.put(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
        }
        finish();
    }

    private void finish() {
        if (finished) {
            return;
        }
        finished = true;
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean quick = false;
        for (String permission : permissions) {
            Boolean answer = answers.get(permission);
            boolean ok = answer != null ? answer
                    : activity != null && XXPermissions.isGranted(activity, permission);
            if (ok) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!XXPermissions.isSpecial(permission) && isPermanentlyDenied(permission)) {
                    quick = true;
                }
            }
        }
        OnPermission target = callback;
        callback = null;
        remove();
        if (!granted.isEmpty()) {
            target.hasPermission(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            target.noPermission(denied, quick);
        }
    }

    /** A denied permission whose dialog will no longer show: only the settings page can grant it. */
    private boolean isPermanentlyDenied(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        return getActivity() != null && !shouldShowRequestPermissionRationale(permission);
    }

    private void remove() {
        FragmentManager manager = getFragmentManager();
        if (manager != null) {
            manager.beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
