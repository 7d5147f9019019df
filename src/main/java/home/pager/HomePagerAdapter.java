/*
 * Drives a two-tab home pager in which the titles list fixes both the page count and the tab
 * labels. getItem builds a fresh fragment for position 0 or 1 only when FragmentPagerAdapter has
 * none cached for that position.
 */
package home.pager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.driver.fragment.MainFragment;
import app.fragment.AcceptOrderFragment;

import java.util.ArrayList;

public class HomePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<String> titles=new ArrayList<>();

    public HomePagerAdapter(FragmentManager fm){
        super(fm);
        // Titles are added in page order, so index 0 labels the getItem case 0 fragment and index
        // 1 labels case 1.
        titles.clear();
        titles.add("首页");
        titles.add("待服务订单");
    }

    @Override
    public Fragment getItem(int position) {
        switch (position){
            case 0:
                return MainFragment.newInstance();
            case 1:
                return AcceptOrderFragment.newInstance();
        }
        // Any position other than 0 or 1 returns null, so a new title needs a matching case above.
        return null;
    }

    /**
     * 返回fragment的个数
     */
    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Throws IndexOutOfBoundsException for positions at or past getCount.
        return titles.get(position);
    }
}
