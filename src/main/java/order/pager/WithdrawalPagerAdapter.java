/*
 * Two-tab pager of PresentListFragment pages. Each tab passes a code to the fragment, and the
 * titles array sets the count and the labels.
 */
package order.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.driver.fragment2.PresentListFragment;

public class WithdrawalPagerAdapter extends FragmentPagerAdapter {
    private String[] titles = {"可提现","冻结中"};

    public WithdrawalPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Codes are swapped relative to positions, so tab 0 passes 1 and tab 1 passes 0.
        switch (position){
            case 0:
                return PresentListFragment.newInstance(1);
            case 1:
                return PresentListFragment.newInstance(0);
        }
        return null;
    }

    /**
     * 返回fragment的个数
     */
    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
