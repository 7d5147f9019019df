package com.ly.domestic.driver.sortlist;

import android.icu.text.Transliterator;

/**
 * Turns Chinese text into lower-case pinyin without tones or spaces, e.g. "北京" gives "beijing",
 * for sorting and filtering by letter. Latin letters and digits are kept, lower-cased.
 */
public class CharacterParser {

    private static CharacterParser instance;

    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized CharacterParser getInstance() {
        if (instance == null) {
            instance = new CharacterParser();
        }
        return instance;
    }

    private CharacterParser() {
    }

    public synchronized String convert(String text) {
        if (text == null) {
            return "";
        }
        return transliterator.transliterate(text).replaceAll("\\s+", "").toLowerCase();
    }
}
