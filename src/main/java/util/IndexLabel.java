package util;

/**
 * Chinese numeral label for a 0-based index: 0 gives "一", 9 "十", 10 "十一", 20 "二十一".
 */
public class IndexLabel {
    private static final String[] DIGITS = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    /** Counts from 1 (index + 1), in Chinese numerals up to 99; larger numbers stay Arabic. */
    public static String of(int index) {
        int n = index + 1;
        if (n < 10) {
            return DIGITS[n];
        }
        if (n < 100) {
            int tens = n / 10;
            int ones = n % 10;
            return (tens == 1 ? "" : DIGITS[tens]) + "十" + (ones == 0 ? "" : DIGITS[ones]);
        }
        return String.valueOf(n);
    }
}
