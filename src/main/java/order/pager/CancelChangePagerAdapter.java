/*
 * Serves two tabs, each an OrderRecordFragment built with its own position (0 or 1) as the
 * argument. The titles array sets both the page count and the tab labels.
 */
package order.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.driver.fragment2.OrderRecordFragment;

public class CancelChangePagerAdapter extends FragmentPagerAdapter {

    /**
     * Array order must match the getItem cases, because the position indexes both.
     */
    private String[] titles = {"已取消","已改派"};

    public CancelChangePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return OrderRecordFragment.newInstance(0);
            case 1:
                return OrderRecordFragment.newInstance(1);
        }
        // Reached only for positions past 1, so adding a title also needs a new case.
        return null;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
