/*
 * Lists drivers matching a keyword for one order and lets the operator act on each row directly.
 * Paging works as in the first search screen: loadDrivers parses a page into loadedDrivers and
 * posts what 1 or 3 to the handler, which replaces or extends drivers, the adapter's list. Row
 * buttons change the order to that driver, open the dialer with the driver's phone, or open
 * OP_DriverPickupOrdersActivity for that driver. A successful change shows a toast and calls
 * finishTaskActivities.
 */
package com.ly.domestic.driver.op;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.adapter.OP_DriverChangeAdapter2;
import com.ly.domestic.driver.op.bean.OP_DriverBean;

import app.util.ApiRequest;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.base.BaseActivity;

/**
 * 司机搜索页面
 */

public class OP_DriverSearchActivity2 extends BaseActivity implements View.OnClickListener{

    private RelativeLayout titleBack;
    private TextView titleText;
    private TextView emptyView;

    private String orderId;
    private String keyWord;
    private RecyclerView recyclerView;


    /**
     * Same instance handed to the adapter, so updates clear and refill it in place.
     */
    private List<OP_DriverBean> drivers = new ArrayList<>();
    private List<OP_DriverBean> loadedDrivers;

    private OP_DriverChangeAdapter2 adapter;

    /**
     * Page sent with each list request; raised before a load-more and lowered again if that load
     * fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_driver_search_activity);
        orderId = getIntent().getStringExtra("orderId");
        keyWord = getIntent().getStringExtra("keyWord");
        DomesticApplication.getInstance().addTaskActivity(this);
        initViews();
        // The first load posts what 1, so the reply replaces the list.
        loadDrivers(1,keyWord);
    }



    /**
     * Unlike OP_DriverSearchActivity.modifyOrder, it ignores the reply's prompt: success always
     * toasts and finishes, whatever force was sent, and this screen only sends "false".
     */
    private void modifyDriver(String force, String driverId){



        ApiRequest req = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                ToastUtil.showShort(OP_DriverSearchActivity2.this,"改派成功");
                DomesticApplication.getInstance().finishTaskActivities();
            }

            @Override
            public void onError() {

            }
        };
        req.cancelTag("https://merchant.example/internalCarMerchantAppApi/v1/merchant/order/modify");
        req.validate(getToken());
        req.addParam("id",orderId);
        req.addParam("driverId",driverId);
        req.addParam("force",force);
        req.request(OP_DriverSearchActivity2.this,true);
    }

    // 1：刷新列表，3：加载更多
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // An empty first page hides the list and shows the empty text.
                    if (loadedDrivers.size() == 0){
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // Refilling in place keeps the adapter bound to drivers.
                        drivers.clear();
                        drivers.addAll(loadedDrivers);
                        adapter.setNewData(drivers);
                        recyclerView.setAdapter(adapter);
                    }
                    break;
                case 3:
                    // An empty later page ends paging in the adapter.
                    if (loadedDrivers.size() == 0){
                        adapter.loadMoreEnd();
                    }else{
                        drivers.addAll(loadedDrivers);
                        adapter.setNewData(drivers);
                    }
                    break;
            }
        }
    };

    /**
     * what picks the handler branch and decides whether a failure rolls back page; page is read as
     * the request is built.
     */
    private void loadDrivers(final int what,String keyWord){
        ApiRequest req = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                Gson gson = new Gson();
                loadedDrivers = gson.fromJson(json.optString("data"),new TypeToken<ArrayList<OP_DriverBean>>(){}.getType());
                handler.sendEmptyMessage(what);
            }

            @Override
            public void onError() {
                // A failed load-more restores the page, e.g. 3 back to 2, and marks the load as
                // failed so it can be retried.
                if (what == 3) {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        };
        req.cancelTag("https://merchant.example/internalCarMerchantAppApi/v1/merchant/order/modify/list");
        req.addParam("id",orderId);
        req.addParam("page",""+page);
        req.addParam("keyWord",keyWord);
        req.validate(getToken());
        req.request(OP_DriverSearchActivity2.this,false);
    }

    protected void initViews(){
        emptyView = (TextView) findViewById(R.id.tv_op_driver_list_empty);
        titleBack = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBack.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
            // The title is fixed; this screen has no type.
            titleText.setText("改派司机");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_driver);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new OP_DriverChangeAdapter2(R.layout.item_driver_assign_list2,drivers);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // e.g. page 1 becomes 2 before the request is built.
                page ++;
                loadDrivers(3,keyWord);
            }
        });

        // Uses child clicks rather than row clicks, so there is no selection state; position
        // indexes drivers directly.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.enter_btn:
                        // Sends an unforced change for this row's driver.
                        modifyDriver("false",drivers.get(position).getId());
                        break;
                    case R.id.tv_item_driver_phone:
                        Intent intent = new Intent();
                        // ACTION_DIAL opens the dialer with the number filled in and does not
                        // place the call.
                        intent.setAction(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + drivers.get(position).getPhone());
                        intent.setData(data);
                        startActivity(intent);
                        break;
                    case R.id.search_order:
                        // Only the driver id is passed on.
                        Intent intent1 = new Intent(OP_DriverSearchActivity2.this,OP_DriverPickupOrdersActivity.class);
                        intent1.putExtra("driverId",drivers.get(position).getId());
                        startActivity(intent1);
                        break;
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
    protected void onDestroy() {
        super.onDestroy();
    }
}
