/*
 * Shows a vertical list of articles under an optional auto-scrolling banner, both filled from one
 * API response. onCreate builds the views and the article adapter, then loadData fetches the data.
 * Its success callback shows the banner only when the response has banner entries, then hands the
 * article list to the adapter. The dot indicators, the page-change callback and a self-reposting
 * Runnable share bannerIndex and selectedDot, which keeps the highlighted dot in step with the
 * page. Tapping an article opens SchoolDetailActivity with that article's content and title.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.SchoolAdapter;
import com.ly.domestic.driver.bean.SchoolBannerBean;
import com.ly.domestic.driver.bean.SchoolBean;

import app.base.HomeActivity;
import app.util.ApiRequest;
import ui.adapter.SchoolBannerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SchoolActivity extends HomeActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private RelativeLayout titleBar;
    private TextView titleText;
    private RecyclerView schoolRecyclerView;
    private SchoolAdapter adapter;
    /**
     * Starts empty so initViews can build the adapter before any data arrives; loadData later
     * replaces it, and the click handler reads whichever list is current.
     */
    private List<SchoolBean> articleList = new ArrayList<>();
    private RelativeLayout bannerLayout;
    private ViewPager bannerPager;
    private List<SchoolBannerBean> bannerList;
    private LinearLayout dotLayout;
    /**
     * Counts auto-scroll ticks without wrapping; the page shown is this value modulo the banner
     * count.
     */
    private int bannerIndex;
    private int selectedDot = 0;

    private void setupBanner() {
        //添加轮播指示点
        for (int i = 0; i < bannerList.size(); i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.school_point_selector);
            view.setEnabled(false);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(35, 35);
            // Each dot is 35 by 35 pixels, with a 10-pixel gap before every dot but the first.
            if (i != 0) {
                params.leftMargin = 10;
            }
            dotLayout.addView(view, params);
        }
        // Enables the first dot to match page 0, which the pager shows once its adapter is set.
        if (dotLayout.getChildAt(0) != null) {
            dotLayout.getChildAt(0).setEnabled(true);
        }
        bannerPager.addOnPageChangeListener(this);
        bannerPager.setAdapter(new SchoolBannerAdapter(this, bannerList));
        // Starts auto-scroll; the task reposts itself, so it keeps running until onDestroy removes
        // it.
        handler.postDelayed(autoScrollTask, 3000);
    }

    private void loadData() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                bannerList = parseList(new Gson(), jsonObject.optJSONObject("data").optString("bannerList"), SchoolBannerBean.class);
                if (bannerList != null && bannerList.size() > 0) {
                    bannerLayout.setVisibility(View.VISIBLE);
                    setupBanner();
                } else {
                    bannerLayout.setVisibility(View.GONE);
                    // The empty view is attached only on this branch, when the response has no
                    // banners.
                    adapter.setEmptyView(R.layout.ly_empty, (ViewGroup) schoolRecyclerView.getParent());
                }
                // The adapter is attached only after a successful response, so the list stays
                // blank until then, and it also stays blank when onError runs.
                schoolRecyclerView.setAdapter(adapter);
                articleList = parseList(new Gson(), jsonObject.optJSONObject("data").optString("articleList"), SchoolBean.class);
                // articleList is reassigned before this call, so the click handler indexes the
                // same list the adapter shows.
                adapter.setNewData(articleList);
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/tcCollege/newList");
        request.addOAuthParams();
        request.request(this, true);
    }

    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBar.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("够谱学院");
        schoolRecyclerView = (RecyclerView) findViewById(R.id.rv_school);
        bannerLayout = (RelativeLayout) findViewById(R.id.banner_rl);
        bannerPager = (ViewPager) findViewById(R.id.vp);
        dotLayout = (LinearLayout) findViewById(R.id.dot_ll);
        bannerLayout.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        schoolRecyclerView.setLayoutManager(layoutManager);
        adapter = new SchoolAdapter(articleList);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(SchoolActivity.this, SchoolDetailActivity.class);
                // SchoolDetailActivity loads the content extra as a URL and uses the title extra
                // as its page title.
                intent.putExtra("content", articleList.get(position).getContent());
                intent.putExtra("title", articleList.get(position).getTitle());
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_title_black) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_activity);
        // initViews must run before loadData, because the response callback uses the adapter and
        // views that initViews creates.
        initViews();
        loadData();
    }

    private Handler handler = new Handler();

    //轮播自动翻页，每3秒切换一次
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            try {
                // Reposts before it changes the page, so the cycle continues; with 3 banners,
                // successive ticks show pages 1, 2, 0, 1 and so on.
                bannerIndex++;
                handler.postDelayed(this, 3000);
                bannerPager.setCurrentItem(bannerIndex % bannerList.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Moves the enabled state from the previous dot to the dot for page i, whether a swipe or
        // auto-scroll changed the page.
        dotLayout.getChildAt(selectedDot).setEnabled(false);
        dotLayout.getChildAt(i).setEnabled(true);
        selectedDot = i;
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending post, which stops the self-reposting auto-scroll task so it stops
        // touching the pager after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
