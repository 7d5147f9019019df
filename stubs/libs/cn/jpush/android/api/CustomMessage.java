// Stand-in for the JPush SDK's custom (in-app, not shown) message (the push service can't be had here).
package cn.jpush.android.api;

/** A custom message as handed to onMessage. */
public class CustomMessage {

    public String messageId;
    public String title;
    public String message;
    /** Extras as a JSON object string. */
    public String extra;
    public String contentType;

    @Override
    public String toString() {
        return "CustomMessage{messageId='" + messageId + "', title='" + title + "', message='" + message
                + "', extra='" + extra + "', contentType='" + contentType + "'}";
    }
}
