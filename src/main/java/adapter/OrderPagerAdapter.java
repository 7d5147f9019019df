/*
 * Supplies a view pager with three tab pages: getItem builds a fresh fragment for each position,
 * and the tab label comes from the titles array, whose length also sets the page count.
 */
package adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.driver.fragment2.DriverInfoFragment;
import app.driver.fragment2.OpMainFragment;
import app.driver.fragment2.UserInfoFragment;

/**
 * The three merchant tabs of OPMainActivity: 首页, 司机信息, 个人中心.
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

    /**
     * Order must match the cases in getItem, so the title at index 0 labels the fragment of case
     * 0, and so on.
     */
    private String[] titles = {"首页", "司机信息", "个人中心"};

    public OrderPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions outside 0..2 fall through to null; the pager asks only for positions below
        // getCount, which is 3.
        switch (position) {
            case 0:
                return OpMainFragment.newInstance();
            case 1:
                return DriverInfoFragment.newInstance();
            case 2:
                return UserInfoFragment.newInstance();
        }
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
