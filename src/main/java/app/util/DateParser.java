package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Parses the server's order times ("yyyy-MM-dd HH:mm:ss", device time zone), e.g. serviceTime.
 */
public class DateParser {

    /**
     * Returns the parsed time. While the time is not known yet (null, "" or another form) it
     * returns now, so the elapsed time counts as 0.
     */
    public static Date parse(String time) {
        if (time != null) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return new Date();
    }
}
