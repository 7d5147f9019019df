/*
 * Shows the driver's order list in a swipe-to-refresh RecyclerView, with paging and two rows of
 * filter headers. Every reload goes through loadOrdersByStatus. It checks a cached registration
 * status and, unless that is 1000, fetches driver info before any order request. requestOrderList
 * parses one page into newOrders and posts a code to handler, which merges the page into
 * orderList, inserts the header rows and feeds the adapter. Filter state (orderType, topFilter,
 * middleFilter, startDate, endDate, pageNo) is shared by the header buttons, the filter activity's
 * result and an EventBus event, and the reloads they trigger start at page 1.
 */
package app.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.ly.domestic.driver.activity.OrderAccpetUpActivity;
import com.ly.domestic.driver.activity.OrderBillActivity;
import com.ly.domestic.driver.activity.OrderBillDetailActivity;
import com.ly.domestic.driver.activity.OrderInfoActivity;
import com.ly.domestic.driver.adapter.OrderAcceptAdapter;
import com.ly.domestic.driver.bean.OrderListBeanTwo;
import com.ly.domestic.driver.bean.OrderListChangeItemEventBus;
import com.ly.domestic.driver.bean.OrderListNumEventBus;
import com.ly.domestic.driver.view.CustomLoadMoreView;
import com.ly.domestic.driver.view.StatusManageView;

import app.base.BaseFragment;
import app.listener.OnChildClickListener;
import app.util.ApiRequest;
import app.util.ToastUtil;
import app.widget.ItemTouchConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class OrderAcceptFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backing list of the adapter, passed to setNewData on every update. After a reload its first
     * two rows are header items, and real orders start at index 2.
     */
    private ArrayList<OrderListBeanTwo> orderList = new ArrayList<>();
    private OrderAcceptAdapter adapter;
    /**
     * True until the first order load is started, either from onResume or onRefresh, or by
     * requestDriverInfo when the status comes back as 1000.
     */
    private boolean firstLoad = true;
    /**
     * Rows of the last page parsed by requestOrderList. The reference is replaced on each success,
     * and handler prepends header rows to it before copying it into orderList.
     */
    private List<OrderListBeanTwo> newOrders = new ArrayList<>();
    /**
     * Current page, sent as "current". Load-more increments it before requesting, and the filter
     * changes and refreshes set it back to 1.
     */
    private int pageNo = 1;
    /**
     * Sent as the "type" parameter. The header buttons and filter results switch it between 1 and
     * 3.
     */
    private int orderType = 3;//订单类型
    /**
     * One event object is created lazily and then reused for every count post.
     */
    private OrderListNumEventBus numEvent = null;
    private CustomLoadMoreView loadMoreView;
    /**
     * An empty startDate or endDate means no date range is sent with the order request.
     */
    private String startDate = "";//订单时间查询条件
    private String endDate = "";
    /**
     * Set to 1, 3, 4, 5 or 6 by the filter handlers, and copied into the header row as its
     * productId so the header can show the current choice.
     */
    private int topFilter = 1;//头部筛选条件
    /**
     * Either 1 or 2 here. It chooses between the two date-window variants in updateDateRange and
     * is copied into both header rows.
     */
    private int middleFilter = 1;//中间筛选条件
    private StatusManageView statusView;
    /**
     * Taken from the "total" field of the order response, and posted by postOrderNum.
     */
    private int totalCount;//订单总量
    private int pendingIndex = 0;//下次发送订单数量时携带的索引
    private ItemTouchConfig touchConfig;
    /**
     * Scratch object used only while building the two header rows.
     */
    private OrderListBeanTwo tempOrder;
    private int orderStatus;
    private OnChildClickListener childClickListener;
    //1: 首次加载 2: 重新加载 3: 加载更多 5: 回退页码 6: 请求失败
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Headers are added to newOrders before the copy, so they land at the top of
                    // orderList.
                    addSectionHeaders();
                    orderList.addAll(newOrders);
                    // Re-attaching the adapter after setNewData is done for the first load, the
                    // reload and the error case, but not for load-more or code 5.
                    adapter.setNewData(orderList);
                    recyclerView.setAdapter(adapter);
                    break;
                case 2:
                    orderList.clear();
                    addSectionHeaders();
                    orderList.addAll(newOrders);
                    adapter.setNewData(orderList);
                    recyclerView.setAdapter(adapter);
                    break;
                case 3:
                    // A load-more page is appended without header rows. An empty page is still
                    // added, which changes nothing, and marks the footer as finished.
                    orderList.addAll(newOrders);
                    if (newOrders.size() < 1) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.setNewData(orderList);
                    }
                    break;
                case 5:
                    pageNo--;
                    orderList.clear();
                    addSectionHeaders();
                    orderList.addAll(newOrders);
                    adapter.setNewData(orderList);
                    break;
                //刷新页面出错
                case 6:
                    // On failure the displayed rows are dropped. Only the two header rows remain,
                    // so the filters can still be used. arg1 is handed to the footer view before
                    // it is marked failed.
                    orderList.clear();
                    newOrders.clear();
                    addSectionHeaders();
                    orderList.addAll(newOrders);
                    adapter.setNewData(orderList);
                    recyclerView.setAdapter(adapter);
                    loadMoreView.setErrorCode(msg.arg1);
                    adapter.loadMoreFail();
                    break;
            }
            // Load-more pages don't post a count, because the total doesn't depend on the page.
            // Every other code posts the current totalCount.
            if (msg.what != 3) {
                postOrderNum();
            }
            // Every code ends by stopping the refresh spinner, including failures.
            refreshLayout.setRefreshing(false);
        }
    };

    /**
     * Builds yyyy-MM-dd bounds in GMT+8 from the current time, one day being 86,400,000 ms. With
     * today as day D: type 1 gives D to D+1. Type 2 gives D+1 to D+2 when middleFilter is 1,
     * otherwise D-1 to D. Type 3 gives D to D+3 when middleFilter is 1, otherwise D-2 to D+1. Any
     * other type leaves both dates unchanged.
     */
    private void updateDateRange(int type) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        switch (type) {
            case 1:
                startDate = sdf.format(new Date(System.currentTimeMillis()));
                // The long cast keeps the millisecond arithmetic in long before it is added to the
                // current time.
                endDate = sdf.format(new Date(System.currentTimeMillis() + (long) 24 * 60 * 60 * 1000));
                break;
            case 2:
                if (middleFilter == 1) {
                    startDate = sdf.format(new Date(System.currentTimeMillis() + (long) 24 * 60 * 60 * 1000));
                    endDate = sdf.format(new Date(System.currentTimeMillis() + (long) 48 * 60 * 60 * 1000));
                } else {
                    startDate = sdf.format(new Date(System.currentTimeMillis() - (long) 24 * 60 * 60 * 1000));
                    endDate = sdf.format(new Date(System.currentTimeMillis()));
                }
                break;
            case 3:
                if (middleFilter == 1) {
                    startDate = sdf.format(new Date(System.currentTimeMillis()));
                    endDate = sdf.format(new Date(System.currentTimeMillis() + (long) 72 * 60 * 60 * 1000));
                } else {
                    endDate = sdf.format(new Date(System.currentTimeMillis() + (long) 24 * 60 * 60 * 1000));
                    startDate = sdf.format(new Date(System.currentTimeMillis() - (long) 48 * 60 * 60 * 1000));
                }
                break;
        }
    }

    /**
     * Checks the driver's registration before any order request. Only status 1000 is written to
     * the "config" preferences, which lets later calls of loadOrdersByStatus skip this check. Any
     * other status replaces the list with the status view and requests no orders.
     */
    private void requestDriverInfo(final boolean showLoadingDialog) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onError() {
                // A failed check goes through the same error path as a failed order load: code 6
                // with 404 as the footer's error code.
                Message m = handler.obtainMessage();
                m.what = 6;
                m.arg1 = 404;
                handler.sendMessage(m);
            }

            @Override
            public void onSuccess(JSONObject response) {
                JSONObject driverInfo = response.optJSONObject("data").optJSONObject("driverInfo");
                int regStatus = driverInfo.optInt("status");
                switch (regStatus) {
                    case 1000:
                        // The stored status is what loadOrdersByStatus and onResume read next
                        // time.
                        getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).edit().putInt("regStatus", driverInfo.optInt("status")).commit();
                        statusView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        firstLoad = false;
                        // Loads page 1 with code 2, whatever page and code the caller of
                        // loadOrdersByStatus asked for, and clears firstLoad so onResume won't
                        // append a second first page.
                        requestOrderList(1, 2, showLoadingDialog);
                        break;
                    case 10000:
                        statusView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        // Status 10000 shows status view mode 41 together with the server's
                        // validMessage. Any other status uses mode 10000 without a message.
                        statusView.setStatus(41);
                        statusView.setVerifyMessage(driverInfo.optString("validMessage"));
                        break;
                    default:
                        statusView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                        statusView.setStatus(10000);
                        break;
                }
                refreshLayout.setRefreshing(false);
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo");
        apiRequest.setToken(getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", ""));
        // Errors are not shown by the request itself. The onError callback above turns them into
        // the code 6 list state.
        apiRequest.setShowError(false);
        apiRequest.request(getActivity(), false);
    }

    /**
     * Single entry point for reloads. The third argument reaches requestOrderList as its
     * loading-dialog flag. When the cached status isn't 1000, pageNo and what are ignored, and a
     * successful check loads page 1 with code 2.
     */
    private void loadOrdersByStatus(int pageNo, int what, boolean enqueue) {
        int regStatus = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("regStatus", 0);
        if (regStatus != 1000) {
            requestDriverInfo(false);
        } else {
            statusView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            requestOrderList(pageNo, what, enqueue);
        }
    }

    /**
     * Posts the order count with source "accept" to the default EventBus. The index taken from the
     * last list-change event is sent once and then reset to 0, so later posts carry index 0.
     */
    private void postOrderNum() {
        if (null == numEvent) {
            numEvent = new OrderListNumEventBus();
        }
        if (pendingIndex != 0) {
            numEvent.setIndex(pendingIndex);
            pendingIndex = 0;
        } else {
            numEvent.setIndex(pendingIndex);
        }
        numEvent.setNum(totalCount);
        numEvent.setSource("accept");
        EventBus.getDefault().post(numEvent);
    }

    /**
     * Inserts a type-3 row (productId = middleFilter) and then a type-1 row (productId =
     * topFilter, onclick_index = middleFilter) at index 0. The list ends up as [type 3, type 1,
     * orders...]. With two or more rows, the insert is skipped when row 0 is already type 3 or row
     * 1 is type 1, so headers aren't doubled. With zero or one row the headers are always added.
     */
    private void addSectionHeaders() {
        if (newOrders.size() > 1) {
            if (newOrders.get(0).getItemType() == 3 || newOrders.get(1).getItemType() == 1) {
                return;
            }
            tempOrder = new OrderListBeanTwo();
            tempOrder.setItemType(1);
            tempOrder.setProductId(topFilter);
            tempOrder.setOnclick_index(middleFilter);
            newOrders.add(0, tempOrder);
            tempOrder = new OrderListBeanTwo();
            tempOrder.setItemType(3);
            tempOrder.setProductId(middleFilter);
            newOrders.add(0, tempOrder);
        } else {
            tempOrder = new OrderListBeanTwo();
            tempOrder.setItemType(1);
            tempOrder.setProductId(topFilter);
            tempOrder.setOnclick_index(middleFilter);
            newOrders.add(0, tempOrder);
            tempOrder = new OrderListBeanTwo();
            tempOrder.setItemType(3);
            tempOrder.setProductId(middleFilter);
            newOrders.add(0, tempOrder);
        }
    }

    /**
     * Creates the fragment with an empty arguments bundle, which the code here never reads.
     */
    public static OrderAcceptFragment newInstance() {
        OrderAcceptFragment accept = new OrderAcceptFragment();
        Bundle args = new Bundle();
        accept.setArguments(args);
        return accept;
    }

    /**
     * Asks the server for the tapped order's current status and opens the matching screen. A
     * failed request does nothing.
     */
    private void openOrderDetail(OrderListBeanTwo tempOrder) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject response) {
                Intent intent;
                JSONObject info = response.optJSONObject("data").optJSONObject("info");
                JSONObject address = response.optJSONObject("data").optJSONObject("address");
                //更新数据订单状态
                orderStatus = info.optInt("status");
                // Status 300 opens OrderBillDetailActivity for orderType 0 and OrderBillActivity
                // for the other types. OrderBillActivity also gets actualKilo and actualMinute
                // from the response's address object. Status 400 always opens the bill detail
                // screen.
                if (orderStatus == 300) {
                    if (tempOrder.getOrderType() == 0) {
                        intent = new Intent(getActivity(), OrderBillDetailActivity.class);
                        intent.putExtra("orderId", tempOrder.getOrderId());
                        intent.putExtra("orderType", tempOrder.getOrderType());
                        startActivity(intent);
                    } else {
                        intent = new Intent(getActivity(), OrderBillActivity.class);
                        intent.putExtra("orderId", tempOrder.getOrderId());
                        intent.putExtra("orderType", tempOrder.getOrderType());
                        intent.putExtra("actualKilo", address.optString("actualKilo"));
                        intent.putExtra("actualMinute", address.optString("actualMinute"));
                        startActivity(intent);
                    }
                } else if (orderStatus == 400) {
                    intent = new Intent(getActivity(), OrderBillDetailActivity.class);
                    intent.putExtra("orderId", tempOrder.getOrderId());
                    intent.putExtra("orderType", tempOrder.getOrderType());
                    startActivity(intent);
                } else if (orderStatus == 1000) {
                    // For status 1000 a toast says the order was cancelled and the list reloads
                    // from page 1, so the stale row goes away. Any other status opens
                    // OrderInfoActivity with only the order id.
                    ToastUtil.showShort(getActivity(), "该订单已取消");
                    //刷新界面
                    pageNo = 1;
                    loadOrdersByStatus(pageNo, 2, false);
                } else {
                    intent = new Intent(getActivity(), OrderInfoActivity.class);
                    intent.putExtra("orderId", tempOrder.getOrderId());
                    startActivity(intent);
                }
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/detail");
        apiRequest.setToken(getToken());
        apiRequest.addParam("orderId", tempOrder.getOrderId());
        apiRequest.request(getActivity(), false);
    }

    /**
     * Fetches one page of orders for the current filters. The what code tells handler how to merge
     * the page: 1 appends, 2 replaces, 3 adds to the end.
     */
    private void requestOrderList(int pageNo, final int what, boolean showLoadingDialog) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onError() {
                // A failed load-more steps the page back and marks the footer failed; the rows
                // already shown stay.
                if (what == 3) {
                    OrderAcceptFragment.this.pageNo--;
                    adapter.loadMoreFail();
                    return;
                }
                // Failures outside load-more clear the list through handler code 6.
                Message m = handler.obtainMessage();
                m.what = 6;
                m.arg1 = 404;
                handler.sendMessage(m);
            }

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                // The "data" field is parsed as a JSON array of OrderListBeanTwo and replaces
                // newOrders before handler is told which code to run.
                newOrders = gson.fromJson(response.optString("data"), new TypeToken<ArrayList<OrderListBeanTwo>>() {
                }.getType());
                handler.sendEmptyMessage(what);
                totalCount = response.optInt("total", 0);
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/service");
        apiRequest.setToken(getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString("token", ""));
        apiRequest.addParam("current", pageNo + "");
        apiRequest.addParam("type", orderType + "");
        // Dates are only sent as a pair. If either one is empty, the query has no date range.
        if (!startDate.equals("") && !endDate.equals("")) {
            apiRequest.addParam("startDate", startDate);
            apiRequest.addParam("endDate", endDate);
        }
        apiRequest.request(getActivity(), showLoadingDialog);
    }

    /**
     * Opens the filter screen with the current header choices, for request code 99, and uses a
     * fade transition. Its result arrives in onActivityResult.
     */
    private void openAcceptUp(int index) {
        Intent intent = new Intent(getActivity(), OrderAccpetUpActivity.class);
        intent.putExtra("type", index);
        intent.putExtra("middle_onclick", middleFilter);
        intent.putExtra("top_onclick", topFilter);
        startActivityForResult(intent, 99);
        getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter holds orderList itself, so changes to orderList in handler and
        // onActivityResult are what the adapter shows.
        adapter = new OrderAcceptAdapter(orderList);
        adapter.setClickPosition(2);
        adapter.setLoadMoreView(loadMoreView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Positions 0 and 1 are the header rows, so only taps from index 2 up, within the
                // list's bounds, open order details.
                if (position > 1 && position < orderList.size()) {
                    OrderListBeanTwo tempOrder = (OrderListBeanTwo) orderList.get(position);
                    openOrderDetail(tempOrder);
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number is advanced before the request. A failed request steps it back.
                pageNo = pageNo + 1;
                requestOrderList(pageNo, 3, false);
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // The left and right tabs clear the date range and reset topFilter. Left
                    // selects middleFilter 1 with orderType 1, and right selects middleFilter 2
                    // with orderType 3. Both reload page 1 with the loading dialog shown.
                    case R.id.tv_fragment_accept_four_left:
                        startDate = "";
                        endDate = "";
                        middleFilter = 1;
                        orderType = 1;
                        pageNo = 1;
                        topFilter = 1;
                        loadOrdersByStatus(pageNo, 2, true);
                        break;
                    case R.id.tv_fragment_accept_four_right:
                        startDate = "";
                        endDate = "";
                        middleFilter = 2;
                        orderType = 3;
                        pageNo = 1;
                        topFilter = 1;
                        loadOrdersByStatus(pageNo, 2, true);
                        break;
                    // Date buttons 1 to 3 set topFilter to 3, 4 or 5 and the matching
                    // updateDateRange window, keeping the current middleFilter and orderType.
                    // Button 4 opens the filter screen instead.
                    case R.id.tv_fragment_accept_two_1:
                        topFilter = 3;
                        pageNo = 1;
                        updateDateRange(1);
                        loadOrdersByStatus(1, 2, false);
                        break;
                    case R.id.tv_fragment_accept_two_2:
                        topFilter = 4;
                        pageNo = 1;
                        updateDateRange(2);
                        loadOrdersByStatus(1, 2, false);
                        break;
                    case R.id.tv_fragment_accept_two_3:
                        topFilter = 5;
                        pageNo = 1;
                        updateDateRange(3);
                        loadOrdersByStatus(1, 2, false);
                        break;
                    case R.id.tv_fragment_accept_two_4:
                        openAcceptUp(1);
                        break;
                    default:
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 88:
                if (resultCode == Activity.RESULT_OK) {
                    // Result 88 removes the row at list_index. Indexes 0 and 1 are header rows and
                    // are never removed.
                    int position = data.getIntExtra("list_index", 0);
                    if (position > 1) {
                        orderList.remove(position);
                        adapter.notifyItemRemoved(position);
                    }
                }
                break;
            case 99:
                if (resultCode == Activity.RESULT_OK) {
                    // onclick_index 1 to 3 repeats date buttons 1 to 3. 4 takes a custom range
                    // from the startDate and endDate extras, with topFilter 6. 5 and 6 repeat the
                    // left and right tabs. 0 and other values do nothing.
                    int onsclick_index = data.getIntExtra("onclick_index", 0);
                    switch (onsclick_index) {
                        case 0:
                            return;
                        case 1:
                            topFilter = 3;
                            pageNo = 1;
                            updateDateRange(1);
                            loadOrdersByStatus(1, 2, false);
                            break;
                        case 2:
                            topFilter = 4;
                            pageNo = 1;
                            updateDateRange(2);
                            loadOrdersByStatus(1, 2, false);
                            break;
                        case 3:
                            topFilter = 5;
                            pageNo = 1;
                            updateDateRange(3);
                            loadOrdersByStatus(1, 2, false);
                            break;
                        case 4:
                            topFilter = 6;
                            pageNo = 1;
                            startDate = data.getStringExtra("startDate");
                            endDate = data.getStringExtra("endDate");
                            loadOrdersByStatus(1, 2, false);
                            break;
                        case 5:
                            startDate = "";
                            endDate = "";
                            middleFilter = 1;
                            orderType = 1;
                            pageNo = 1;
                            topFilter = 1;
                            loadOrdersByStatus(1, 2, true);
                            break;
                        case 6:
                            startDate = "";
                            endDate = "";
                            middleFilter = 2;
                            orderType = 3;
                            pageNo = 1;
                            topFilter = 1;
                            loadOrdersByStatus(1, 2, true);
                            break;
                    }
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so list-change events arrive for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);
        // Created before onActivityCreated hands it to the adapter as the load-more footer.
        loadMoreView = new CustomLoadMoreView();
        // Created here because onCreateView passes it to ItemTouchConfig. It handles the same date
        // buttons as the adapter's child listener, but its filter-screen button opens
        // OrderAccpetUpActivity with type 2 instead of 1.
        childClickListener = new OnChildClickListener() {
            @Override
            public void onChildClick(View view, int holderId, int postion) {
                switch (holderId) {
                    case R.id.tv_fragment_accept_two_1:
                        topFilter = 3;
                        pageNo = 1;
                        updateDateRange(1);
                        loadOrdersByStatus(1, 2, false);
                        break;
                    case R.id.tv_fragment_accept_two_2:
                        topFilter = 4;
                        pageNo = 1;
                        updateDateRange(2);
                        loadOrdersByStatus(1, 2, false);
                        break;
                    case R.id.tv_fragment_accept_two_3:
                        topFilter = 5;
                        pageNo = 1;
                        updateDateRange(3);
                        loadOrdersByStatus(1, 2, false);
                        break;
                    case R.id.tv_fragment_accept_two_4:
                        openAcceptUp(2);
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_accept, container, false);
        statusView = (StatusManageView) v.findViewById(R.id.status_view);
        refreshLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.ly_system_color);
        refreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) v.findViewById(R.id.rv_more_accept);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The four date-button ids and childClickListener are handed to ItemTouchConfig, which is
        // added to the list as an item decoration.
        touchConfig = new ItemTouchConfig.Builder(1).setClickViewIds(
                R.id.tv_fragment_accept_two_1,
                R.id.tv_fragment_accept_two_2,
                R.id.tv_fragment_accept_two_3,
                R.id.tv_fragment_accept_two_4)
                .setIntercept(false)
                .setOnChildClickListener(childClickListener).build();
        recyclerView.addItemDecoration(touchConfig);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. Only events from "OrderListActivity" are handled. They switch
     * to orderType 1, middleFilter 1 and today's window (topFilter 3), and keep the event's index
     * so that the count posted after this reload carries it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(OrderListChangeItemEventBus message) {
        if (message.getSource().equals("OrderListActivity")) {
            pendingIndex = message.getIndex();
            middleFilter = 1;
            orderType = 1;
            pageNo = 1;
            topFilter = 3;
            updateDateRange(1);
            loadOrdersByStatus(1, 2, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same status check as loadOrdersByStatus. It is repeated here so the first resume can
        // choose between the first-load and reload codes.
        int regStatus = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("regStatus", 0);
        if (regStatus != 1000) {
            requestDriverInfo(false);
        } else {
            statusView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The first load uses code 1, which appends without clearing. Later resumes reload
            // page 1 with code 2. firstLoad also flips when the driver check loads page 1.
            if (firstLoad) {
                firstLoad = false;
                loadOrdersByStatus(1, 1, false);
            } else {
                pageNo = 1;
                loadOrdersByStatus(pageNo, 2, false);
            }
        }
    }

    @Override
    public void onRefresh() {
        pageNo = 1;
        if (firstLoad) {
            firstLoad = false;
            loadOrdersByStatus(1, 1, false);
        } else {
            pageNo = 1;
            loadOrdersByStatus(pageNo, 2, false);
        }
    }
}
