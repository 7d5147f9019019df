/*
 * Shows reward rules for one day picked relative to today, in a list with a notes footer. onCreate
 * builds the views and then loads day offset 0. The arrow buttons move dayOffset within -7..7 and
 * call loadRules. loadRules serves a day from tempCache, or requests it and caches the reply.
 * Either way fillRules flattens the rule groups into header and item rows for the adapter, then
 * sets the notes, the date label and the hint. initViews must run before any load, because
 * fillRules writes to the adapter and to the footer views.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.DriverRewardRVAdapter;
import com.ly.domestic.driver.bean.DriverRewardTempBean;
import com.ly.domestic.driver.bean.RewardBean;
import com.ly.domestic.driver.bean.RewardListBean;
import com.ly.domestic.driver.bean.RuleInfoBean;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.TimeUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

// 司机奖励
public class DriverRewardActivity extends HomeActivity implements View.OnClickListener {

    // 上一天 / 下一天
    private int dayOffset = 0;

    /**
     * Parsed replies keyed by dayOffset. Entries are only added, after a successful request, so
     * revisiting a day reuses its first reply while this activity lives.
     */
    private SparseArray<DriverRewardTempBean> tempCache = new SparseArray<>();

    // UI
    private RelativeLayout titleBar;
    private TextView titleText;
    private ImageView beforeDayView;
    private ImageView afterDayView;
    private TextView dateText;
    private LinearLayout hintLayout;

    private RecyclerView recyclerView;
    private DriverRewardRVAdapter rewardAdapter;
    /**
     * Still null when the adapter is built in initViews; each fillRules call replaces it with a
     * freshly built list.
     */
    private ArrayList<RewardListBean> rewardList;

    private TextView notesText;
    private TextView ruleButton;

    /**
     * Flattens groups into rows: each group gives one header row (true, title) followed by one row
     * per rule. For example, groups with 3 and 1 rules give 6 rows: header, 3 items, header, 1
     * item.
     */
    private void fillRules(ArrayList<RuleInfoBean> ruleInfoList, String notes) {
        rewardList = new ArrayList<>();
        for (int i = 0; i < ruleInfoList.size(); i++) {
            RuleInfoBean ruleInfoBean = ruleInfoList.get(i);
            String title = ruleInfoBean.getTitle();
            ruleInfoBean.getType();
            List<RuleInfoBean.RuleListBean> ruleList = ruleInfoBean.getRuleList();

            rewardList.add(new RewardListBean(true, title));

            for (int j = 0; j < ruleList.size(); j++) {
                RuleInfoBean.RuleListBean ruleListBean = ruleList.get(j);
                RewardBean rewardBean = new RewardBean();
                rewardBean.setAwardDate(ruleListBean.getAwardDate());
                rewardBean.setAwardTime(ruleListBean.getAwardTime());
                rewardBean.setAmount(ruleListBean.getAmount());
                rewardBean.setAwardCount(ruleListBean.getAwardCount());

                rewardList.add(new RewardListBean(rewardBean, ruleListBean.getType()));
            }

        }

        // notes
        notesText.setText(notes);

        // adapter
        rewardAdapter.setNewData(rewardList);

        // date
        if (TimeUtil.dateAfterDays(dayOffset).equals(TimeUtil.todayDate())) {
            dateText.setText("今天");
        } else {
            dateText.setText(TimeUtil.dateAfterDays(dayOffset));
        }

        // hint
        if (dayOffset > 0) {
            if (ruleInfoList.size() == 0) {
                hintLayout.setVisibility(View.GONE);
            } else {
                hintLayout.setVisibility(View.VISIBLE);
            }
        } else {
            hintLayout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleBar.setOnClickListener(this);
        titleText.setText("司机奖励");

        beforeDayView = (ImageView) findViewById(R.id.beforeday);
        afterDayView = (ImageView) findViewById(R.id.afterday);
        dateText = (TextView) findViewById(R.id.time);
        hintLayout = (LinearLayout) findViewById(R.id.hint);

        // recyclerview
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The item and head layouts match the two row kinds that fillRules builds.
        rewardAdapter = new DriverRewardRVAdapter(R.layout.item_driverreward_content, R.layout.item_driverreward_head, rewardList);

        // The notes text and the rule button live in this footer, so they are looked up through
        // footView, not through the activity.
        View footView = LayoutInflater.from(this).inflate(R.layout.footer_driverreward, null);
        rewardAdapter.addFooterView(footView);
        rewardAdapter.setEmptyView(R.layout.driverreward_empty, recyclerView);

        recyclerView.setAdapter(rewardAdapter);

        // footerview views
        notesText = (TextView) footView.findViewById(R.id.driverreward_footer_hint);
        ruleButton = (TextView) footView.findViewById(R.id.driverreward_footer_rule);
        ruleButton.setOnClickListener(this);

        // 默认显示今天
        beforeDayView.setOnClickListener(this);
        afterDayView.setOnClickListener(this);
        dateText.setText("今天");
        hintLayout.setVisibility(View.GONE);
    }

    private void loadRules() {
        // A cache hit fills the list at once and skips the network.
        DriverRewardTempBean bean = tempCache.get(dayOffset);
        if (bean != null) {
            fillRules(tempCache.get(dayOffset).getRuleInfoList(), tempCache.get(dayOffset).getNotes());
            return;
        }

        ApiRequest api = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                Gson gson = new Gson();
                // ruleInfoList is read as text and parsed by Gson into a list of RuleInfoBean.
                ArrayList<RuleInfoBean> ruleInfoList = gson.fromJson(data.optString("ruleInfoList"), new TypeToken<ArrayList<RuleInfoBean>>() {
                }.getType());
                String notes = data.optString("notes");

                fillRules(ruleInfoList, notes);

                // 添加缓存
                if (tempCache.get(dayOffset) == null) {
                    DriverRewardTempBean cacheBean = new DriverRewardTempBean();
                    cacheBean.setRuleInfoList(ruleInfoList);
                    cacheBean.setNotes(notes);

                    tempCache.put(dayOffset, cacheBean);
                }
            }
        };
        api.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/award/rule-all");
        // ruleDate is the same date string that fillRules compares to decide the label.
        api.addParam("ruleDate", TimeUtil.dateAfterDays(dayOffset));
        api.request(this, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.driverreward_footer_rule:
                startActivity(new Intent(this, RewardActivity.class));
                break;
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.beforeday:
                // Offsets stay within -7..7, 15 days in all. For example, at -7 a back tap shows
                // "暂无数据" (no data) and neither changes the offset nor loads.
                if (dayOffset <= -7) {
                    ToastUtil.showShort(this, "暂无数据");
                    return;
                }

                dayOffset--;
                loadRules();

                break;
            case R.id.afterday:
                if (dayOffset >= 7) {
                    ToastUtil.showShort(this, "暂无数据");
                    return;
                }

                dayOffset++;
                loadRules();

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driverreward);

        initViews();
        // Runs after initViews, because both the cached and the network path write into the views
        // bound there.
        loadRules();
    }
}
