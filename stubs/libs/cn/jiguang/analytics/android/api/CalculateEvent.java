// Stand-in for the JAnalytics SDK's calculate event (the analytics service can't be had here).
package cn.jiguang.analytics.android.api;

/** Records a numeric value for {@code eventId}. */
public class CalculateEvent extends Event {

    private final double eventValue;

    public CalculateEvent(String eventId, double eventValue) {
        super(eventId);
        this.eventValue = eventValue;
    }

    public double getEventValue() {
        return eventValue;
    }

    @Override
    public String toString() {
        return "CalculateEvent{" + getEventId() + '=' + eventValue + '}';
    }
}
