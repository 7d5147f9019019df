/*
 * Shows a paged, pull-to-refresh list of orders for one of three views picked by showType, and
 * opens order details on tap. The first load, a refresh and each load-more request go through
 * requestOrders. Its callback parses the "data" array into fetchedOrders and sends the handler a
 * code: 1 appends and attaches the adapter, 2 replaces the rows, and 3 appends the next page or
 * ends paging. orders, fetchedOrders and page are shared by the callbacks and the handler, and
 * fetchedOrders is always assigned before its message is sent. Only the handler attaches the
 * adapter to the RecyclerView.
 */
package app.driver.fragment2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.OP_OrderHistoryInfoActivity;
import com.ly.domestic.driver.op.OP_OrderInfoActivity;
import com.ly.domestic.driver.op.adapter.OP_OrderListAdapter;
import com.ly.domestic.driver.op.bean.OPOrderListBean;
import com.ly.domestic.driver.view.CustomLoadMoreView;
import com.ly.domestic.driver.view.StatusManageView;

import app.util.ApiRequest;
import app.util.ClipboardUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//订单列表fragment
public class OrderListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Holds the 1-based number of the page last asked for. Load-more raises it before the request,
     * an error on load-more lowers it again, and a refresh resets it to 1.
     */
    private int page = 1;
    private StatusManageView statusView;
    private int showType; //0 等待接单 1 今日  2 全部
    /**
     * Holds the rows the adapter shows, and every setNewData call passes this same list. Click
     * listeners index into it by adapter position, so it must stay in step with the adapter.
     */
    private ArrayList<OPOrderListBean> orders = new ArrayList<>();
    private OP_OrderListAdapter adapter;

    /**
     * Holds the result of the latest successful parse, reassigned on each response before the
     * handler reads it.
     */
    private List<OPOrderListBean> fetchedOrders = new ArrayList<>();

    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * fragment. It applies each response according to the what code passed to requestOrders.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // On the first load, appends the page and attaches the adapter to the list.
                case 1:
                    orders.addAll(fetchedOrders);
                    adapter.setNewData(orders);
                    recyclerView.setAdapter(adapter);
                    break;
                case 2:
                    // On a refresh, attaches the adapter if case 1 never ran, for example after a
                    // failed first load, then replaces all rows with the new first page.
                    if (recyclerView.getAdapter() == null) {
                        recyclerView.setAdapter(adapter);
                    }
                    orders.clear();
                    orders.addAll(fetchedOrders);
                    adapter.setNewData(orders);
                    break;
                case 3:
                    // For a later page, an empty result tells the adapter there is nothing more,
                    // so it stops asking; otherwise the rows are appended.
                    if (fetchedOrders.size() == 0) {
                        adapter.loadMoreEnd();
                    } else {
                        orders.addAll(fetchedOrders);
                        adapter.setNewData(orders);
                    }
                    break;
                // Replaces the rows without touching whether the adapter is attached.
                case 5:
                    orders.clear();
                    orders.addAll(fetchedOrders);
                    adapter.setNewData(orders);
                    break;
            }
        }
    };

    /**
     * Stores showType in the fragment's arguments so onCreate can read it back, including when the
     * system recreates the fragment.
     */
    public static OrderListFragment newInstance(int showType) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs the arguments set by newInstance, because getArguments() returns null without
        // them.
        showType = getArguments().getInt("showType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.op_order_list_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_order_history_fragment);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.ly_orderlist_top_line);
        // The spinner stays on until the first response or error turns it off.
        refreshLayout.setRefreshing(true);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        statusView = (StatusManageView) rootView.findViewById(R.id.statusmanageview_history);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter is built here, after onCreateView has found the views its listeners and the
        // first load use.
        adapter = new OP_OrderListAdapter(R.layout.op_item_order_list_two);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setMode(showType);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OPOrderListBean order = orders.get(position);
                // View 0 opens the live order screen with only the id. Other views open the
                // history screen with the order type and a city•address string for each end.
                if (showType != 0) {
                    Intent intent = new Intent(OrderListFragment.this.getActivity(), OP_OrderHistoryInfoActivity.class);
                    intent.putExtra("orderId", order.getId());
                    intent.putExtra("orderType", order.getOrderType());
                    intent.putExtra("startAddress", order.getStartCity() + "•" + order.getStartAddress());
                    intent.putExtra("endAddress", order.getEndCity() + "•" + order.getEndAddress());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(OrderListFragment.this.getActivity(), OP_OrderInfoActivity.class);
                    intent.putExtra("orderId", order.getId());
                    startActivity(intent);
                }
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                OPOrderListBean order = orders.get(position);
                // A child view click copies the order id to the clipboard.
                ClipboardUtil.copyToClipboard(OrderListFragment.this.getActivity(), order.getId());
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is raised before the request. If that request fails, onError with code 3
                // lowers it again.
                page++;
                loadOrders(false, page, 3);
            }
        });
        // The first load uses page 1 and code 1 with showLoading false, while the spinner from
        // onCreateView is already showing.
        loadOrders(false, page, 1);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Records one page-view count event for each view type. A showType outside 0 to 2 records
        // nothing.
        switch (showType) {
            case 0: {
                CountEvent event = new CountEvent("op_page_wait");
                JAnalyticsInterface.onEvent(getActivity(), event);
                break;
            }
            case 1: {
                CountEvent event = new CountEvent("op_page_today");
                JAnalyticsInterface.onEvent(getActivity(), event);
                break;
            }
            case 2: {
                CountEvent event = new CountEvent("op_page_all");
                JAnalyticsInterface.onEvent(getActivity(), event);
                break;
            }
        }
    }

    private void loadOrders(boolean showLoading, int page, int what) {
        requestOrders(showLoading, page, what);
    }

    /**
     * Sends one page request. what decides how the handler merges the result and how an error is
     * shown.
     */
    private void requestOrders(boolean showLoading, int page, final int what) {
        ApiRequest api = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject data) {
                //根据数据加载页面，没数据显示没数据，有数据显示有数据
                if (data.optString("data").length() < 3 && orders.size() < 1) {
                    // A length under 3 catches a missing key (optString gives ""), an empty string
                    // or "[]". The list is swapped for status 201 only while no rows are shown
                    // yet. For example, if page 3 returns "[]" while 40 rows are shown, the else
                    // branch runs and case 3 calls loadMoreEnd.
                    recyclerView.setVisibility(View.GONE);
                    statusView.setStatus(201);
                } else {
                    fetchedOrders.clear();
                    Gson gson = new Gson();
                    fetchedOrders = gson.fromJson(data.optString("data"), new TypeToken<ArrayList<OPOrderListBean>>() {
                    }.getType());
                    // Gson returns null for empty or JSON-null input. This check keeps the
                    // handler's size() and addAll calls from failing.
                    if (fetchedOrders == null) {
                        fetchedOrders = new ArrayList<>();
                    }
                    statusView.setStatus(40);
                    recyclerView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(what);
                }
                // The spinner is turned off on both branches, including when the empty status is
                // shown.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError() {
                // A failed load-more rolls page back and keeps the shown rows, so the next scroll
                // retries. For example, page goes from 2 to 3, the request fails, and page returns
                // to 2, so the next request asks for 3 again. Any other failure hides the list and
                // shows status 404.
                if (what == 3) {
                    OrderListFragment.this.page--;
                    adapter.loadMoreFail();
                } else {
                    recyclerView.setVisibility(View.GONE);
                    statusView.setStatus(404);
                }
                refreshLayout.setRefreshing(false);
            }
        };
        api.cancelTag("https://merchant.example/internalCarMerchantAppApi/v1/merchant/order/page/list");
        api.addParam("page", String.valueOf(page));
        // View 0 sends type "1", and the other views send showType itself, so views 0 and 1 both
        // send type "1". They differ only in the tag passed to cancelTag.
        if (showType == 0) {
            api.cancelTag("https://merchant.example/internalCarMerchantAppApi/v1/merchant/order/wait/list");
            api.addParam("type", "1");
        } else {
            api.cancelTag("https://merchant.example/internalCarMerchantAppApi/v1/merchant/order/page/list");
            api.addParam("type", showType + "");
        }
        api.request(getActivity(), showLoading);
    }

    @Override
    public void onRefresh() {
        // Resets page so a later load-more asks for page 2. Code 2 replaces the rows rather than
        // appending.
        page = 1;
        loadOrders(false, 1, 2);
    }
}
