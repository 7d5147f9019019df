/*
 * Shows a full-screen pager of images whose URLs arrive in the "image" extra, opened at the
 * "position" extra. The title names the document for the current index. The same index-to-label
 * table is applied once for the start page and again on each page selection. Indices outside 0 to
 * 7 leave the previous title.
 */
package com.ly.domestic.driver.op;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import java.util.ArrayList;

import order.pager.FragmentListPagerAdapter;

import app.base.BaseActivity;

public class OP_ImageActivity extends BaseActivity{

    private ViewPager viewPager;

    private FragmentListPagerAdapter pagerAdapter;

    private ArrayList<String> imageUrls;

    private int startPosition;

    private RelativeLayout titleBack;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.op_image_activity);
        imageUrls = getIntent().getStringArrayListExtra("image");
        // Without a position extra, the pager opens on index 1, the second image.
        int defaultPosition = 1;
        startPosition = getIntent().getIntExtra("position",defaultPosition);
        viewPager = (ViewPager) findViewById(R.id.vg_image);
        pagerAdapter = new FragmentListPagerAdapter(
                getSupportFragmentManager());
        // Pages follow the URL list in order, so index i shows the i-th URL.
        pagerAdapter.setItems(imageUrls);
        viewPager.setAdapter(pagerAdapter);
        // Set before the listener is added, so the start title comes from the switch below rather
        // than from onPageSelected.
        viewPager.setCurrentItem(startPosition);
        // The listener reads titleText, which is assigned further down; swipes only arrive after
        // onCreate returns, and by then it is set.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fixed labels for indices 0 to 7; any other index keeps the current title.
                switch (position){
                    case 0:
                        titleText.setText("身份证正面");
                        break;
                    case 1:
                        titleText.setText("身份证背面");
                        break;
                    case 2:
                        titleText.setText("驾驶证");
                        break;
                    case 3:
                        titleText.setText("车辆保险单照片");
                        break;
                    case 4:
                        titleText.setText("行驶证正面照片");
                        break;
                    case 5:
                        titleText.setText("人车合影照片");
                        break;
                    case 6:
                        titleText.setText("网约车驾驶证");
                        break;
                    case 7:
                        titleText.setText("道路运输许可证");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        titleBack = (RelativeLayout) findViewById(R.id.rl_title_black);
        // Must be assigned before any page change reaches the listener above.
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Repeats the listener's table for the start page, so a change to one table needs the same
        // change in the other.
        switch (startPosition){
            case 0:
                titleText.setText("身份证正面");
                break;
            case 1:
                titleText.setText("身份证背面");
                break;
            case 2:
                titleText.setText("驾驶证");
                break;
            case 3:
                titleText.setText("车辆保险单照片");
                break;
            case 4:
                titleText.setText("行驶证正面照片");
                break;
            case 5:
                titleText.setText("人车合影照片");
                break;
            case 6:
                titleText.setText("网约车驾驶证");
                break;
            case 7:
                titleText.setText("道路运输许可证");
                break;
        }
    }
}
