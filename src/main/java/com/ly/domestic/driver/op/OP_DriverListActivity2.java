/*
 * Lists candidate drivers for reassigning one order, with actions on each row instead of a
 * selection: show a driver's orders, reassign to that driver, or dial the driver's phone. Paging
 * works like OP_DriverListActivity. loadDrivers stores the parsed page in fetchedDrivers and posts
 * a code (1 initial, 2 refresh, 3 load more) that the handler uses to merge it into drivers.
 * Reassignment is sent unforced here, and a success shows a toast and closes the screen.
 */
package com.ly.domestic.driver.op;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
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
import app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 改派司机页面
 */
public class OP_DriverListActivity2 extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView titleView;
    private RelativeLayout titleLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private OP_DriverChangeAdapter2 adapter;

    private String orderId;
    /**
     * Backing list given to the adapter. It is cleared and refilled in place, so the positions
     * passed to row click callbacks index into it directly.
     */
    private List<OP_DriverBean> drivers = new ArrayList<>();
    /**
     * Written by the network callback and read by the handler when the posted code arrives.
     */
    private List<OP_DriverBean> fetchedDrivers;

    /**
     * Only forwarded to the search screen here; the title and the row actions do not depend on it.
     */
    private int type; //1为指派，2为改派

    private TextView searchView;
    private EditText searchInput;
    private TextView emptyView;

    /**
     * Page sent with each request. It starts at 1, is incremented before a load more, is
     * decremented if that load fails, and is reset to 1 on refresh.
     */
    private int page = 1;
    private String keyWord = "";

    /**
     * Applies fetchedDrivers according to msg.what, the code that was passed to loadDrivers.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Load more appends a non-empty page. An empty or missing page ends load-more on
                // the adapter.
                case 3:
                    if (fetchedDrivers != null && fetchedDrivers.size() != 0){
                        drivers.addAll(fetchedDrivers);
                        adapter.setNewData(drivers);
                    }else {
                        adapter.loadMoreEnd();
                    }
                    break;
                // Initial load replaces the list and attaches the adapter, or shows the empty view
                // when nothing came back.
                case 1:
                    if (fetchedDrivers != null && fetchedDrivers.size() != 0){
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        drivers.clear();
                        drivers.addAll(fetchedDrivers);
                        adapter.setNewData(drivers);
                        recyclerView.setAdapter(adapter);
                    }else {
                        recyclerView.setVisibility(View.GONE);

                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Refresh replaces the list and attaches the adapter only if none is set yet, for
                // example after an empty initial load. This screen has no selection to reset.
                case 2:
                    if (fetchedDrivers != null && fetchedDrivers.size() != 0){
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);

                        drivers.clear();
                        drivers.addAll(fetchedDrivers);
                        adapter.setNewData(drivers);
                        if (recyclerView.getAdapter() == null) recyclerView.setAdapter(adapter);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * 改派司机
     * @param driverId 司机id
     */
    private void modifyDriver(final String force, final String driverId)
    {
        // The reply's prompt is not read here: any success shows a toast and closes the screen.
        ApiRequest request = new ApiRequest() {

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject data) {
                ToastUtil.showShort(OP_DriverListActivity2.this, "改派成功");
                finish();
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/order/modify");
        request.validate(getToken());
        request.addParam("id", orderId);
        request.addParam("driverId", driverId);
        request.addParam("force", force);
        request.request(this, true);
    }

    /**
     * 拉取司机信息
     */
    private void loadDrivers(int what, String keyWord)
    {
        // On error, only a load more rolls back page. For example, a failed page 4 returns page to
        // 3, so the retry asks for 4 again. The initial load and refresh only stop the spinner.
        ApiRequest request = new ApiRequest() {

            @Override
            public void onError() {
                refreshLayout.setRefreshing(false);
                if (what == 3) {
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(JSONObject data) {
                Gson gson = new Gson();
                // Parses the reply's "data" field as a driver array. The list is applied on the
                // handler.
                fetchedDrivers = gson.fromJson(data.optString("data"), new TypeToken<ArrayList<OP_DriverBean>>() {}.getType());
                handler.sendEmptyMessage(what);
                refreshLayout.setRefreshing(false);
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/order/modify/list");
        request.addParam("id", orderId);
        request.addParam("page",page + "");
        // keyWord stays empty on this screen. Typed searches open OP_DriverSearchActivity2
        // instead.
        request.addParam("keyWord",keyWord);
        request.validate(getToken());
        request.request(this, false);
    }

    /**
     * 初始化view
     */
    protected void initViews() {
        searchView = (TextView) findViewById(R.id.tv_op_driver_list_search);
        searchView.setOnClickListener(this);
        searchInput = (EditText) findViewById(R.id.et_op_driver_list_content);
        emptyView = (TextView) findViewById(R.id.tv_op_driver_list_empty);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title_content);
        // The title is fixed, whatever the type extra holds.
        titleView.setText("改派司机");

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_driver);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_driver_list);
        refreshLayout.setColorSchemeResources(R.color.ly_system_color_old);
        refreshLayout.setOnRefreshListener(this);
        // Shows the spinner for the initial load started in onCreate.
        refreshLayout.setRefreshing(true);

        adapter = new OP_DriverChangeAdapter2(R.layout.item_driver_assign_list2, drivers);

        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is raised before fetching and lowered again by the error path of
                // loadDrivers.
                page++;
                loadDrivers(3, keyWord);
            }
        });

        // Each child view acts on drivers.get(position), so it relies on the adapter showing this
        // same list in the same order.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()){
                    case R.id.search_order:
                        // Opens the orders screen for the tapped driver, identified only by that
                        // driver's id.
                        Intent intent = new Intent(OP_DriverListActivity2.this, OP_DriverPickupOrdersActivity.class);
                        intent.putExtra("driverId", drivers.get(position).getId());
                        startActivity(intent);
                        break;

                    case R.id.enter_btn:
                        // Reassigns straight to this row's driver with force "false". There is no
                        // selection or submit step.
                        modifyDriver("false", drivers.get(position).getId());
                        break;

                    case R.id.tv_item_driver_phone:
                        Intent intentPhone = new Intent();
                        intentPhone.setAction(Intent.ACTION_DIAL);
                        // ACTION_DIAL opens the dialer with the number filled in; it does not
                        // place the call.
                        intentPhone.setData(Uri.parse("tel:" + drivers.get(position).getPhone()));
                        startActivity(intentPhone);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_title_black:
                finish();
                break;

            case R.id.tv_op_driver_list_search:
                // Empty input is rejected with a toast. Otherwise the text, the order id and the
                // type go to the search screen.
                if (searchInput.getText().toString().equals(""))
                {
                    ToastUtil.showShort(this, "请输入手机号或姓名");
                    return;
                }
                Intent intent = new Intent(this, OP_DriverSearchActivity2.class);
                intent.putExtra("keyWord", searchInput.getText().toString());
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", type);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_driver_list_activity);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        type = intent.getIntExtra("type", 0);
        DomesticApplication.getInstance().addTaskActivity(this);
        initViews();
        // initViews must run before loadDrivers, because the load callbacks use refreshLayout, the
        // adapter and the views the handler toggles.
        loadDrivers(1, keyWord);
    }

    @Override
    public void onRefresh()
    {
        // Refresh restarts from page 1, so later load-more requests continue from page 2.
        page = 1;
        loadDrivers(2, keyWord);
    }
}
