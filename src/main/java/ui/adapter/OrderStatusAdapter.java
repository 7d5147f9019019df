/*
 * Feeds a two-tab order-history pager: the completed tab and the cancelled tab each build a
 * HistoryOrderFragment, passing 300 or 1000 together with the current status code.
 */
package ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.fragment.HistoryOrderFragment;

public class OrderStatusAdapter extends FragmentPagerAdapter {
    private String[] titles = {"已完成", "已取消"};
    /**
     * Read only when getItem creates a fragment, so it must be set before the pages are first
     * built; FragmentPagerAdapter reuses fragments it has already created, and those keep the
     * value they were given.
     */
    private int statusCode;

    public OrderStatusAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = HistoryOrderFragment.newInstance(300, statusCode);
                break;
            case 1:
                fragment = HistoryOrderFragment.newInstance(1000, statusCode);
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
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
