/*
 * Lists the driver's appeals, with the "tab" extra choosing the data source: tab 1 loads the order
 * appeal list and tab 2 loads the punishment list with status "1". initViews must build the
 * adapter before either load runs, because both success callbacks hand the parsed list to
 * adapter.setNewData. The callbacks also reassign progressList, which the item click handler
 * indexes by position. A click opens ComplainProgressDetailActivity with the same tab and the
 * extras that screen reads for that mode.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.ComplainProgressListRVAdapter;
import com.ly.domestic.driver.bean.ComplainProgressBean;

import app.base.HomeActivity;
import app.util.ApiRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class ComplainProgressListActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout titleLayout;
    private TextView titleText;
    private RecyclerView recyclerView;
    private ComplainProgressListRVAdapter adapter;

    private int tab;

    /**
     * Starts empty so the adapter has a list to bind before any response, and the empty view shows
     * in the meantime.
     */
    private ArrayList<ComplainProgressBean> progressList = new ArrayList<>();

    /**
     * Here the array sits directly under "data". onError is empty, so a failure keeps the previous
     * contents.
     */
    private void loadAppealList() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                progressList = new Gson().fromJson(response.optString("data"), new TypeToken<ArrayList<ComplainProgressBean>>() {
                }.getType());
                // progressList is replaced as well as the adapter data, so click positions resolve
                // against the rows actually shown.
                adapter.setNewData(progressList);
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/appeal/appealList");
        request.request(this, true);
    }

    /**
     * Unlike the appeal list, the array here is nested under "data" as "list". status "1" is the
     * only parameter sent.
     */
    private void loadCompletedList() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject dataResponse = response.optJSONObject("data");
                progressList = new Gson().fromJson(dataResponse.optString("list"), new TypeToken<ArrayList<ComplainProgressBean>>() {
                }.getType());
                adapter.setNewData(progressList);
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/punish/list");
        request.addParam("status", "1");
        request.request(this, true);
    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);

        titleLayout.setOnClickListener(this);

        titleText.setText("申诉进度");

        recyclerView = (RecyclerView) findViewById(R.id.rv);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ComplainProgressListRVAdapter(R.layout.item_complainprogresslist, progressList);
        // The empty layout is added to the RecyclerView's parent and stays visible while the list
        // has no rows.
        adapter.setEmptyView(R.layout.ly_empty, (ViewGroup) recyclerView.getParent());
        recyclerView.setAdapter(adapter);


        // position indexes progressList, which holds the same list last passed to setNewData.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (tab) {
                    //已申诉
                    case 1:
                        // Tab 1 passes only orderId and finish time, and the detail screen uses
                        // orderId to fetch the progress itself.
                        Intent intent = new Intent(ComplainProgressListActivity.this, ComplainProgressDetailActivity.class);
                        intent.putExtra("orderId", progressList.get(position).getOrderId());
                        intent.putExtra("time", progressList.get(position).getFinishTime());
                        intent.putExtra("tab", tab);
                        startActivity(intent);
                        break;
                    case 2:
                        // Tab 2 passes the process list as a serializable "data" extra, plus
                        // reason, result and creation time. The detail screen builds its rows from
                        // these without a request.
                        Intent intent2 = new Intent(ComplainProgressListActivity.this, ComplainProgressDetailActivity.class);
                        intent2.putExtra("data", progressList.get(position).getProcess());
                        intent2.putExtra("reason", progressList.get(position).getReason());
                        intent2.putExtra("result", progressList.get(position).getResult());
                        intent2.putExtra("createTime", progressList.get(position).getCreateTime());
                        intent2.putExtra("tab", tab);
                        startActivity(intent2);
                }

            }
        });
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
        setContentView(R.layout.activity_complainprogresslist);

        // With no extra, tab is 0, no load runs, and only the empty view shows.
        tab = getIntent().getIntExtra("tab", 0);

        // Must come before the load, since the success callbacks use the adapter created here.
        initViews();
        switch (tab) {
            case 1:
                loadAppealList();
                break;
            case 2:
                loadCompletedList();
                break;
        }

    }
}
