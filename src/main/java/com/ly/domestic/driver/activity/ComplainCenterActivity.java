/*
 * Appeal center with two tabs: tab 1 lists orders open to appeal, loaded by loadOrderList, and tab
 * 2 lists penalties, loaded by loadPunishList. currentTab records which tab is shown. Apart from
 * its initial value of 1, only the load callbacks set it, so tab styling and currentTab change
 * when a response arrives, not when the tab is tapped. onResume reloads the current tab every time
 * the screen returns to the foreground. Item taps, the progress entry and the account entry all
 * branch on currentTab. Rules and notices are shown in a CustomPopup.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.ApiRequest;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.EnableComplainRVAdapter;
import com.ly.domestic.driver.bean.EnableComplainBean;
import com.ly.domestic.driver.view.CustomPopup;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 申诉中心
 */
public class ComplainCenterActivity extends HomeActivity implements View.OnClickListener {
    //标题
    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private TextView titleDivider;

    private RelativeLayout systemTagLayout;
    private TextView systemTagText;
    private View systemTagLine;
    private RelativeLayout serviceTagLayout;
    private TextView serviceTagText;
    private View serviceTagLine;

    private RelativeLayout progressLayout;
    private LinearLayout accountLayout;

    private RecyclerView recyclerView;
    private EnableComplainRVAdapter adapter;
    /**
     * Each load replaces this list with a freshly parsed one and hands the same object to the
     * adapter. Positions in the item click listener therefore index exactly the rows on screen.
     */
    private ArrayList<EnableComplainBean> itemList = new ArrayList<>();

    private LinearLayout listContainer;

    /**
     * remarkList and message are filled by the tab-1 load; alertText is filled by the tab-2 load.
     */
    private ArrayList<String> remarkList;
    private String message;
    private String alertText;

    /**
     * 1 means the system appeal tab and 2 the service appeal tab. Starting at 1 makes the first
     * onResume load the order list.
     */
    private int currentTab = 1;

    private void initViews() {
        titleDivider = (TextView) findViewById(R.id.tv_title_xian);
        titleDivider.setVisibility(View.GONE);

        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleBackLayout.setOnClickListener(this);
        titleText.setText("申诉中心");

        systemTagLayout = (RelativeLayout) findViewById(R.id.system_tag_rl);
        systemTagText = (TextView) findViewById(R.id.system_tag_tv);
        systemTagLine = findViewById(R.id.system_tag_line);
        serviceTagLayout = (RelativeLayout) findViewById(R.id.service_tag_rl);
        serviceTagText = (TextView) findViewById(R.id.service_tag_tv);
        serviceTagLine = findViewById(R.id.service_tag_line);

        progressLayout = (RelativeLayout) findViewById(R.id.progress);
        accountLayout = (LinearLayout) findViewById(R.id.account);

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        listContainer = (LinearLayout) findViewById(R.id.enablecomplain_ll);
        listContainer.setVisibility(View.GONE);

        progressLayout.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        systemTagLayout.setOnClickListener(this);
        serviceTagLayout.setOnClickListener(this);

        // Initial styling marks tab 1 as selected before any data arrives, matching the starting
        // value of currentTab.
        systemTagLine.setVisibility(View.VISIBLE);
        systemTagText.setTextColor(getResources().getColor(R.color.white));
        serviceTagLine.setVisibility(View.INVISIBLE);
        serviceTagText.setTextColor(getResources().getColor(R.color.huice));

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new EnableComplainRVAdapter(R.layout.item_enablecomplain, itemList);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // On tab 1, a non-empty msg from the server blocks appeals: its text is shown in a
                // popup instead. Otherwise ComplainingActivity receives the order id and finish
                // time. On tab 2 the whole bean is passed, and the Serializable cast throws at
                // runtime unless EnableComplainBean implements Serializable.
                switch (currentTab) {
                    case 1:
                        if (message != null && !message.equals("")) {
                            showRulePopup(message);
                        } else {
                            Intent intent1 = new Intent(ComplainCenterActivity.this, ComplainingActivity.class);
                            intent1.putExtra("orderId", itemList.get(position).getOrderId());
                            intent1.putExtra("time", itemList.get(position).getFinishTime());
                            intent1.putExtra("tab", currentTab);
                            startActivity(intent1);
                        }
                        break;
                    case 2:
                        Intent intent2 = new Intent(ComplainCenterActivity.this, ComplainingActivity.class);
                        intent2.putExtra("data", (Serializable) itemList.get(position));
                        intent2.putExtra("tab", currentTab);
                        startActivity(intent2);
                        break;
                }

            }
        });
    }

    /**
     * 系统申诉
     */
    private void loadOrderList() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // Gson parses the orderList value, which arrives as a JSON string, into beans.
                // remark and msg are read from the same response for the account popup and the
                // item-click check.
                itemList = new Gson().fromJson(data.optString("orderList"), new TypeToken<ArrayList<EnableComplainBean>>() {
                }.getType());
                adapter.setNewData(itemList);
                remarkList = new Gson().fromJson(data.optString("remark"), new TypeToken<ArrayList<String>>() {
                }.getType());
                message = data.optString("msg");
                // A null or empty result hides the list container.
                if (itemList == null || itemList.size() == 0) {
                    listContainer.setVisibility(View.GONE);
                } else {
                    listContainer.setVisibility(View.VISIBLE);
                }
                // Tab-1 styling and currentTab are set only here, after the response. The account
                // entry is visible only on this tab.
                systemTagLine.setVisibility(View.VISIBLE);
                systemTagText.setTextColor(getResources().getColor(R.color.white));
                serviceTagLine.setVisibility(View.INVISIBLE);
                serviceTagText.setTextColor(getResources().getColor(R.color.huice));
                currentTab = 1;
                accountLayout.setVisibility(View.VISIBLE);
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/appeal/orderList");
        request.request(this, true);
    }

    /**
     * 服务申诉
     */
    private void loadPunishList() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(JSONObject result) {
                JSONObject data = result.optJSONObject("data");
                // Same flow as loadOrderList, but reading "list" and "alert". This load also sets
                // tab-2 styling and hides the account entry.
                itemList = new Gson().fromJson(data.optString("list"), new TypeToken<ArrayList<EnableComplainBean>>() {
                }.getType());
                adapter.setNewData(itemList);
                alertText = data.optString("alert");
                if (itemList == null || itemList.size() == 0) {
                    listContainer.setVisibility(View.GONE);
                } else {
                    listContainer.setVisibility(View.VISIBLE);
                }
                serviceTagLine.setVisibility(View.VISIBLE);
                serviceTagText.setTextColor(getResources().getColor(R.color.white));
                systemTagLine.setVisibility(View.INVISIBLE);
                systemTagText.setTextColor(getResources().getColor(R.color.huice));
                currentTab = 2;
                accountLayout.setVisibility(View.GONE);
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/punish/list");
        // status "0" is the only parameter sent with this request.
        request.addParam("status", "0");
        request.request(this, true);
    }

    private CustomPopup rulePopup;

    //显示规则，注意事项
    private void showRulePopup(String rule) {
        // Each call builds a new popup with a 0.6 background alpha and centres it, with
        // progressLayout passed as the parent view for showAtLocation.
        rulePopup = new CustomPopup.Builder(this)
                .setLayout(R.layout.pop_searchlocation_rule)//设置要显示的布局
                .setFocusable(true)
                .setBackgroundAlpha(0.6f)
                .create().showAtLocation(progressLayout, Gravity.CENTER, 0, 0);


        // The text is set after the popup is shown, by looking up tv_rule inside the popup's
        // content view.
        TextView ruleView = (TextView) rulePopup.getPopupWindow().getContentView().findViewById(R.id.tv_rule);
        ruleView.setText(rule);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.system_tag_rl:
                // Tapping the tab that is already current does nothing; only switching to the
                // other tab triggers a load.
                if (currentTab == 2) {
                    loadOrderList();
                }
                break;
            case R.id.service_tag_rl:
                if (currentTab == 1) {
                    loadPunishList();
                }
                break;
            case R.id.progress:
                // Both branches open ComplainProgressListActivity and differ only in the tab
                // extra. A currentTab value other than 1 or 2 would open nothing.
                switch (currentTab) {
                    case 1:
                        Intent intent1 = new Intent(this, ComplainProgressListActivity.class);
                        intent1.putExtra("tab", currentTab);
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(this, ComplainProgressListActivity.class);
                        intent2.putExtra("tab", currentTab);
                        startActivity(intent2);
                        break;
                }
                break;
            case R.id.account:
                switch (currentTab) {
                    case 1:
                        // remarkList stays null until a tab-1 load succeeds, so a tap before that
                        // is ignored.
                        if (remarkList == null) {
                            return;
                        }
                        StringBuffer sb = new StringBuffer();
                        // Joins the remarks with "\r\n\n" between items and no trailing separator,
                        // so ["A","B","C"] becomes "A\r\n\nB\r\n\nC".
                        for (int i = 0; i < remarkList.size(); i++) {
                            if (i + 1 == remarkList.size()) {
                                sb.append(remarkList.get(i));
                            } else {
                                sb.append(remarkList.get(i) + "\r\n\n");
                            }
                        }
                        showRulePopup(sb.toString());
                        break;
                    case 2:
                        // An empty alert shows no popup.
                        if (alertText != null && !alertText.equals("")) {
                            showRulePopup(alertText);
                        }
                        break;
                }

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaincenter);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume also refreshes the list after returning from
        // ComplainingActivity or ComplainProgressListActivity.
        switch (currentTab) {
            case 1:
                loadOrderList();
                break;
            case 2:
                loadPunishList();
                break;
        }

    }
}
