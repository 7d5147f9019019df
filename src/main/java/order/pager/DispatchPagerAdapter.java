/*
 * Three-tab pager whose pages are all OpOrderChangeDriverFragment instances, told apart only by
 * the position (0 to 2) they are created with. The titles array length is the page count, and its
 * order must match those cases.
 */
package order.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.driver.fragment2.OpOrderChangeDriverFragment;

public class DispatchPagerAdapter extends FragmentPagerAdapter {

    private String[] titles={"白名单接送订单","已更换司机列表","异常提醒"};

    public DispatchPagerAdapter(FragmentManager fm){
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return OpOrderChangeDriverFragment.newInstance(0);
            case 1:
                return OpOrderChangeDriverFragment.newInstance(1);
            case 2:
                return OpOrderChangeDriverFragment.newInstance(2);
        }
        // Positions past 2 get null, so a fourth title needs a fourth case here.
        return null;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The position indexes the array directly, so it must stay below getCount.
        return titles[position];
    }
}
