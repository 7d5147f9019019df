/*
 * Shows a paged list of orders fetched from a server endpoint, with pull-to-refresh and load-more.
 * loadOrders sends the current page, parses the response's "data" array into fetchedOrders and
 * posts a message whose code tells the handler how to merge it into orders, the list the adapter
 * shows: 1 for the first load, 2 for a refresh, 3 for the next page. page is shared state:
 * onRefresh resets it to 1, load-more raises it before the request, and a failed load-more lowers
 * it again. Tapping a row opens the order detail screen with that order's id.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.adapter.OP_NoDrvierAdapter;
import com.ly.domestic.driver.op.bean.OPOrderListBean;
import com.ly.domestic.driver.view.CustomLoadMoreView;
import com.ly.domestic.driver.view.StatusManageView;

import app.base.BaseActivity;
import app.util.ApiRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class OP_NoDriverActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener  {

    private RelativeLayout titleBackView;//标题返回
    private TextView titleText;//标题
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private OP_NoDrvierAdapter adapter;
    private CustomLoadMoreView loadMoreView;
    private StatusManageView statusView;
    private int page=1;
    private ArrayList<OPOrderListBean> orders=new ArrayList<>();
    private ArrayList<OPOrderListBean> fetchedOrders=new ArrayList<>();
    /**
     * The handler receives the mode code from the success callback and applies fetchedOrders to
     * orders on the thread that created the activity.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://第一次加载数据
                    orders.addAll(fetchedOrders);
                    // On an empty first load, the list is hidden and status 201 is shown instead
                    // of an empty recycler.
                    if(orders.size()==0){
                        recyclerView.setVisibility(View.GONE);
                        statusView.setStatus(201);//没有订单
                    }else{
                        adapter.setNewData(orders);
                    }
                    break;
                case 2://下拉刷新
                    // A refresh replaces the list rather than appending. It sets visibility both
                    // ways because an earlier empty result may have hidden the recycler and shown
                    // the status view.
                    orders.clear();
                    orders.addAll(fetchedOrders);
                    if(orders.size()==0){
                        recyclerView.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setStatus(201);//没有订单
                    }else{
                        recyclerView.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.GONE);
                        adapter.setNewData(orders);
                    }
                    break;
                case 3://上拉加载下一页数据
                    // An empty page means the server has no more orders, so the adapter is told
                    // loading has ended. page stays at the number that came back empty.
                    if(fetchedOrders.size()==0){
                        adapter.loadMoreEnd();
                    }else {
                        orders.addAll(fetchedOrders);
                        // The next page is appended to the same list, then handed to the adapter
                        // again so it redraws with the added rows.
                        adapter.setNewData(orders);
                    }
                    break;
            }
        }
    };
    @Override
    public void onClick(View v) {
            int id=v.getId();
            switch (id)
            {
                case R.id.rl_title_black:
                    finish();
                    break;
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_no_driver_activity);
        initViews();
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.ly_orderlist_top_line);
        // The spinner starts at once because loadOrders(1) runs at the end of onCreate. Both the
        // success and the error callbacks turn it off.
        refreshLayout.setRefreshing(true);
        // The adapter is built on the same orders list, so orders.get(position) in the click
        // handler reads the row the user tapped.
        adapter = new OP_NoDrvierAdapter(orders);
        /* 加载更多view */
        loadMoreView = new CustomLoadMoreView();
        adapter.setLoadMoreView(loadMoreView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OPOrderListBean orderInfo=orders.get(position);
                Intent intent=new Intent(OP_NoDriverActivity.this, OP_OrderInfoActivity.class);
                intent.putExtra("orderId", orderInfo.getId());
                startActivity(intent);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request so it asks for the next page. If the request
                // fails, onError lowers it again, so a retry asks for the same page.
                page++;
                loadOrders(3);
            }
        });
        loadOrders(1);

    }
    /**
     * what picks the handler case: 1 first load, 2 refresh, 3 next page. For example, after pages
     * 1 and 2 are loaded, a pull sets page to 1 and case 2 replaces all rows with page 1 only.
     */
    private void loadOrders(final int what){
        ApiRequest mApiRequest=new ApiRequest() {
            @Override
            public void onError() {
                refreshLayout.setRefreshing(false);
                if(what==3){
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(JSONObject result) {
                fetchedOrders.clear();
                Gson gson=new Gson();
                // When "data" is absent, optString yields an empty string, for which Gson returns
                // null. The null check below turns that into an empty page.
                fetchedOrders=gson.fromJson(result.optString("data"),new TypeToken<ArrayList<OPOrderListBean>>(){}.getType());
                if(fetchedOrders==null){
                    fetchedOrders=new ArrayList<>();
                }
                handler.sendEmptyMessage(what);
               refreshLayout.setRefreshing(false);
            }
        };
        String apiName="https://api.carservice.example/internalCarMerchantAppApi/v1/merchant/order/wait/list";
        mApiRequest.cancelTag(apiName);
        mApiRequest.validate(getToken());
        // The page number is sent as a string, and type is always "0" here.
        mApiRequest.addParam("page",""+page);
        mApiRequest.addParam("type", "0");
        mApiRequest.request(this,false);
    }
    protected void initViews(){
        refreshLayout=findViewById(R.id.swipe_no_driver);
        statusView=findViewById(R.id.status_manage_view_op_no_driver);
        //标题栏初始化
        titleBackView=(RelativeLayout) findViewById(R.id.rl_title_black);
        titleText=(TextView) findViewById(R.id.tv_title_content);
        titleText.setText("指派司机");
        titleBackView.setOnClickListener(this);
        recyclerView=findViewById(R.id.recyclerView_no_driver);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts from the first page, so later load-more calls count from 1
        // again.
        page=1;
        loadOrders(2);
    }
}
