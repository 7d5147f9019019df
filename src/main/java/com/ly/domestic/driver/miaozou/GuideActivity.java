/*
 * Shows a swipeable guide pager with three dot indicators. onCreate sets the layout and styles the
 * status bar, then attaches a GuidePagerAdapter with a 4dp gap between pages. A page listener
 * highlights the dot for positions 0 to 2. Finally it saves the int 114 under "guide" in the prefs
 * returned by getPrefs. onResume calls hideOrderButton each time the screen comes back to the
 * foreground.
 */
package com.ly.domestic.driver.miaozou;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import app.base.HomeActivity;

import com.ly.domestic.driver.R;
import driver.reward.GuidePagerAdapter;

/**
 * 引导页
 */
public class GuideActivity extends HomeActivity {

    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;

    private void setupStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, content is laid out behind the status bar with stable insets, and
            // the bar gets a fixed light color.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            getWindow().getDecorView().setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.parseColor("#F3EFE8"));
        }
        // On Marshmallow and later this call replaces the flags set above instead of adding to
        // them. LAYOUT_STABLE is dropped and LIGHT_STATUS_BAR is added, giving dark status icons
        // on the light bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);

        setupStatusBar();

        viewPager = (ViewPager) findViewById(R.id.vp);

        dot1 = (ImageView) findViewById(R.id.tv_gui_1);
        dot2 = (ImageView) findViewById(R.id.tv_gui_2);
        dot3 = (ImageView) findViewById(R.id.tv_gui_3);

        pagerAdapter = new GuidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        float pageMargin = 4.0f;
        // Converts 4dp into pixels for this screen's density. For example, a density of 3.0 gives
        // 12px between pages.
        int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, pageMargin, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMarginPx);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Exactly one dot shows the selected image. A position outside 0 to 2 leaves all
                // dots as they were.
                switch (position) {
                    case 0:
                        dot1.setImageDrawable(getResources().getDrawable(R.drawable.mz_guide_yes));
                        dot2.setImageDrawable(getResources().getDrawable(R.drawable.mz_guide_no));
                        dot3.setImageDrawable(getResources().getDrawable(R.drawable.mz_guide_no));
                        break;
                    case 1:
                        dot1.setImageDrawable(getResources().getDrawable(R.drawable.mz_guide_no));
                        dot2.setImageDrawable(getResources().getDrawable(R.drawable.mz_guide_yes));
                        dot3.setImageDrawable(getResources().getDrawable(R.drawable.mz_guide_no));
                        break;
                    case 2:
                        dot1.setImageDrawable(getResources().getDrawable(R.drawable.mz_guide_no));
                        dot2.setImageDrawable(getResources().getDrawable(R.drawable.mz_guide_no));
                        dot3.setImageDrawable(getResources().getDrawable(R.drawable.mz_guide_yes));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Integer.valueOf parses the string into 114. commit writes synchronously and its result
        // is ignored. This runs on every creation of the activity, including re-creation.
        getPrefs().edit().putInt("guide", Integer.valueOf("114")).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOrderButton();
    }
}
