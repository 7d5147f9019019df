/*
 * Pages through a list of strings, one ImageViewerFragment per entry. setItems must run before the
 * pager calls getCount or getItem, because both read items and would throw on null.
 */
package order.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.driver.fragment2.ImageViewerFragment;

import java.util.ArrayList;

public class FragmentListPagerAdapter extends FragmentPagerAdapter {

    private  ArrayList<String> items;

    public FragmentListPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        return ImageViewerFragment.newInstance(items.get(position));
    }

    /**
     * The caller's list reference is kept rather than copied, so later changes to that list show
     * in getCount.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }


}
