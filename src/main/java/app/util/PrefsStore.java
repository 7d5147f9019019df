/*
 * Reads strings from a named SharedPreferences file opened through the application instance. A
 * missing store, or a value StringUtil.isEmpty accepts, yields "".
 */
package app.util;

import android.content.SharedPreferences;

import com.ly.domestic.driver.DomesticApplication;

/**
 * @description SharedPreferences数据存储
 */
public class PrefsStore {
    private SharedPreferences prefs;

    public PrefsStore(String prefName, int mode) {
        prefs = DomesticApplication.getInstance().getSharedPreferences(prefName, mode);
    }

    public String getString(String key, String defValue) {
        if (prefs != null)
        {
            String value = prefs.getString(key, defValue);
            // A stored value that tests empty returns "" rather than defValue.
            if (StringUtil.isEmpty(value)) return "";

            return value;
        }
        else return "";
    }
}
