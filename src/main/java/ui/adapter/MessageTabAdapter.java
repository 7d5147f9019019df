/*
 * Feeds a two-tab message pager: position 0 builds a MessageListFragment created with 1 under the
 * system-messages title, and position 1 builds one created with 2 under the personal-messages
 * title.
 */
package ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import app.fragment.MessageListFragment;

import java.util.ArrayList;

public class MessageTabAdapter extends FragmentPagerAdapter {

    /**
     * The tab count comes from this list, so a title added without a matching case in getItem
     * would give that page a null fragment.
     */
    private ArrayList<String> titles = new ArrayList<>();

    public MessageTabAdapter(FragmentManager fm) {
        super(fm);
        titles.clear();
        titles.add("系统消息");
        titles.add("个人消息");
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = MessageListFragment.newInstance(1);
                break;
            case 1:
                fragment = MessageListFragment.newInstance(2);
                break;
            default:
                fragment = null;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
