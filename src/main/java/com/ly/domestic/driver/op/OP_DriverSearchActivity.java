/*
 * Searches drivers for one order and lets the operator either assign one driver to it or change it
 * to one driver. loadDrivers fetches a keyword-filtered page and parses it into loadedDrivers. It
 * then posts what 1 to the handler to replace drivers, the adapter's list, or what 3 to append to
 * it. A row tap marks one selected driver. The up button then calls assignDriver when type is 1,
 * or modifyOrder with force "false" when type is 2; that reply goes through ModifyCallback and may
 * come back forced through ConfirmListener.
 */
package com.ly.domestic.driver.op;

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
import com.ly.domestic.driver.op.adapter.OP_DriverChangeAdapter;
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

public class OP_DriverSearchActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout titleBack;
    private TextView titleText;
    private TextView emptyView;

    private String orderId;
    private String keyWord;
    private RecyclerView recyclerView;

    // 1：指派司机，2：改派司机
    private int type;

    /**
     * The same instance is handed to the adapter, so it is cleared and refilled in place rather
     * than replaced.
     */
    private List<OP_DriverBean> drivers = new ArrayList<>();
    private List<OP_DriverBean> loadedDrivers;
    private TextView upButton;
    private OP_DriverChangeAdapter adapter;
    /**
     * Index into drivers of the checked row; -1 means nothing is chosen yet, and the up button
     * rejects that.
     */
    private int selectedPosition = -1;
    /**
     * Page number sent with every list request; it starts at 1, rises before each load-more and
     * drops back if that load-more fails.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_driver_search_activity);
        orderId = getIntent().getStringExtra("orderId");
        keyWord = getIntent().getStringExtra("keyWord");
        // With the default 0, the up button neither assigns nor changes, and initViews keeps the
        // layout's own title.
        type = getIntent().getIntExtra("type",0);
        DomesticApplication.getInstance().addTaskActivity(this);
        initViews();
        loadDrivers(1,keyWord);
    }

    /**
     * Sends the order id and chosen driver id; success calls finishTaskActivities, and an error
     * leaves the screen as it is.
     */
    private void assignDriver(String driverId){
        ApiRequest req = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                DomesticApplication.getInstance().finishTaskActivities();
            }

            @Override
            public void onError() {

            }
        };
        req.cancelTag("https://merchant.example/internalCarMerchantAppApi/v1/merchant/order/assign");
        req.validate(getToken());
        req.addParam("id",orderId);
        req.addParam("driverId",driverId);
        req.request(OP_DriverSearchActivity.this,true);
    }
    /**
     * Written by ModifyCallback from the change reply and used as the confirm dialog title.
     */
    String prompt;
    /**
     * Package-private so that ConfirmListener can call it again with force "true" after the up
     * button first sends "false". In ModifyCallback, force decides whether a confirm dialog or
     * finishTaskActivities follows.
     */
    final void modifyOrder(String force,String driverId){



        ApiRequest req = new ModifyCallback(OP_DriverSearchActivity.this,force,driverId);
        req.cancelTag("https://merchant.example/internalCarMerchantAppApi/v1/merchant/order/modify");
        req.validate(getToken());
        req.addParam("id",orderId);
        req.addParam("driverId",driverId);
        req.addParam("force",force);
        req.request(OP_DriverSearchActivity.this,true);
    }

    // 1：刷新列表，3：加载更多
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    // An empty first page hides the list and the up button and shows the empty
                    // text, so nothing can be selected.
                    if (loadedDrivers.size() == 0){
                        recyclerView.setVisibility(View.GONE);
                        upButton.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }else{
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        upButton.setVisibility(View.VISIBLE);
                        drivers.clear();
                        drivers.addAll(loadedDrivers);
                        adapter.setNewData(drivers);
                        recyclerView.setAdapter(adapter);
                    }
                    break;
                case 3:
                    // An empty later page tells the adapter there are no more pages.
                    if (loadedDrivers.size() == 0){
                        adapter.loadMoreEnd();
                    }else{
                        // Appending keeps earlier indices, so a selectedPosition chosen before the
                        // load still points at the same driver.
                        drivers.addAll(loadedDrivers);
                        adapter.setNewData(drivers);
                    }
                    break;
            }
        }
    };

    /**
     * what picks the handler branch and decides whether a failure rolls back paging; the page
     * field is read as the request is built.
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
                // Only a failed load-more undoes its increment, e.g. page 2 goes back to 1 so a
                // retry asks for 2 again; a failed first load changes nothing on screen.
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
        req.request(OP_DriverSearchActivity.this,false);
    }

    protected void initViews(){
        emptyView = (TextView) findViewById(R.id.tv_op_driver_list_empty);
        titleBack = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBack.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        if (type == 1){
            titleText.setText("司机列表");
        }else if (type == 2){
            titleText.setText("司机列表");
        }
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_driver);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        upButton = (TextView)findViewById(R.id.tv_op_driver_list_up);
        upButton.setOnClickListener(this);
        adapter = new OP_DriverChangeAdapter(R.layout.item_driver_assign_list,drivers);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the request so loadDrivers sends the next page, e.g. 1 becomes 2.
                page ++;
                loadDrivers(3,keyWord);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The first tap checks a row. Tapping another row unchecks the old one and checks
                // the new one, e.g. 2 then 5 leaves only 5 checked. Tapping the checked row again
                // keeps it checked.
                if (selectedPosition == -1) {
                    selectedPosition = position;
                    drivers.get(selectedPosition).setSelect(true);
                } else if (selectedPosition != position) {
                    drivers.get(selectedPosition).setSelect(false);//将原来打勾的设置成false
                    adapter.notifyItemChanged(selectedPosition);//取消上次的选中状态
                    drivers.get(position).setSelect(true);//对当前选择项进行选中
                    selectedPosition = position; //将当前选择项保存
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_op_driver_list_up:
                // Without a chosen row, a short toast asks for a driver and nothing is sent.
                if (selectedPosition == -1){
                    ToastUtil.showShort(this,"请选择司机");
                    return;
                }
                // Type 1 assigns directly; type 2 first tries an unforced change, which may end in
                // a confirm dialog.
                if (type == 1){
                    assignDriver(drivers.get(selectedPosition).getId());
                }else if (type == 2){
                    modifyOrder("false",drivers.get(selectedPosition).getId());
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
