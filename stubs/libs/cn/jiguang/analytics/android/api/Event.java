// Stand-in for the JAnalytics SDK's event base (the analytics service can't be had here).
package cn.jiguang.analytics.android.api;

/** An analytics event, identified by its event id. */
public abstract class Event {

    private final String eventId;

    Event(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }
}
