/*
 * Feeds a three-tab pager for the order screens: waiting orders, accepted orders, and a third tab
 * titled history whose page is a DriverCenterFragment. Page titles and the tab count both come
 * from titleList, which the constructor fills in the same order as the getItem cases.
 */
package ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;

import app.fragment.DriverCenterFragment;
import app.fragment.OrderAcceptFragment;
import app.fragment.WaitOrderFragment;

import java.util.ArrayList;

public class OrderTabAdapter extends FragmentPagerAdapter {
    private String waitingTitle = "待接订单";
    private String acceptedTitle = "已接订单";
    private String historyTitle = "历史订单";

    private String[] titleArray = {waitingTitle, acceptedTitle, historyTitle};
    /**
     * Its order must match the switch in getItem because position indexes both, and its size sets
     * the number of tabs.
     */
    private ArrayList<String> titleList = new ArrayList<>();

    public OrderTabAdapter(FragmentManager fm) {
        super(fm);
        titleList.add(waitingTitle);
        titleList.add(acceptedTitle);
        titleList.add(historyTitle);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = WaitOrderFragment.newInstance();
                break;
            case 1:
                fragment = OrderAcceptFragment.newInstance();
                break;
            case 2:
                fragment = DriverCenterFragment.newInstance();
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titleList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Logs each title at error level every time the pager asks for it.
        Log.e("title", titleList.get(position));
        return titleList.get(position);
    }
}
