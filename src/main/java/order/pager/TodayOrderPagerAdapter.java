/*
 * Three-tab pager of OrderListFragment pages, where the titles array gives the count and labels
 * and getItem maps each tab to a list code.
 */
package order.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.driver.fragment2.OrderListFragment;

public class TodayOrderPagerAdapter extends FragmentPagerAdapter {

    private String[] titles={"今日完成订单","待服务订单","历史订单"};

    public TodayOrderPagerAdapter(FragmentManager fm){
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
        // The code differs from the position for the first two tabs: position 0 passes 1, position
        // 1 passes 0, and position 2 passes 2.
        switch (position){
            case 0:
                return OrderListFragment.newInstance(1);
            case 1:
                return OrderListFragment.newInstance(0);
            case 2:
                return OrderListFragment.newInstance(2);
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
