/*
 * Shows a list of reward rule entries handed over by the launching screen. onCreate reads the
 * serialized rule list under "data" and the title under "title" from the Intent, and initViews
 * then sets the title and feeds the list to a RewardDetailRVAdapter in a vertical RecyclerView.
 * Tapping the title bar's back area closes the screen. initViews depends on both Intent values
 * having been read first.
 */
package com.ly.domestic.driver.miaozou;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.RuleInfoBean;
import com.ly.domestic.driver.miaozou.adapter.RewardDetailRVAdapter;

import java.util.ArrayList;

/**
 * 奖励详情
 */
public class DriverRewardDetailActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout titleBack;
    private TextView titleText;
    private RecyclerView recyclerView;

    private ArrayList<RuleInfoBean.RuleListBean> ruleList;
    private RewardDetailRVAdapter adapter;
    private String title;

    private void initViews() {
        titleBack = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);

        titleBack.setOnClickListener(this);
        titleText.setText(title);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RewardDetailRVAdapter(R.layout.item_reward_detail, ruleList);
        // Registers an empty-state layout with the adapter, which is shown in place of rows when
        // the list has no entries.
        adapter.setEmptyView(R.layout.driverreward_empty, recyclerView);

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driverrewarddetail);

        // The cast is unchecked. DriverRewardTwoActivity fills this extra with the tapped item's
        // rule list. Without the extra, ruleList stays null.
        this.ruleList = (ArrayList<RuleInfoBean.RuleListBean>) this.getIntent().getSerializableExtra("data");
        this.title = this.getIntent().getStringExtra("title");

        // This must run after the two Intent reads, because initViews passes title to the title
        // bar and ruleList to the adapter.
        initViews();
    }
}
