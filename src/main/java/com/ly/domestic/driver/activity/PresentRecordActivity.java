package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.PresentRecordAdapter;
import com.ly.domestic.driver.bean.PresentRecordYBean;
import com.ly.domestic.driver.view.OrderLoadMoreView;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Paged list of withdrawal records. Each response is parsed into fetchedRecords and passed to
 * messageHandler with a code that says how to merge it into records, the list the adapter shows.
 */
public class PresentRecordActivity extends HomeActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private PresentRecordAdapter adapter;
    private List<PresentRecordYBean> fetchedRecords = new ArrayList<>();
    private List<PresentRecordYBean> records = new ArrayList<>();
    private int pageIndex = 1;

    /**
     * Message codes: 1 is the first page, 2 replaces the whole list, 3 appends a further page.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // An empty first page shows the empty layout instead of rows.
                    if (fetchedRecords == null || fetchedRecords.size() == 0) {
                        adapter.setEmptyView(R.layout.ly_empty, (ViewGroup) recyclerView.getParent());
                    } else {
                        records.addAll(fetchedRecords);
                        adapter.setNewData(records);
                    }
                    break;
                case 2:
                    if (fetchedRecords != null) {
                        records.clear();
                        records.addAll(fetchedRecords);
                    }
                    adapter.setNewData(records);
                    break;
                case 3:
                    // An empty further page ends load-more, so the adapter stops asking for pages.
                    if (fetchedRecords == null || fetchedRecords.size() == 0) {
                        adapter.loadMoreEnd();
                    } else {
                        records.addAll(fetchedRecords);
                        adapter.setNewData(records);
                    }
                    break;
            }
        }
    };

    /**
     * what is passed on unchanged as the handler message code. pageIndex must already hold the
     * page to fetch.
     */
    private void loadRecords(final int what) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                // Overwrites the shared field that handleMessage reads, so the handler merges the
                // most recently parsed page.
                fetchedRecords = parseList(gson, response.optString("data"), PresentRecordYBean.class);
                messageHandler.sendEmptyMessage(what);
            }

            @Override
            public void onError() {
                if (what == 3) {
                    pageIndex--;
                    adapter.loadMoreFail();
                }
            }
        };
        request.cancelTag("https://car.example/internalCarMerchantAppApi/v1/driver/withdraw/withdrawRecordList");
        request.addParam("current", String.valueOf(pageIndex));
        request.request(this, true);
    }

    private void bindViews() {
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("提现记录");
        recyclerView = (RecyclerView) findViewById(R.id.rv_present_record);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts on the empty fetchedRecords list. The first setNewData switches it to
        // records, and item clicks index into records.
        adapter = new PresentRecordAdapter(fetchedRecords);
        OrderLoadMoreView orderLoadMoreView = new OrderLoadMoreView();
        orderLoadMoreView.setEndViewType(365);
        adapter.setLoadMoreView(orderLoadMoreView);
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request: onCreate loads page 1, so the first load-more
                // asks for page 2.
                pageIndex++;
                loadRecords(3);
            }
        });
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int status = records.get(position).getStatus();
                LogUtil.logWithTag("PresentRecordActivity", "status==" + status + "---index==" + position + "---amount==" + records.get(position).getAmount());
                // Statuses 2, 4, 6 and 8 open the detail page with status, reason, amount and id.
                // Statuses 5 and 7 show a success toast. Any other status shows the under-review
                // toast.
                if (status == 2 || status == 4 || status == 6 || status == 8) {
                    Intent intent = new Intent(PresentRecordActivity.this, PresentRecordInfoActivity.class);
                    intent.putExtra("status", status);
                    intent.putExtra("reason", records.get(position).getReason());
                    intent.putExtra("amount", records.get(position).getAmount());
                    intent.putExtra("id", records.get(position).getId());
                    startActivity(intent);
                } else if (status == 5 || status == 7) {
                    ToastUtil.showShort(PresentRecordActivity.this, "提现成功");
                } else {
                    ToastUtil.showShort(PresentRecordActivity.this, "提现审核中");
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
        setContentView(R.layout.present_record_activity);
        bindViews();
        loadRecords(1);
    }
}
