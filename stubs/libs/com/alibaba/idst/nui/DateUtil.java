// Stand-in for the Alibaba NUI SDK's DateUtil (no registry serves it): the date parsing the app calls.
package com.alibaba.idst.nui;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {
    private static final String[] DATE_TIME_PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"};

    /**
     * Parses a local date-time such as "2019-05-01 08:30:00" (seconds may be left out).
     * Returns null when the text is null or in neither form.
     */
    public static Date getDateByDateTimeFormat(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        for (String pattern : DATE_TIME_PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setLenient(false);
            try {
                return format.parse(dateTime.trim());
            } catch (ParseException ignored) {
                // try the next pattern
            }
        }
        return null;
    }
}
