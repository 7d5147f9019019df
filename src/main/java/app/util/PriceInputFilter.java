/*
 * Input filter for a price field. It refuses a dot into an empty field, a second dot, a second
 * digit after the dot, and any edit once the field already holds more than six characters.
 * Returning "" drops the change; returning source accepts it.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;

public class PriceInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                               int dstart, int dend) {
        LogUtil.logWithTag("OrderBillRealNoPriceActivity",source.toString() + "---------" + dest.toString());
        if (source.toString().equals(".") && dest.toString().equals("")) return "";
        if (dest.toString().length() > 6) return "";
        if (source.toString().equals(".") && dest.toString().contains("."))
            return "";
        if (dest.toString().contains(".")) {
            int index = dest.toString().indexOf(".");
            int mlength = dest.toString().length() - index;
            // For example, dest "12.5" has index 2 and mlength 2. Appending a digit gives 2 - 1 -
            // 0 + 1 = 2 > 1, so the digit is refused.
            if (dstart > index && mlength - 1 - (dend - dstart) + (end - start) > 1)
                return "";
        }
        return source;
    }
}
