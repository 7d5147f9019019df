// Part of the backend stand-in's harness: plays the system's part for the app under Robolectric
// (starts the backend, points the app at it, starts each activity the app asks for, shows screens).
package backend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AppHost {

    private static Backend backend;

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<>();

    /** Intents the app handed to the system (other apps, settings, the installer). */
    public final List<Intent> systemIntents = new ArrayList<>();

    /** The host of the previous test in this class loader. */
    private static AppHost last;

    private boolean boundedFrames;

    /**
     * Frames are drawn as the clock moves, one per millisecond, as on a device, and the looper runs in
     * bounded steps: a screen that asks for a new layout in every layout (activity.LoginActivity) then
     * can't keep the looper busy for ever.
     */
    public AppHost boundedFrames() {
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        org.robolectric.shadows.ShadowChoreographer.setFrameDelay(java.time.Duration.ofMillis(1));
        boundedFrames = true;
        return this;
    }

    /** A host for one run of the app, with the backend's data back at the seed. */
    public AppHost() {
        // Frames as Robolectric draws them by default (a run before may have bounded them).
        org.robolectric.shadows.ShadowChoreographer.reset();
        // A frame still pending when the last run's looper was cleared would keep this one from drawing.
        org.robolectric.util.ReflectionHelpers.setField(android.view.Choreographer.getInstance(), "mFrameScheduled", false);
        try {
            // The previous run's screens end (their event subscriptions are static and would outlive them).
            for (int i = last == null ? 0 : last.running.size() - 1; i >= 0; i--) {
                try {
                    last.running.get(i).destroy();
                } catch (RuntimeException ended) {
                    // already destroyed
                }
            }
            last = this;
            // The app's one location client (a singleton) reads the previous run's application: it ends, the next run makes its own.
            if (app.util.LocationManager2.getInstance().getClient() != null) {
                app.util.LocationManager2.getInstance().getClient().onDestroy();
            }
            java.lang.reflect.Field shared = app.util.LocationManager2.class.getDeclaredField("instance");
            shared.setAccessible(true);
            shared.set(null, null);
            backend().reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The backend stand-in, started once per class loader; the app's URLs are pointed at it. */
    public static synchronized Backend backend() throws Exception {
        if (backend == null) {
            backend = Backend.start();
        }
        // Each Robolectric sandbox (class loader) has its own backend: the app talks to this one.
        System.setProperty("api.origin", backend.origin());
        return backend;
    }

    /**
     * Logs a driver in as the login screen does (the backend's login path, then the token and user
     * type in the app's "config" preferences), so the next start is that of a logged-in driver.
     */
    public static String loginDriver(String phone, String password) throws Exception {
        org.json.JSONObject data = post("capi/v1/driver/oauth/login", "phone=" + encryptedPhone(phone)
                + "&password=" + LoginRoutes.md5(password) + "&equipNo=robolectric&force=1");
        return keepSession(data, 1, phone);
    }

    /** Logs a merchant in with an SMS code, as the code login screen does (image code, SMS code, login). */
    public static String loginMerchant(String phone) throws Exception {
        Backend backend = backend();
        post("capi/v1/merchant/oauth/getVerifiCode", "phone=" + phone);
        post("capi/v1/merchant/oauth/smscode", "phone=" + encryptedPhone(phone) + "&verifiCode=" + backend.imageCodes.get(phone));
        org.json.JSONObject data = post("capi/v1/merchant/oauth/login", "phone=" + encryptedPhone(phone)
                + "&smscode=" + backend.smsCodes.get(phone) + "&equipNo=robolectric");
        return keepSession(data, 2, phone);
    }

    private static String encryptedPhone(String phone) throws Exception {
        return java.net.URLEncoder.encode(Aes.encrypt("AES_KEY_16_CHARS", phone), "UTF-8");
    }

    private static String keepSession(org.json.JSONObject data, int userType, String phone) {
        if (data == null) {
            throw new IllegalStateException("the backend refused the login of " + phone);
        }
        String token = data.optString("token");
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
                .putString("token", token).putInt("sp_user_type", userType).putString("cellphone", phone).commit();
        return token;
    }

    /** A form post to the backend; the answer's data (null for an image). */
    private static org.json.JSONObject post(String path, String form) throws Exception {
        java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                new java.net.URL(backend().origin() + Backend.BASE + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        byte[] body = Backend.readAll(connection.getInputStream());
        if (body.length == 0 || body[0] != '{') {
            return null;
        }
        return new org.json.JSONObject(new String(body, "UTF-8")).optJSONObject("data");
    }

    public <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        backend();
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        running.add(controller);
        return controller.get();
    }

    /**
     * Runs the main looper, waits for answers from the backend and starts each activity the app
     * asks for, until nothing changes for a while (the app waits for the user).
     */
    public Activity settle() throws Exception {
        long quietSince = System.currentTimeMillis();
        long end = quietSince + 20000;
        while (System.currentTimeMillis() - quietSince < 800 && System.currentTimeMillis() < end) {
            if (boundedFrames) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1));
            } else {
                shadowOf(Looper.getMainLooper()).idle();
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                startRequested(next);
                quietSince = System.currentTimeMillis();
            } else if (closeFinished() || app.http.HttpClient.client().dispatcher().runningCallsCount() > 0) {
                quietSince = System.currentTimeMillis();
                Thread.sleep(20);
            } else {
                Thread.sleep(50);
            }
        }
        return current();
    }

    /** Lets the app's clock run, for countdowns and delayed messages. */
    public Activity runFor(long millis) throws Exception {
        settle(); // answers already on their way arrive before the clock moves on
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        return settle();
    }

    public Activity current() {
        for (int i = running.size() - 1; i >= 0; i--) {
            Activity activity = running.get(i).get();
            if (!activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void startRequested(Intent intent) throws Exception {
        if (intent.getComponent() == null) {
            System.out.println("[host] the app asks the system for: " + intent);
            systemIntents.add(intent);
            return;
        }
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> controller : running) {
                controller.get().finish();
            }
            closeFinished();
        }
        Activity top = current();
        if (top != null) {
            running.get(running.size() - 1).pause();
        }
        running.add(Robolectric.buildActivity(screen, intent).setup());
        if (top != null && !top.isFinishing()) {
            running.get(running.indexOf(controllerOf(top))).stop();
            stopped.add(controllerOf(top));
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : running) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        return null;
    }

    /** Destroys the activities that called finish(), as the system would. */
    private boolean closeFinished() {
        boolean closed = false;
        for (ActivityController<? extends Activity> controller : new ArrayList<>(running)) {
            if (controller.get().isFinishing()) {
                running.remove(controller);
                controller.pause().stop().destroy();
                closed = true;
            }
        }
        // The screen that comes back to the front is restarted and resumed, as the system would.
        if (closed && !running.isEmpty() && stopped.remove(running.get(running.size() - 1))) {
            running.get(running.size() - 1).restart().resume();
        }
        return closed;
    }

    /** The screen's class and its visible text, and the text of a dialog in front of it. */
    public static String describe(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getName()).append(":");
        collect(activity.getWindow().getDecorView(), text);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            text.append("\n  dialog ").append(dialog.getClass().getSimpleName()).append(":");
            collect(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Writes the screen (and a dialog in front of it) as target/screens/NAME.png. */
    public static File snapshot(Activity activity, String name) throws Exception {
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        View root = activity.getWindow().getDecorView();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View front = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : null;
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        if (front != null) {
            if (front.getWidth() == 0) {
                front.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                front.layout(0, 0, front.getMeasuredWidth(), front.getMeasuredHeight());
            }
            canvas.save();
            canvas.translate((width - front.getWidth()) / 2f, (height - front.getHeight()) / 2f);
            front.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
