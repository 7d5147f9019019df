// Stand-in for the JAnalytics SDK's count event (the analytics service can't be had here).
package cn.jiguang.analytics.android.api;

/** Counts one occurrence of {@code eventId}. */
public class CountEvent extends Event {

    public CountEvent(String eventId) {
        super(eventId);
    }

    @Override
    public String toString() {
        return "CountEvent{" + getEventId() + '}';
    }
}
