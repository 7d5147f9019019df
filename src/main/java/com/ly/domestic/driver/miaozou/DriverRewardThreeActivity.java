/*
 * Lists current and upcoming reward activities as up to two groups with sticky headers. onCreate
 * builds an empty RewardRuleAdapter, then loadRules asks the rule-get endpoint with status "1".
 * The "startList" and "readyList" fields are parsed with Gson, and showRules turns them into
 * "进行中活动" and "即将开始" groups. The right-hand title text opens DriverRewardFinishActivity, and rows
 * open RewardActivity. A failed request changes nothing.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.ApiRequest;

import com.donkingliang.groupedadapter.widget.StickyHeaderLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.RewardActivity;
import com.ly.domestic.driver.bean.RewardRuleBean;
import com.ly.domestic.driver.bean.RewardRuleEntity;
import app.holder.ItemView;
import app.base.RewardAdapterBase;
import driver.reward.RewardRuleAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 规则列表
 */
public class DriverRewardThreeActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout titleBack;//标题栏--返回按钮
    private TextView titleText;//标题栏--标题
    private TextView rightText;

    private StickyHeaderLayout stickyLayout;
    private RecyclerView recyclerView;

    private RewardRuleAdapter adapter;

    /**
     * Builds up to two groups: current activities first, then upcoming ones. An empty or null list
     * contributes no group. The notes footer is attached only to the last group present.
     */
    private void showRules(ArrayList<RewardRuleBean> start, ArrayList<RewardRuleBean> ready, String notes) {
        List<RewardRuleEntity> entities = new ArrayList<>();
        if (start != null && start.size() != 0) {
            RewardRuleEntity entity = new RewardRuleEntity();
            entity.setHeader("进行中活动");
            entity.setRules(start);
            // Example: with 3 current and 0 upcoming rules, the current group gets the notes. With
            // 2 current and 1 upcoming, this footer is "" and the notes move to the upcoming
            // group. Either way the notes appear once, at the end of the list.
            entity.setFooter(ready == null || ready.size() == 0 ? notes : "");
            entities.add(entity);
        }

        if (ready != null && ready.size() != 0) {
            RewardRuleEntity entity = new RewardRuleEntity();
            entity.setHeader("即将开始");
            entity.setRules(ready);
            entity.setFooter(notes);
            entities.add(entity);
        }

        // When both lists are empty this passes an empty list, so the screen shows no groups.
        adapter.setRules(entities);
    }

    private void loadRules() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject json = response.optJSONObject("data");
                // The two arrays come back as JSON text from optString and are parsed separately.
                // Either one may end up empty without affecting the other.
                String starting = json.optString("startList");
                String ready = json.optString("readyList");
                String notes = json.optString("notes");

                ArrayList<RewardRuleBean> start = new Gson().fromJson(starting, new TypeToken<ArrayList<RewardRuleBean>>() {
                }.getType());

                ArrayList<RewardRuleBean> readyStart = new Gson().fromJson(ready, new TypeToken<ArrayList<RewardRuleBean>>() {
                }.getType());

                showRules(start, readyStart, notes);
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/award/rule-get");
        // Status "1" asks for current and upcoming activities, unlike the "2" used for ended ones
        // in DriverRewardFinishActivity.
        apiRequest.addParam("status", "1");
        apiRequest.request(this, true);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleBack = (RelativeLayout) findViewById(R.id.rl_title_black);
        rightText = (TextView) findViewById(R.id.tv_title_right);

        titleText.setText("奖励活动");
        // The right-hand title text serves as the link to the ended-activities screen; its click
        // is handled by the tv_title_right case in onClick.
        rightText.setText("已结束活动");

        titleBack.setOnClickListener(this);
        rightText.setOnClickListener(this);

        stickyLayout = (StickyHeaderLayout) findViewById(R.id.sticky_layout);
        // Pins each group's header at the top while that group scrolls past.
        stickyLayout.setSticky(true);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no groups, so nothing is shown until showRules replaces the data.
        adapter = new RewardRuleAdapter(this, new ArrayList<RewardRuleEntity>());
        adapter.setShowHeader(true);
        // The position is ignored, so every row opens the same RewardActivity.
        adapter.setOnItemClick((baseAdapter, itemView, position) -> {
            openRewardActivity(baseAdapter, itemView, position);
        });
        recyclerView.setAdapter(adapter);
    }

    private void openRewardActivity(RewardAdapterBase baseAdapter, ItemView itemView, int position) {
        startActivity(new Intent(this, RewardActivity.class));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.driverreward_footer_rule:
                startActivity(new Intent(this, RewardActivity.class));
                break;
            // Opens the ended list, which reuses the same layout and adapter but requests status
            // "2".
            case R.id.tv_title_right:
                startActivity(new Intent(this, DriverRewardFinishActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driverrewardthree);

        // The adapter has to exist before loadRules starts, since the success callback hands data
        // to it.
        initViews();
        loadRules();
    }
}
