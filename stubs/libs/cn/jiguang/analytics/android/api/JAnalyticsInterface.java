// Stand-in for the JAnalytics SDK (the analytics service can't be had here): keeps init, page times and events in memory.
package cn.jiguang.analytics.android.api;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

/**
 * Nothing is uploaded. Events and page visits (name and time spent) are kept in memory, the most recent
 * {@value #MAX_RECORDS} of each, and logged when debug mode is on.
 */
public class JAnalyticsInterface {

    private static final String TAG = "JAnalytics";
    private static final int MAX_RECORDS = 500;

    private static boolean debugMode;
    private static Context appContext;
    private static final Deque<Event> EVENTS = new ArrayDeque<>();
    /** Start time (elapsed realtime, ms) of each page now open. */
    private static final Map<String, Long> OPEN_PAGES = new HashMap<>();
    /** Closed page visits: "page=durationMs". */
    private static final Deque<String> PAGE_VISITS = new ArrayDeque<>();

    JAnalyticsInterface() {
    }

    public static synchronized void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (debugMode) {
            Log.d(TAG, "init " + appContext.getPackageName());
        }
    }

    public static synchronized void onPageStart(Context context, String pageName) {
        if (pageName == null) {
            return;
        }
        OPEN_PAGES.put(pageName, SystemClock.elapsedRealtime());
        if (debugMode) {
            Log.d(TAG, "page start " + pageName);
        }
    }

    /** Closes a page opened by {@link #onPageStart}; an end without a start is ignored. */
    public static synchronized void onPageEnd(Context context, String pageName) {
        Long start = pageName == null ? null : OPEN_PAGES.remove(pageName);
        if (start == null) {
            return;
        }
        long duration = SystemClock.elapsedRealtime() - start;
        add(PAGE_VISITS, pageName + "=" + duration);
        if (debugMode) {
            Log.d(TAG, "page end " + pageName + " after " + duration + " ms");
        }
    }

    public static synchronized void onEvent(Context context, Event event) {
        if (event == null || event.getEventId() == null || event.getEventId().isEmpty()) {
            return;
        }
        add(EVENTS, event);
        if (debugMode) {
            Log.d(TAG, "event " + event);
        }
    }

    private static <T> void add(Deque<T> records, T record) {
        if (records.size() >= MAX_RECORDS) {
            records.removeFirst();
        }
        records.addLast(record);
    }
}
