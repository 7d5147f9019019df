package app.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets only plate characters into a plate slot: letters and digits, plus the "\uFEFF"
 * placeholder that marks an empty slot. Anything else typed or pasted is dropped.
 */
public class PlateCharFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder(end - start);
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || c == '\uFEFF') {
                kept.append(c);
            }
        }
        // null keeps the input as it is.
        return kept.length() == end - start ? null : kept.toString();
    }
}
