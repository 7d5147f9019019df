/*
 * Static helpers that turn time strings, millisecond counts and numeric text into rounded display
 * values and ratios; several swallow parse failures and return zero or false instead.
 */
package app.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class TimeUtils {
    /**
     * "H:M" gives hours, plus one when minutes exceed 30 ("2:31" gives "3"); "H:M:S" gives total
     * minutes, plus one when seconds exceed 30 ("1:05:31" gives "66"); other shapes or bad numbers
     * give "0".
     */
    public static String parseMinutes(String raw) {
        String[] parts = raw.split(":");
        try {
            if (parts.length == 2) {
                Integer hourPart = Integer.valueOf(parts[0]);
                Integer minutePart = Integer.valueOf(parts[1]);
                return minutePart.intValue() > 30 ? String.valueOf(hourPart.intValue() + 1) : String.valueOf(hourPart);
            }
            if (parts.length == 3) {
                Integer hour = Integer.valueOf(parts[0]);
                Integer minute = Integer.valueOf(parts[1]);
                Integer second = Integer.valueOf(parts[2]);
                int totalMinutes = hour.intValue() * 60;
                return second.intValue() > 30 ? String.valueOf(totalMinutes + minute.intValue() + 1) : String.valueOf(totalMinutes + minute.intValue());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "0";
    }

    /**
     * Divides by 1000 and shows two decimals, so 1500 becomes "1.50".
     */
    public static String formatSeconds(int millis) {
        return new DecimalFormat("0.00").format(millis / 1000.0f);
    }

    /**
     * Unparseable text throws here instead of falling back.
     */
    public static String formatDecimal(String value) {
        return new DecimalFormat("0.00").format(Double.valueOf(value));
    }

    /**
     * Float division does not throw, so a zero total yields Infinity, capped to 1.0, or NaN for
     * 0/0; 3 online of 4 gives 0.75.
     */
    public static float onlineRatio(int total, int online) {
        float value;
        try {
            new DecimalFormat("0.0");
            value = (float) online / (float) total;
            LogUtil.logWithTag("TimeQueryActivity", "总数=" + total + "-在线=" + online + "--相除=" + value);
        } catch (Exception e) {
            return 0.0f;
        }
        return value > 1.0f ? 1.0f : value;
    }

    /**
     * True only below 37.2, so "37.1" is true while "37.2" or unparseable text is false.
     */
    public static boolean isBelowFever(String temperatureText) {
        try {
            return !(Double.valueOf(temperatureText).doubleValue() >= 37.2d);
        } catch (Exception e) {
            return false;
        }
    }

    public static double toDoubleOrZero(String value) {
        try {
            return Double.valueOf(value).doubleValue();
        } catch (Exception e) {
            return 0.0d;
        }
    }

    /**
     * Rounds half up to two places, so 2/3 gives 0.67; a zero denominator gives a non-finite
     * quotient that BigDecimal rejects.
     */
    public static double roundedRatio(int numerator, int denominator) {
        return new BigDecimal((float) numerator / denominator).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Zero and negative values pass through unchanged.
     */
    public static int toNegative(int value) {
        return value > 0 ? -value : value;
    }
}
