/*
 * Shows reward activities that have already ended. onCreate builds an empty RewardRuleAdapter,
 * then loadRules asks the rule-get endpoint with status "2". On success, the "endList" field of
 * the response's data object is parsed with Gson, and showRules wraps the result into at most one
 * group with the "notes" text as its footer. Because showRules writes to the adapter, initViews
 * must run before loadRules. A failed request does nothing, so the list stays empty. Tapping a row
 * opens RewardActivity.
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
 * 已结束活动
 */
public class DriverRewardFinishActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout titleBack;//标题栏--返回按钮
    private TextView titleText;//标题栏--标题

    private StickyHeaderLayout stickyLayout;
    private RecyclerView recyclerView;

    private RewardRuleAdapter adapter;

    /**
     * Builds either zero groups or one. A null or empty rules list gives an empty entity list,
     * which clears the adapter. Otherwise a single entity holds every rule plus the notes footer.
     * No group header is set here.
     */
    private void showRules(ArrayList<RewardRuleBean> rules, String notes) {
        List<RewardRuleEntity> entities = new ArrayList<>();
        if (rules != null && rules.size() != 0) {
            RewardRuleEntity entity = new RewardRuleEntity();
            entity.setRules(rules);
            entity.setFooter(notes);
            entities.add(entity);
        }

        adapter.setRules(entities);
    }

    private void loadRules() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject json = response.optJSONObject("data");
                // optString returns the array as JSON text, which Gson parses again into typed
                // beans on the next line.
                String endList = json.optString("endList");
                String notes = json.optString("notes");
                ArrayList<RewardRuleBean> end = new Gson().fromJson(endList, new TypeToken<ArrayList<RewardRuleBean>>() {
                }.getType());
                showRules(end, notes);
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/award/rule-get");
        // Status "2" selects the ended set. DriverRewardThreeActivity calls the same endpoint with
        // "1" for current and upcoming activities.
        apiRequest.addParam("status", "2");
        apiRequest.request(this, true);
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleBack = (RelativeLayout) findViewById(R.id.rl_title_black);

        titleText.setText("已结束活动");

        titleBack.setOnClickListener(this);

        stickyLayout = (StickyHeaderLayout) findViewById(R.id.sticky_layout);
        // Keeps the current group header pinned at the top of the list while it scrolls.
        stickyLayout.setSticky(true);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts with no groups, so nothing is shown until the response reaches showRules and
        // replaces the data through setRules.
        adapter = new RewardRuleAdapter(this, new ArrayList<RewardRuleEntity>());
        adapter.setShowHeader(true);
        // The handler ignores the clicked position, so every row leads to the same RewardActivity
        // screen.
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
