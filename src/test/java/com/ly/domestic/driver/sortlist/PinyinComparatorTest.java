/*
 * Sorts items by sort key with PinyinComparator and checks the order: @ first, letters in
 * alphabetical order, # last.
 */
package com.ly.domestic.driver.sortlist;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The city and car-brand lists sort by first letter, with "@" (current/hot) first and "#" last. */
@RunWith(RobolectricTestRunner.class)
public class PinyinComparatorTest {

    @Test
    public void sortsLettersWithAtFirstAndHashLast() {
        List<ContactItem> items = new ArrayList<>();
        // The keys go in scrambled, with @ and # away from their target ends, so S # B @ A must
        // come out as @ABS#.
        for (String key : new String[]{"S", "#", "B", "@", "A"}) {
            ContactItem item = new ContactItem();
            item.setSortKey(key);
            items.add(item);
        }
        Collections.sort(items, new PinyinComparator());
        StringBuilder order = new StringBuilder();
        for (ContactItem item : items) {
            order.append(item.getSortKey());
        }
        assertEquals("@ABS#", order.toString());
    }
}
