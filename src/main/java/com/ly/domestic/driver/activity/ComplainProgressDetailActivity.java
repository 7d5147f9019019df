/*
 * Shows the progress of one appeal in one of two modes, picked by the "tab" extra. onCreate copies
 * every intent extra into fields and only then calls initViews, because initViews reads those
 * fields to fill the header. In tab 1 the header shows the order number and finish time, and the
 * progress rows come from the server, keyed by orderId. In tab 2 the header shows the punishment's
 * reason, result and time, and the rows are built locally from the serialized progress list passed
 * in. For any other tab value the header and list are left as the layout defines them.
 */
package com.ly.domestic.driver.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.ComplainProgressDetailRVAdapter;
import com.ly.domestic.driver.bean.ComplainProgressBean;
import com.ly.domestic.driver.bean.ComplainProgressDetailBean;

import app.base.HomeActivity;
import app.util.ApiRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class ComplainProgressDetailActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout titleLayout;
    private TextView titleText;

    private TextView orderNumLabel;
    private TextView completeTimeText;
    private TextView serviceTimeText;
    private TextView orderNumContent;
    private RecyclerView recyclerView;
    /**
     * Starts as an empty list so that tab 2 can append to it; tab 1 replaces the reference with
     * the parsed server list.
     */
    private ArrayList<ComplainProgressDetailBean> detailList = new ArrayList<>();
    private ComplainProgressDetailRVAdapter adapter;

    private String orderId;
    private String finishTime;
    private int tab;

    /**
     * Tab 1 only. Sends orderId and, on success, parses the "data" array into detail beans. Only
     * then does it attach the layout manager and adapter, so the list stays blank until the
     * response arrives. onError is empty, so a failed request leaves the list blank.
     */
    private void loadDetail() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(JSONObject response) {
                detailList = new Gson().fromJson(response.optString("data"), new TypeToken<ArrayList<ComplainProgressDetailBean>>() {
                }.getType());

                recyclerView.setLayoutManager(new LinearLayoutManager(ComplainProgressDetailActivity.this));
                adapter = new ComplainProgressDetailRVAdapter(R.layout.item_complain_progress, detailList);
                recyclerView.setAdapter(adapter);
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/appeal/process");
        request.addParam("orderId", orderId);
        request.request(this, true);

    }

    /**
     * Filled from intent extras in onCreate and read only by the tab 2 branch of initViews.
     */
    private ArrayList<ComplainProgressBean.ProgressBean> progressList;
    private String reason;
    private String result;

    private String createTime;

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);

        titleLayout.setOnClickListener(this);

        titleText.setText("申诉进度");

        orderNumLabel = (TextView) findViewById(R.id.ordernum);
        orderNumContent = (TextView) findViewById(R.id.ordernum_content);
        completeTimeText = (TextView) findViewById(R.id.completetime);
        serviceTimeText = (TextView) findViewById(R.id.service_time);
        recyclerView = (RecyclerView) findViewById(R.id.rv);

        // Same tab values as the list screen that starts this activity: 1 for an order appeal, 2
        // for a punishment.
        switch (tab) {
            case 1:
                orderNumLabel.setText("订单号：");
                orderNumContent.setText(orderId);
                completeTimeText.setText("完成时间：" + finishTime);
                serviceTimeText.setVisibility(View.GONE);
                loadDetail();
                break;
            case 2:
                orderNumLabel.setText("处罚原因：");
                orderNumContent.setText(reason);
                completeTimeText.setText("处罚结果：" + result);
                serviceTimeText.setText("处罚时间：" + createTime);
                // Copies each progress step's content and time into a detail bean with an empty
                // first field, keeping the order. For example, three steps give three rows.
                for (int i = 0; i < progressList.size(); i++) {
                    ComplainProgressDetailBean bean = new ComplainProgressDetailBean("", progressList.get(i).getContent(), progressList.get(i).getTime());
                    detailList.add(bean);
                }
                // The adapter is created after the loop, so it receives the already filled list.
                recyclerView.setLayoutManager(new LinearLayoutManager(ComplainProgressDetailActivity.this));
                adapter = new ComplainProgressDetailRVAdapter(R.layout.item_complain_progress, detailList);
                recyclerView.setAdapter(adapter);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar is wired to this listener, and a tap on it closes the screen.
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complainprogress_detail);
        orderId = getIntent().getStringExtra("orderId");
        finishTime = getIntent().getStringExtra("time");
        progressList = (ArrayList<ComplainProgressBean.ProgressBean>) getIntent().getSerializableExtra("data");
        reason = getIntent().getStringExtra("reason");
        result = getIntent().getStringExtra("result");
        createTime = getIntent().getStringExtra("createTime");

        // Defaults to 0 when the extra is absent, so neither branch of initViews runs.
        tab = getIntent().getIntExtra("tab", 0);
        initViews();
    }
}
