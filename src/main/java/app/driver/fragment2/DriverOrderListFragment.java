/*
 * Shows one driver's orders in a paged, pull-to-refresh list, where showType from the arguments
 * picks the endpoint and the detail screen a tap opens. requestOrders parses the response into
 * fetchedOrders and posts a message number to handler, which merges fetchedOrders into orders, the
 * list shared by the adapter and the click listener: 1 appends and attaches the adapter, 2
 * replaces on refresh, 3 appends a load-more page. The fragment must be built through newInstance,
 * since onCreate reads showType and driverId from its arguments.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.OP_OrderHistoryInfoActivity;
import com.ly.domestic.driver.op.OP_OrderInfoActivity;
import com.ly.domestic.driver.op.adapter.OP_DriverOrderListAdapter;
import com.ly.domestic.driver.op.bean.OPOrderListBean;
import com.ly.domestic.driver.view.StatusManageView;

import app.util.ApiRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DriverOrderListFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {
    private OP_DriverOrderListAdapter orderAdapter;
    private RecyclerView orderRecyclerView;
    /**
     * 2 selects the page/list endpoint and the history detail screen; any other value uses
     * wait/list with type "1".
     */
    private int showType;

    private SwipeRefreshLayout refreshLayout;
    private String driverId;
    private StatusManageView statusView;

    /**
     * Rows the adapter shows; item clicks index into it by position.
     */
    private ArrayList<OPOrderListBean> orders = new ArrayList<>();

    /**
     * Message 1 attaches the adapter to the RecyclerView; a refresh attaches it if the first load
     * did not.
     */
    private boolean firstLoad = true;

    /**
     * Page number sent as "page"; load-more raises it first and a failed load-more lowers it back.
     */
    private int page = 1;

    /**
     * Latest page parsed by requestOrders; handler copies from it, so it is set before the message
     * is posted.
     */
    private List<OPOrderListBean> fetchedOrders=new ArrayList<>();
    public static DriverOrderListFragment newInstance(int type,String driverId) {
        DriverOrderListFragment fragment = new DriverOrderListFragment();
        Bundle args = new Bundle();
        args.putInt("showType", type);
        args.putString("driverId",driverId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showType = getArguments().getInt("showType");
        driverId=getArguments().getString("driverId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.op_driver_order_list_fragment, container, false);
        orderRecyclerView = (RecyclerView) view.findViewById(R.id.rv_order_history_fragment);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.ly_orderlist_top_line);
        refreshLayout.setRefreshing(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderRecyclerView.setLayoutManager(layoutManager);
        statusView = (StatusManageView) view.findViewById(R.id.statusmanageview_history);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built with only a layout; its rows arrive through setNewData in handler.
        orderAdapter=new OP_DriverOrderListAdapter(R.layout.op_item_driver_order_list_twp);
        orderAdapter.setDisplayType(showType);
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads from orders, the list handler gave the adapter, so position matches the
                // tapped row.
                OPOrderListBean orderListBean = orders.get(position);
                if (showType == 2) {
                    Intent orderHistoryActivity = new Intent(getActivity(), OP_OrderHistoryInfoActivity.class);
                    orderHistoryActivity.putExtra("orderId", orderListBean.getId());
                    orderHistoryActivity.putExtra("orderType", orderListBean.getOrderType());
                    // City and address are joined by a bullet, so a city "A" and address "B" give
                    // "A•B".
                    orderHistoryActivity.putExtra("startAddress", orderListBean.getStartCity() + "•" + orderListBean.getStartAddress());
                    orderHistoryActivity.putExtra("endAddress", orderListBean.getEndCity() + "•" + orderListBean.getEndAddress());
                    startActivity(orderHistoryActivity);

                } else {
                    Intent orderActivity = new Intent(getActivity(), OP_OrderInfoActivity.class);
                    orderActivity.putExtra("orderId", orderListBean.getId());
                    startActivity(orderActivity);
                }

            }
        });
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                page++;
                loadOrders(false,page,3);
            }
        });
        // The first load posts message 1, which attaches the adapter once data exists.
        loadOrders(true,page,1);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    // An empty page ends load-more; otherwise the page is appended.
                    if (fetchedOrders.size() == 0) {
                        orderAdapter.loadMoreEnd();
                    } else {
                        orders.addAll(fetchedOrders);
                        orderAdapter.setNewData(orders);
                    }
                    break;
                case 2:
                    orders.clear();
                    orders.addAll(fetchedOrders);
                    orderAdapter.setNewData(orders);
                    // Attaches the adapter if a refresh succeeds before any first-load message
                    // did.
                    if (orderRecyclerView.getAdapter() == null) {
                        orderRecyclerView.setAdapter(orderAdapter);
                    }
                    break;
                case 1:
                    orders.addAll(fetchedOrders);
                    orderAdapter.setNewData(orders);
                    orderRecyclerView.setAdapter(orderAdapter);
                    break;
                case 5:
                    orders.clear();
                    orders.addAll(fetchedOrders);
                    orderAdapter.setNewData(orders);
                    break;
            }
        }
    };

    private void loadOrders(boolean showProgressDialog,int pageNum, int what) {
        requestOrders(showProgressDialog,pageNum, what);

    }

    /**
     * nWhat is the message posted on success and also picks error handling: a failed load-more (3)
     * rolls page back and keeps the list, any other failure hides the list and shows status 404.
     */
    private void requestOrders(boolean showProgressDialog,int pageNum, final int nWhat) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
                if (nWhat == 3) {
                    page--;
                    orderAdapter.loadMoreFail();
                    refreshLayout.setRefreshing(false);
                    return;
                }
                orderRecyclerView.setVisibility(View.GONE);
                statusView.setStatus(404);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(JSONObject response) {
                // A "data" string under three characters, such as "[]", counts as no rows; only
                // when nothing is shown yet does status 201 replace the list, and then no message
                // is posted.
                if (response.optString("data").length() < 3 && orders.size() < 1) {
                    orderRecyclerView.setVisibility(View.GONE);
                    statusView.setStatus(201);
                } else {
                    fetchedOrders.clear();
                    Gson gson = new Gson();
                    Type orderListType = new TypeToken<ArrayList<OPOrderListBean>>() {
                    }.getType();
                    fetchedOrders=gson.fromJson(response.optString("data"),orderListType);
                    // Gson returns null for empty input, so an empty list keeps handler's size
                    // checks and addAll working.
                    if (fetchedOrders == null) {
                        fetchedOrders = new ArrayList<>();
                    }
                    statusView.setStatus(40);
                    orderRecyclerView.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessage(nWhat);
                }
                refreshLayout.setRefreshing(false);

            }
        };
        if (showType == 2) {
            request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/order/page/list");
            request.addParam("type", "" + showType);
        } else {
            request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/order/wait/list");
            request.addParam("type", "1" );
        }

        request.addParam("page",""+pageNum);
        request.addParam("driverId",driverId);
        request.request(getActivity(), showProgressDialog);

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRefresh() {
        // Refresh restarts at page 1 with message 2, which replaces the list instead of appending.
        page=1;
        loadOrders(false,page,2);
    }
}
