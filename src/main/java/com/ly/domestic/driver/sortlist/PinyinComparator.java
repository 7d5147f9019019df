/*
 * Orders contact items by sort key, placing "@" before and "#" after every other key and comparing
 * all remaining keys as plain strings.
 */
package com.ly.domestic.driver.sortlist;

import java.util.Comparator;

/**
 * 首字母排序
 */
public class PinyinComparator implements Comparator<ContactItem> {

    @Override
    public int compare(ContactItem o1, ContactItem o2) {
        if (o1.getSortKey().equals(o2.getSortKey())) {
            return 0;
        } else if (o1.getSortKey().equals("@") || o2.getSortKey().equals("#")) {
            return -1;
        } else if (o1.getSortKey().equals("#") || o2.getSortKey().equals("@")) {
            return 1;
        } else {
            // String.compareTo compares UTF-16 code units, so it is case-sensitive and "B" sorts
            // before "a".
            return o1.getSortKey().compareTo(o2.getSortKey());
        }
    }

}
