package com.ly.domestic.driver.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Chronometer;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import java.util.Formatter;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * A TextView that shows time elapsed since base, or time remaining until base when counting down.
 * It refreshes once a second while started.
 */
public class ChronometerView extends TextView {
    /**
     * A callback that notifies when the chronometer has incremented on its own.
     */
    public interface OnChronometerTickListener {

        /**
         * Notification that the chronometer has changed.
         */
        void onChronometerTick(ChronometerView chronometer);

    }

    private long base;
    private boolean started;
    private boolean running;
    private boolean visible;
    private boolean formatWarned;
    private OnChronometerTickListener tickListener;

    private long currentTime;
    private boolean countDown; // 是否倒计时

    private String format;
    private Formatter formatter;
    private Locale locale;
    private StringBuilder formatBuilder;
    private Object[] formatArgs = new Object[1];
    private StringBuilder timeBuilder = new StringBuilder(8);

    public ChronometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The sign is dropped. For example, 3725000 ms gives the plural strings for 1 hour, 2 minutes
     * and 5 seconds. Seconds are always appended, even when zero. Returns null if a plural
     * resource is missing.
     */
    private String formatElapsed(long ms) {
        Resources res = getResources();
        StringBuilder text = new StringBuilder();

        int seconds = (int) (ms / 1000);
        if (seconds < 0)
            seconds = -seconds;
        int hours = 0;
        int minutes = 0;

        if (seconds >= 3600) {
            hours = seconds / 3600;
            seconds -= hours * 3600;
        }
        if (seconds >= 60) {
            minutes = seconds / 60;
            seconds -= minutes * 60;
        }

        try {
            if (hours > 0) {
                String quantityString = res.getQuantityString(R.plurals.duration_hours, hours,
                        Integer.valueOf(hours));
                text.append(quantityString);
            }
            if (minutes > 0) {
                if (text.length() > 0) { // 添加之间的空格
                    text.append(' ');
                }
                String quantityString = res.getQuantityString(R.plurals.duration_minutes, minutes,
                        Integer.valueOf(minutes));
                text.append(quantityString);
            }
            if (text.length() > 0) {
                text.append(' ');
            }
            String quantityString = res.getQuantityString(R.plurals.duration_seconds, seconds, Integer.valueOf(seconds));
            text.append(quantityString);

            return text.toString();
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private void init() {
        base = SystemClock.elapsedRealtime();
        updateText(base);
    }

    private void updateRunning() {
        // 只根据started决定是否运行，不考虑可见性
        boolean running = this.started;
        // Work is done only on a state change, so repeated start calls never queue extra tick
        // callbacks.
        if (running != this.running) {
            if (running) {
                updateText(SystemClock.elapsedRealtime());
                dispatchTick();
                Log.d("MyChronometer", "dispatchChronometerTick 222");
                // The text is updated at once, and the next tick comes one second later.
                postDelayed(tickRunnable, 1000);
            } else {
                removeCallbacks(tickRunnable);
            }
            this.running = running;
        }
    }

    private final Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            // A callback that fires after stop does nothing and does not reschedule itself.
            if (running) {
                updateText(SystemClock.elapsedRealtime());
                dispatchTick();
                postDelayed(tickRunnable, 1000);
            }
        }
    };

    private synchronized void updateText(long now) {
        currentTime = now;
        long seconds = now - base; // 得到正向时间
        if (countDown) {// 如果是倒计时
            // In countdown mode base is the target time, so the value is positive until base
            // passes.
            seconds = base - now;
        }

        // Division truncates toward zero. A countdown 500 ms past base shows 00:00 without a minus
        // sign, and 90500 ms before base shows 01:30.
        seconds = seconds / 1000;
        boolean negative = false;
        if (seconds < 0) {
            seconds = -seconds;// 转正
            negative = true;
        }

        String text = DateUtils.formatElapsedTime(timeBuilder, seconds);
        if (negative) {
            // 当值为负数的时候显示负号 value为xx分钟xx秒
            Resources res = getResources();
            text = res.getString(R.string.negative_duration, text);
        }
        if (format != null) {
            Locale loc = Locale.getDefault(); // 使用本地语言
            // Formatter appends to formatBuilder, which is why the builder is cleared before every
            // format call.
            if (formatter == null || !loc.equals(locale)) { // 语言不同则重新创建Formatter
                locale = loc;
                formatter = new Formatter(formatBuilder, loc);
            }
            formatBuilder.setLength(0);

            formatArgs[0] = text;
            try {
                formatter.format(format, formatArgs); // 类似(%s))格式的字符串
                text = formatBuilder.toString();
            } catch (IllegalFormatException ifex) {
                // The warning is logged only once. On a bad format the plain time text is shown.
                if (!formatWarned) {
                    formatWarned = true;
                    Log.w("Chronometer", "Illegal format string: " + format);
                }
            }
        }
        setText(text);
    }

    void dispatchTick() {
        if (tickListener != null) {
            tickListener.onChronometerTick(this);
        }
    }

    /**
     * Start counting up. This does not affect the base as set from {@link #setBase}, just the view display.
     * <p>
     * Chronometer works by regularly scheduling messages to the handler, even when the Widget is not visible. To make sure resource
     * leaks do not occur, the user should make sure that each start() call has a reciprocal call to {@link #stop}.
     */
    public void start() {
        if (!started) {
            started = true;
            updateRunning();
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return Chronometer.class.getName();
    }

    /**
     * @return The base time as set by {@link #setBase}.
     */
    public long getBase() {
        return base;
    }

    @Override
    public CharSequence getContentDescription() {
        // This uses the time of the last text update, not the current clock.
        return formatElapsed(currentTime - base);
    }

    /**
     * @return The format string as set by {@link #setFormat}.
     */
    public String getFormat() {
        return format;
    }

    /**
     * @return The listener (if any) that is called on each tick and when the chronometer's base changes.
     */
    public OnChronometerTickListener getOnChronometerTickListener() {
        return tickListener;
    }

    /**
     * Stop counting up. This does not affect the base as set from {@link #setBase}, just the view display.
     * <p>
     * This stops the messages to the handler, effectively releasing resources that would be held as the chronometer is running,
     * via {@link #start}.
     */
    public void stop() {
        started = false;
        updateRunning();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // visible is recorded, but updateRunning ignores it. Ticks keep being posted while hidden
        // or detached until stop is called.
        visible = false;
        updateRunning();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        updateRunning();
    }

    /**
     * Set the time that the count-up timer is in reference to.
     *
     * @param base Use the {@link SystemClock#elapsedRealtime} time base.
     */
    public void setBase(long base) {
        this.base = base;
        // The listener is notified before the text reflects the new base.
        dispatchTick();
        updateText(SystemClock.elapsedRealtime());
    }

    /**
     * 是否是从倒计时
     */
    public void setCountDown(boolean isCountDown) {
        this.countDown = isCountDown;
        updateText(SystemClock.elapsedRealtime());
    }

    /**
     * Sets the format string used for display.
     * <p>
     * The Chronometer will display this string, with the first "%s" replaced by the current timer value in "MM:SS" or "H:MM:SS" form.
     * <p>
     * If the format string is <code>null</code>, or if you never call <code>setFormat()</code>, the Chronometer will simply display the
     * timer value in "MM:SS" or "H:MM:SS" form.
     *
     * @param format the format string.
     */
    public void setFormat(String format) {
        this.format = format;
        // The builder is created once, sized from the first non-null format, and reused for later
        // formats.
        if (format != null && formatBuilder == null) {
            formatBuilder = new StringBuilder(format.length() * 2);
        }
    }

    /**
     * Register a callback to be invoked on each tick and when the base time changes.
     *
     * @param listener The callback to call.
     */
    public void setOnChronometerTickListener(OnChronometerTickListener listener) {
        tickListener = listener;
    }

    /**
     * Sets whether the chronometer is started and updates the running state.
     */
    public void setStarted(boolean started) {
        this.started = started;
        updateRunning();
    }
}
