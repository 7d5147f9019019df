/*
 * Treats null and zero-length strings as empty; a string of only whitespace is not empty.
 */
package app.util;

public class StringUtil {
	public static boolean isEmpty(String str) {
		if (str == null || str.length() == 0) {
			return true;
		}
		return false;
	}
}
