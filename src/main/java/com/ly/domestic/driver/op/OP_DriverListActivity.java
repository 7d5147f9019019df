/*
 * Lists candidate drivers for one order and submits the chosen one, as an assignment or a
 * reassignment depending on the "type" extra. loadDrivers fetches a page into fetchedDrivers and
 * posts a message code (1 initial load, 2 pull-to-refresh, 3 load more). The handler uses that
 * code to merge the page into drivers, the list the adapter shows. Tapping a row keeps a single
 * selection in selectedIndex, and the submit button sends that driver's id. Reassignment goes
 * through DriverModifyCallback, which may ask for confirmation and then resend with force.
 */
package com.ly.domestic.driver.op;

import android.content.Intent;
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
import com.ly.domestic.driver.op.adapter.OP_DriverChangeAdapter;
import com.ly.domestic.driver.op.bean.OP_DriverBean;

import app.util.ApiRequest;
import app.util.ToastUtil;
import app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 指派司机和改派司机页面
 */
public class OP_DriverListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private TextView titleView;
    private RelativeLayout titleLayout;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private OP_DriverChangeAdapter adapter;

    private String orderId;
    /**
     * Backing list handed to the adapter. The handler clears and refills this same instance
     * instead of replacing it, so adapter positions and selectedIndex index into it directly.
     */
    private List<OP_DriverBean> drivers = new ArrayList<>();
    /**
     * Holds the last page parsed in the network callback. The callback only posts a message code,
     * and the handler reads the page from here.
     */
    private List<OP_DriverBean> fetchedDrivers;
    /**
     * Position in drivers of the selected row, or -1 when there is none. The submit button refuses
     * to act while it is -1.
     */
    private int selectedIndex = -1;

    private int type; //1为指派，2为改派

    private TextView upView;
    private TextView searchView;
    private EditText searchInput;
    private TextView emptyView;

    /**
     * Page number sent to the server. It starts at 1, is raised before a load-more request, is
     * lowered again if that request fails, and is reset to 1 on refresh.
     */
    private int page = 1;
    private String keyWord = "";

    /**
     * Set by DriverModifyCallback from the reassignment reply and used as the confirm dialog's
     * title. It is empty when the reply has no data object.
     */
    String prompt;

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                // Load more appends a non-empty page. An empty or missing page tells the adapter
                // there is nothing more to load.
                case 3:
                    if (fetchedDrivers != null && fetchedDrivers.size() != 0){
                        drivers.addAll(fetchedDrivers);
                        adapter.setNewData(drivers);
                    }else {
                        adapter.loadMoreEnd();
                    }
                    break;
                // Initial load replaces the list and attaches the adapter. When no drivers come
                // back, it shows the empty view and hides both the list and the submit button.
                case 1:
                    if (fetchedDrivers != null && fetchedDrivers.size() != 0){
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        upView.setVisibility(View.VISIBLE);
                        drivers.clear();
                        drivers.addAll(fetchedDrivers);
                        adapter.setNewData(drivers);
                        recyclerView.setAdapter(adapter);
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        upView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
                // Refresh works like the initial load but also clears selectedIndex, because the
                // rows are replaced. It attaches the adapter only if none is set, for example
                // after an initial load that came back empty.
                case 2:
                    if (fetchedDrivers != null && fetchedDrivers.size() != 0){
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        upView.setVisibility(View.VISIBLE);
                        drivers.clear();
                        selectedIndex = -1;
                        drivers.addAll(fetchedDrivers);
                        adapter.setNewData(drivers);
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.setAdapter(adapter);
                        }
                    }else {
                        recyclerView.setVisibility(View.GONE);
                        upView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }
    };

    /**
     * 指派司机
     * @param driverId 司机id
     */
    private void assignDriver(String driverId)
    {
        // Assignment has no confirmation step: any success simply closes the screen.
        ApiRequest request = new ApiRequest() {

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject data) {
                finish();
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/order/assign");
        request.validate(getToken());
        request.addParam("id", orderId);
        request.addParam("driverId", driverId);
        request.request(this, true);
    }

    /**
     * 改派司机
     * @param driverId 司机id
     */
    void modifyDriver(final String force, final String driverId)
    {
        // The callback keeps force and driverId so that its confirm dialog can resend the same
        // driver. This method is package-private so that ForceConfirmListener can call it back
        // with force "true".
        ApiRequest request = new DriverModifyCallback(this, force, driverId);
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
        // On error, only a load more (what 3) undoes the page increment made by the load-more
        // listener. For example, page 3 falls back to 2, so the next attempt asks for page 3
        // again. The initial load and refresh only stop the spinner.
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
                // The reply's "data" field is parsed as a JSON array of drivers. The list is
                // applied on the handler, not here.
                fetchedDrivers = gson.fromJson(data.optString("data"), new TypeToken<ArrayList<OP_DriverBean>>() {}.getType());
                handler.sendEmptyMessage(what);
                refreshLayout.setRefreshing(false);
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/order/modify/list");
        request.addParam("id", orderId);
        request.addParam("page",page + "");
        // The keyWord field starts empty and this class never changes it. Typed searches open
        // OP_DriverSearchActivity instead.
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
        // Any other type value, including the default 0 when the extra is absent, leaves the title
        // text as the layout set it.
        if (type == 1)
        {
            titleView.setText("指派司机");
        }
        else if (type == 2)
        {
            titleView.setText("改派司机");
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_driver);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        upView = (TextView) findViewById(R.id.tv_op_driver_list_up);
        upView.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_driver_list);
        refreshLayout.setColorSchemeResources(R.color.ly_system_color_old);
        refreshLayout.setOnRefreshListener(this);
        // Shows the spinner for the initial load started in onCreate. Every load callback turns it
        // off again.
        refreshLayout.setRefreshing(true);

        adapter = new OP_DriverChangeAdapter(R.layout.item_driver_assign_list, drivers);

        // The page is incremented before the fetch. The error path of loadDrivers decrements it if
        // the fetch fails.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadDrivers(3, keyWord);
            }
        });

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Keeps a single selection. The first tap selects a row; tapping another row
                // unselects the old one and selects the new one. For example, with row 2 selected,
                // tapping row 5 sets row 2 false, row 5 true and selectedIndex to 5. Tapping the
                // selected row again keeps it selected.
                if (selectedIndex == -1)
                {
                    selectedIndex = position;
                    drivers.get(selectedIndex).setSelect(true);
                }else if (selectedIndex != position)
                {
                    drivers.get(selectedIndex).setSelect(false);
                    OP_DriverListActivity.this.adapter.notifyItemChanged(selectedIndex);
                    drivers.get(position).setSelect(true);
                    selectedIndex = position;
                }
                // Redraws every row, which also covers the first selection, where no single item
                // was notified.
                OP_DriverListActivity.this.adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_op_driver_list_search:
                // Empty input is rejected with a toast. Otherwise the text, the order id and the
                // type are passed on to the search screen.
                if (searchInput.getText().toString().equals(""))
                {
                    ToastUtil.showShort(this, "请输入手机号或姓名");
                    return;
                }
                Intent intent = new Intent(this, OP_DriverSearchActivity.class);
                intent.putExtra("keyWord", searchInput.getText().toString());
                intent.putExtra("orderId", orderId);
                intent.putExtra("type", type);
                startActivity(intent);
                break;

            case R.id.tv_op_driver_list_up:
                // With no selection, a toast is shown. Otherwise type 1 assigns and type 2
                // reassigns the selected driver. A reassignment always starts unforced, so the
                // server's prompt is shown for confirmation first.
                if (selectedIndex == -1)
                {
                    ToastUtil.showShort(this, "请选择司机");
                    return;
                }
                if (type == 1)
                {
                    assignDriver(drivers.get(selectedIndex).getId());
                }else if (type == 2)
                {
                    modifyDriver("false", drivers.get(selectedIndex).getId());
                }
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
        // When the extra is absent, type is 0, and the submit button then does nothing even with a
        // row selected.
        type = intent.getIntExtra("type", 0);
        DomesticApplication.getInstance().addTaskActivity(this);
        // initViews must run before loadDrivers, because the load callbacks use refreshLayout, the
        // adapter and the views the handler toggles.
        initViews();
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
