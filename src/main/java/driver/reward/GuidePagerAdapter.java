/*
 * Supplies a fixed three-page guide pager. Each page is a GuideFragment built from the page count,
 * the drawable at that position and the position itself.
 */
package driver.reward;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ly.domestic.driver.R;
import app.driver.fragment.GuideFragment;

public class GuidePagerAdapter extends FragmentPagerAdapter {

    private int[] guideImages = new int[]{
            R.drawable.ly_guide_1_two
            , R.drawable.ly_guide_2_two
            , R.drawable.ly_guide_3_two
    };

    public GuidePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position must lie in 0 to getCount()-1. Any other index throws
        // ArrayIndexOutOfBoundsException from the array lookup.
        return GuideFragment.newInstance(guideImages.length, guideImages[position], position);
    }

    @Override
    public int getCount() {
        return guideImages.length;
    }
}
