/*
 * Two-tab pager of DriverOrderListFragment pages, each built with a code and the date set through
 * setDate. The date is read when getItem runs, so call setDate before the pager first asks for
 * pages.
 */
package order.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.driver.fragment2.DriverOrderListFragment;

public class ServiceOrderPagerAdapter extends FragmentPagerAdapter {

    private String[] titles={"待服务订单","完成订单"};

    private String date;

    public ServiceOrderPagerAdapter(FragmentManager fm){
        super(fm);
    }
    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return DriverOrderListFragment.newInstance(0,date);
            case 1:
                // The code passed is not the position: tab 1 passes 2, and tab 0 passes 0.
                return DriverOrderListFragment.newInstance(2,date);
        }
        return null;
    }

    /**
     * Affects only fragments created after the call, because FragmentPagerAdapter reuses fragments
     * it has already made.
     */
    public void setDate(String date){
        this.date=date;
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
