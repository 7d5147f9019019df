/*
 * Shows per-day reward rules in two tabs: money (rewardType 1) and experience (rewardType 2), for
 * a date up to 7 days before or after today. onCreate builds the list, and loadDefaultTab then
 * asks the server which tab to open first. loadMoneyRules and loadExperienceRules take a day from
 * a per-tab SparseArray cache keyed by day offset, or else fetch it by date string. showRules then
 * stamps the reward type onto every rule, fills the adapter, and restyles the tabs, date label and
 * hint. Each tab keeps a requested offset and a last-shown offset, and a failed fetch rolls the
 * requested one back. Tapping a row opens DriverRewardDetailActivity with that row's rules.
 */
package com.ly.domestic.driver.miaozou;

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

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.TimeUtil;
import app.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.RewardActivity;
import com.ly.domestic.driver.bean.DriverRewardTempBean;
import com.ly.domestic.driver.bean.RuleInfoBean;
import com.ly.domestic.driver.miaozou.adapter.DriverRewardRVAdapter2;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 金额奖励与经验奖励
 */
public class DriverRewardTwoActivity extends HomeActivity implements View.OnClickListener {

    private ImageView backButton;//标题栏--返回按钮
    private RelativeLayout moneyTab;
    private TextView moneyTabText;
    private View moneyTabLine;
    private RelativeLayout experienceTab;
    private TextView experienceTabText;
    private View experienceTabLine;
    private ImageView beforeDayButton;
    private ImageView afterDayButton;
    private TextView dateText;
    private LinearLayout hintLayout;
    private RecyclerView recyclerView;

    private TextView footerHint;
    private TextView footerRule;

    private DriverRewardRVAdapter2 adapter;
    /**
     * Stays 0 until the first successful load or cache hit. While it is 0, the previous-day and
     * next-day buttons do nothing.
     */
    private int rewardType;//1是金额奖励， 2是经验奖励
    /**
     * This is the day being requested. onClick changes it before the fetch starts. It is also the
     * key for experienceCache.
     */
    private int experienceDayOffset = 0;//经验奖励日期偏移量，以当天为依据
    /**
     * Updated only by showRules, so it always matches the experience day on screen. onError
     * restores experienceDayOffset from it.
     */
    private int shownExperienceDayOffset = 0;
    /**
     * Requested money day, counted from today like the experience offset. It is the key for
     * moneyCache.
     */
    private int moneyDayOffset = 0;
    /**
     * Money day last displayed by showRules. onError restores moneyDayOffset from it.
     */
    private int shownMoneyDayOffset = 0;
    /**
     * 金额类型缓存,key==offset
     */
    private SparseArray<DriverRewardTempBean> moneyCache = new SparseArray<>();
    /**
     * 经验奖励类型的缓存,key==offset
     */
    private SparseArray<DriverRewardTempBean> experienceCache = new SparseArray<>();

    /**
     * Holds the list currently in the adapter. The item click handler looks up rows by adapter
     * position in this list.
     */
    private ArrayList<RuleInfoBean> ruleInfos;

    /**
     * 展示奖励规则
     */
    private void showRules(ArrayList<RuleInfoBean> ruleInfos, String s) {
        footerHint.setText(s);

        // Writes the current tab's type onto each RuleInfoBean and each of its rule-list entries,
        // including the sublists later sent to DriverRewardDetailActivity. Cached lists are the
        // same objects, so showing them again writes the same value back. Each item's getRuleList
        // must be non-null here.
        for (int i = 0; i < ruleInfos.size(); i++) {
            ruleInfos.get(i).setRewardType(rewardType);
            for (int j = 0; j < ruleInfos.get(i).getRuleList().size(); j++) {
                ruleInfos.get(i).getRuleList().get(j).setRewardType(rewardType);
            }
        }

        // Keeps the list in step with the adapter, so a row position in the click handler indexes
        // the same data.
        this.ruleInfos = ruleInfos;

        adapter.setNewData(ruleInfos);

        switch (rewardType) {
            case 1:
                moneyTabText.setTextSize(16.0f);
                moneyTabText.getPaint().setFakeBoldText(true);
                moneyTabLine.setVisibility(View.VISIBLE);
                experienceTabText.setTextSize(14.0f);
                experienceTabText.getPaint().setFakeBoldText(false);
                experienceTabLine.setVisibility(View.GONE);
                // Records the offset now on screen, which becomes the rollback point for a later
                // failed request.
                shownMoneyDayOffset = moneyDayOffset;

                // The label reads "今天" when the offset's date equals today's. Otherwise it shows
                // the date string, for example the date three days ahead for offset 3.
                if (TimeUtil.dateAfterDays(moneyDayOffset).equals(TimeUtil.todayDate())) {
                    dateText.setText("今天");
                } else {
                    dateText.setText(TimeUtil.dateAfterDays(moneyDayOffset));
                }

                // The hint shows only for a future day that has rules. Offset 2 with 3 rules shows
                // it. Offset 2 with no rules hides it, and offset 0 or any negative offset always
                // hides it.
                if (moneyDayOffset > 0) {
                    if (ruleInfos.size() == 0) {
                        hintLayout.setVisibility(View.GONE);
                    } else {
                        hintLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    hintLayout.setVisibility(View.GONE);
                }
                break;
            case 2:
                experienceTabText.setTextSize(16.0f);
                experienceTabText.getPaint().setFakeBoldText(true);
                experienceTabLine.setVisibility(View.VISIBLE);
                moneyTabText.setTextSize(14.0f);
                moneyTabText.getPaint().setFakeBoldText(false);
                moneyTabLine.setVisibility(View.GONE);
                shownExperienceDayOffset = experienceDayOffset;

                if (TimeUtil.dateAfterDays(experienceDayOffset).equals(TimeUtil.todayDate())) {
                    dateText.setText("今天");
                } else {
                    dateText.setText(TimeUtil.dateAfterDays(experienceDayOffset));
                }

                if (experienceDayOffset > 0) {
                    if (ruleInfos.size() == 0) {
                        hintLayout.setVisibility(View.GONE);
                    } else {
                        hintLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    hintLayout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Asks the server which tab to open first. defaultTab 1 loads money and 2 loads experience.
     * Any other value, including a missing one that optInt reads as 0, loads nothing, so
     * rewardType stays 0 until a tab is tapped.
     */
    private void loadDefaultTab() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                int defaultTab = response.optJSONObject("data").optInt("defaultTab");
                if (defaultTab == 1) {
                    loadMoneyRules();
                } else if (defaultTab == 2) {
                    loadExperienceRules();
                }
            }

            @Override
            public void onError() {
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/config/award/default-tab");
        apiRequest.addOAuthParams();
        apiRequest.request(this, true);
    }

    /**
     * 初始化view
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back);

        moneyTab = (RelativeLayout) findViewById(R.id.moneyreward_rl);
        moneyTabText = (TextView) findViewById(R.id.moneyreward_tv);
        moneyTabLine = findViewById(R.id.moneyreward_line);

        experienceTab = (RelativeLayout) findViewById(R.id.experiencereward_rl);
        experienceTabText = (TextView) findViewById(R.id.experiencereward_tv);
        experienceTabLine = findViewById(R.id.experiencereward_line);

        beforeDayButton = (ImageView) findViewById(R.id.beforeday);
        dateText = (TextView) findViewById(R.id.time);
        afterDayButton = (ImageView) findViewById(R.id.afterday);

        hintLayout = (LinearLayout) findViewById(R.id.hint);

        recyclerView = (RecyclerView) findViewById(R.id.rv);

        backButton.setOnClickListener(this);
        moneyTab.setOnClickListener(this);
        experienceTab.setOnClickListener(this);
        beforeDayButton.setOnClickListener(this);
        afterDayButton.setOnClickListener(this);

        dateText.setText("今天");
        // The hint and both tab underlines start hidden. showRules then shows the underline of
        // whichever tab gets loaded.
        hintLayout.setVisibility(View.GONE);
        moneyTabLine.setVisibility(View.GONE);
        experienceTabLine.setVisibility(View.GONE);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; the first load replaces the data through setNewData in showRules.
        adapter = new DriverRewardRVAdapter2(R.layout.item_driverreward, new ArrayList<RuleInfoBean>());
        // The footer_driverreward layout is added below the rows as the adapter's footer. The hint
        // text and rule link are looked up inside this inflated view, so they exist only after
        // this step.
        View headerView = LayoutInflater.from(this).inflate(R.layout.footer_driverreward, null);
        adapter.addFooterView(headerView);
        adapter.setEmptyView(R.layout.driverreward_empty, recyclerView);
        recyclerView.setAdapter(adapter);

        footerHint = (TextView) headerView.findViewById(R.id.driverreward_footer_hint);
        footerRule = (TextView) headerView.findViewById(R.id.driverreward_footer_rule);

        // The footer's rule link goes through this activity's onClick, where it opens
        // RewardActivity.
        footerRule.setOnClickListener(this);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(DriverRewardTwoActivity.this, DriverRewardDetailActivity.class);
                // The rule list is passed as Serializable under "data". DriverRewardDetailActivity
                // reads it back as an ArrayList and uses "title" for its header.
                intent.putExtra("data", (Serializable) ruleInfos.get(position).getRuleList());
                intent.putExtra("title", ruleInfos.get(position).getTitle());
                startActivity(intent);
            }
        });
    }

    /**
     * 经验奖励
     */
    private void loadExperienceRules() {
        // A cached day is shown at once with no request. rewardType is set first because showRules
        // reads it to pick the tab styling.
        if (experienceCache.get(experienceDayOffset) != null) {
            rewardType = 2;
            showRules(experienceCache.get(experienceDayOffset).getRuleInfoList(), experienceCache.get(experienceDayOffset).getNotes());
            return;
        }

        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject json = response.optJSONObject("data");
                // On a fetch, the tab only switches once data arrives. If the request fails, the
                // previously shown tab keeps its styling.
                rewardType = 2;
                String ruleInfoList = json.optString("ruleInfoList");
                String notes = json.optString("notes");

                ArrayList<RuleInfoBean> ruleInfos = new Gson().fromJson(ruleInfoList, new TypeToken<ArrayList<RuleInfoBean>>() {
                }.getType());
                showRules(ruleInfos, notes);

                // Stores the parsed day under the requested offset, so returning to that offset
                // later skips the request.
                if (experienceCache.get(experienceDayOffset) == null) {
                    DriverRewardTempBean driverRewardTempBean = new DriverRewardTempBean();
                    driverRewardTempBean.setRuleInfoList(ruleInfos);
                    driverRewardTempBean.setNotes(notes);
                    experienceCache.put(experienceDayOffset, driverRewardTempBean);
                }
            }

            @Override
            public void onError() {
                // Example: the shown offset is 2 and a next-day tap sets the request to 3. If that
                // fails, the offset goes back to 2, so the next tap moves on from the day actually
                // on screen.
                experienceDayOffset = shownExperienceDayOffset;
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/award/experience/rule-all");
        // The request carries the date that is experienceDayOffset days from today, the same
        // string the date label shows.
        apiRequest.addParam("ruleDate", TimeUtil.dateAfterDays(experienceDayOffset));
        apiRequest.request(this, true);
    }

    /**
     * 金额奖励
     */
    private void loadMoneyRules() {
        // Same cache-or-fetch scheme as loadExperienceRules, using moneyCache and moneyDayOffset.
        if (moneyCache.get(moneyDayOffset) != null) {
            rewardType = 1;
            showRules(moneyCache.get(moneyDayOffset).getRuleInfoList(), moneyCache.get(moneyDayOffset).getNotes());
            return;
        }

        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject json = response.optJSONObject("data");
                rewardType = 1;
                String ruleInfoList = json.optString("ruleInfoList");
                String notes = json.optString("notes");

                ArrayList<RuleInfoBean> ruleInfos = new Gson().fromJson(ruleInfoList, new TypeToken<ArrayList<RuleInfoBean>>() {
                }.getType());
                showRules(ruleInfos, notes);

                // Caches the money day under its requested offset; a later visit to that offset
                // takes the cache path above.
                if (moneyCache.get(moneyDayOffset) == null) {
                    DriverRewardTempBean driverRewardTempBean = new DriverRewardTempBean();
                    driverRewardTempBean.setRuleInfoList(ruleInfos);
                    driverRewardTempBean.setNotes(notes);
                    moneyCache.put(moneyDayOffset, driverRewardTempBean);
                }

            }

            @Override
            public void onError() {
                // Rolls the requested money day back to the one on screen, so the next
                // previous/next step starts from the visible date.
                moneyDayOffset = shownMoneyDayOffset;
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/award/rule-all");
        apiRequest.addParam("ruleDate", TimeUtil.dateAfterDays(moneyDayOffset));
        apiRequest.request(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back://返回
                finish();
                break;
            case R.id.moneyreward_rl://金额奖励tab
                loadMoneyRules();
                break;
            case R.id.experiencereward_rl://经验奖励tab
                loadExperienceRules();
                break;
            case R.id.driverreward_footer_rule:
                startActivity(new Intent(this, RewardActivity.class));
                break;
            // Offsets are kept within -7 to 7. A step is allowed only while the bound is not yet
            // reached; at the bound a "暂无数据" toast appears instead of a request. Example: at -7, a
            // previous-day tap only shows the toast, while at -6 it moves to -7 and loads that
            // day.
            case R.id.beforeday://前一天
                // Each tab steps its own offset, so switching tabs returns to that tab's own day,
                // not a shared one.
                if (rewardType == 1) {//金额奖励
                    if (moneyDayOffset <= -7) {
                        ToastUtil.showShortReuse(this, "暂无数据");
                    } else {
                        moneyDayOffset--;
                        loadMoneyRules();
                    }
                } else if (rewardType == 2) {//经验奖励
                    if (experienceDayOffset <= -7) {
                        ToastUtil.showShortReuse(this, "暂无数据");
                    } else {
                        experienceDayOffset--;
                        loadExperienceRules();
                    }
                }
                break;
            case R.id.afterday://后一天
                if (rewardType == 1) {//金额奖励
                    if (moneyDayOffset >= 7) {
                        ToastUtil.showShortReuse(this, "暂无数据");
                    } else {
                        moneyDayOffset++;
                        loadMoneyRules();
                    }
                } else if (rewardType == 2) {//经验奖励
                    if (experienceDayOffset >= 7) {
                        ToastUtil.showShortReuse(this, "暂无数据");
                    } else {
                        experienceDayOffset++;
                        loadExperienceRules();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driverrewardtwo);

        // loadDefaultTab triggers showRules, which writes to the adapter and footer, so the views
        // must be built first.
        initViews();
        loadDefaultTab();
    }
}
