package app.fragment;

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
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.OrderBillPriceActivity;
import com.ly.domestic.driver.activity.OrderBillRealNoPriceActivity;
import com.ly.domestic.driver.adapter.OrderServiceAdapter;
import com.ly.domestic.driver.bean.Event;
import com.ly.domestic.driver.bean.EventMainBean;
import com.ly.domestic.driver.bean.OrderListBeanTwo;
import com.ly.domestic.driver.miaozou.OrderInfoActivity;
import com.ly.domestic.driver.service.RecordService;
import com.ly.domestic.driver.view.CustomLoadMoreView;
import com.ly.domestic.driver.view.StatusManageView;

import app.base.BaseFragment;
import app.util.ApiRequest;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;

/**
 * Lists in-service orders. The list is shown only when the cached "regStatus" is 1000. Any other
 * value sends a driver-info request, and the status view replaces the list until that returns
 * 1000.
 */
public class AcceptOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private StatusManageView statusView;
    private SwipeRefreshLayout refreshLayout;
    private OrderServiceAdapter adapter;
    private RecyclerView orderList;
    private ArrayList<OrderListBeanTwo> orders = new ArrayList<>();
    private boolean firstLoad = true;
    private List<OrderListBeanTwo> fetchedOrders = new ArrayList<>();
    private int pageIndex = 1;
    private CustomLoadMoreView loadMoreView;
    private LinearLayout errorView;
    private int orderType = 1;
    private int orderStatus;

    // what: 1 first load, 2 refresh, 3 load more, 6 request failed
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // First load appends to whatever orders already holds, so it relies on the
                    // list being empty at that point.
                    orders.addAll(fetchedOrders);
                    adapter.setNewData(orders);
                    orderList.setAdapter(adapter);
                    errorView.setVisibility(View.GONE);
                    break;
                case 2:
                    // Refresh clears before adding, so page 1 replaces all loaded pages instead of
                    // being appended after them.
                    orders.clear();
                    orders.addAll(fetchedOrders);
                    adapter.setNewData(orders);
                    orderList.setAdapter(adapter);
                    errorView.setVisibility(View.GONE);
                    break;
                case 3:
                    orders.addAll(fetchedOrders);
                    // An empty page means there is nothing more to load, so the adapter is told to
                    // stop asking for further pages.
                    if (fetchedOrders.size() < 1) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.setNewData(orders);
                    }
                    errorView.setVisibility(View.GONE);
                    break;
                // A failure only shows the error view. The list keeps the rows it already had.
                case 6:
                    errorView.setVisibility(View.VISIBLE);
                    break;
            }
            // Runs after every message, including failures, so the spinner always stops. Event
            // type 2 carries the current count, e.g. 3 after a refresh that returned three orders.
            refreshLayout.setRefreshing(false);
            Event event = new Event(2);
            EventMainBean eventMainBean = new EventMainBean();
            eventMainBean.setNum(orders.size());
            event.setData(eventMainBean);
            EventBus.getDefault().post(event);

        }
    };

    /**
     * Status 1000 is cached, the list is shown and page 1 is loaded as a refresh (action 2).
     * Status 10000 shows the server's verify message. Any other status shows the generic status
     * screen. Request errors post message 6.
     */
    private void checkDriverInfo(final boolean laterLoad) {
        final String tag = "https://car.service.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo";
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
                Message message = handler.obtainMessage();
                message.what = 6;
                message.arg1 = 404;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(JSONObject result) {
                JSONObject dataObject = result.optJSONObject("data");
                JSONObject driverObject = dataObject.optJSONObject("driverInfo");
                int status = driverObject.optInt("status");

                switch (status) {
                    case 1000:
                        // Only 1000 is stored, so any other status is checked again on the next
                        // visit. Once it is stored, later loads skip this request.
                        getActivity().getSharedPreferences("config", Context.MODE_PRIVATE)
                                .edit()
                                .putInt("regStatus", driverObject.optInt("status"))
                                .commit();
                        statusView.setVisibility(View.GONE);
                        orderList.setVisibility(View.VISIBLE);
                        firstLoad = false;
                        // Always page 1 with action 2, whatever page or action the caller first
                        // asked for.
                        requestOrderList(1, 2, laterLoad);
                        break;
                    case 10000:
                        statusView.setVisibility(View.VISIBLE);
                        orderList.setVisibility(View.GONE);
                        statusView.setStatus(41);
                        statusView.setVerifyMessage(driverObject.optString("validMessage"));
                        break;
                    default:
                        statusView.setVisibility(View.VISIBLE);
                        orderList.setVisibility(View.GONE);
                        statusView.setStatus(10000);
                        break;
                }
                refreshLayout.setRefreshing(false);
            }

        };
        request.cancelTag(tag);
        request.setShowError(false);
        request.request(getActivity(), false);
    }

    /**
     * The requested page, action and laterLoad are used only when "regStatus" is already 1000.
     * Otherwise the driver check decides, and on success it loads page 1 as a refresh.
     */
    private void refreshOrders(int pageIndex, int action, boolean laterLoad) {
        int regStatus = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("regStatus", 0);
        if (regStatus != 1000) {
            checkDriverInfo(false);
        } else {
            statusView.setVisibility(View.GONE);
            orderList.setVisibility(View.VISIBLE);
            requestOrderList(pageIndex, action, laterLoad);
        }
    }


    public static AcceptOrderFragment newInstance() {
        AcceptOrderFragment fragment = new AcceptOrderFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The action is posted unchanged as the handler message, so only 1, 2 and 3 change the list.
     * Each successful load starts RecordService once per order with status 200, so the same order
     * starts it again on every reload.
     */
    private void requestOrderList(int page, final int action, boolean laterLoad) {
        final String tag = "https://car.service.example/internalCarMerchantAppApi/v1/driver/orderList/service";
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onError() {
                if (action == 3) {
                    pageIndex--;
                    adapter.loadMoreFail();
                }
                Message message = handler.obtainMessage();
                message.what = 6;
                message.arg1 = 404;
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                // fetchedOrders is replaced, not appended, so the handler sees only the page from
                // this response.
                fetchedOrders = gson.fromJson(result.optString("data"),
                        new TypeToken<ArrayList<OrderListBeanTwo>>(){}.getType());
                if (fetchedOrders.size() > 0) {
                    for (int i = 0; i < fetchedOrders.size(); i++) {
                        OrderListBeanTwo order = fetchedOrders.get(i);
                        if (order.getStatus() == 200) {
                            Intent intent = new Intent(getActivity(), RecordService.class);
                            intent.putExtra("orderId", order.getOrderId());
                            getActivity().startService(intent);
                        }
                    }
                }
                // Posted only after fetchedOrders is assigned, so the handler reads this
                // response's page.
                handler.sendEmptyMessage(action);
            }
        };
        apiRequest.cancelTag(tag);
        // Page numbers start at 1. Load more increments the page, and refresh and resume reset it
        // to 1.
        apiRequest.addParam("current", "" + page);
        apiRequest.addParam("type", "" + orderType);
        apiRequest.request(getActivity(), laterLoad);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, not per view.
        loadMoreView = new CustomLoadMoreView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_accept, container, false);

        errorView = (LinearLayout) view.findViewById(R.id.ll_order_service_error);

        statusView = (StatusManageView) view.findViewById(R.id.status_view);

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setColorSchemeResources(R.color.ly_system_color);
        refreshLayout.setOnRefreshListener(this);

        orderList = (RecyclerView) view.findViewById(R.id.rv_more_accept);
        LinearLayoutManager gridManager = new LinearLayoutManager(getActivity());
        gridManager.setOrientation(RecyclerView.VERTICAL);
        orderList.setLayoutManager(gridManager);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built after the view exists, because the empty view attaches to orderList's parent. The
        // adapter is given the same orders instance that the handler edits.
        adapter = new OrderServiceAdapter(orders);
        adapter.setEmptyView(R.layout.ly_order_empty, (ViewGroup) orderList.getParent());
        adapter.setLoadMoreView(loadMoreView);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes orders directly, which holds because the adapter shares
                // that list.
                OrderListBeanTwo order = orders.get(position);
                openOrderDetail(order);
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page number advances before the request is sent.
                pageIndex++;
                requestOrderList(pageIndex, 3, false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same gate as refreshOrders. The first visible load uses action 1. Later resumes reload
        // page 1 with action 2, dropping any extra pages that were loaded.
        int regStatus = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("regStatus", 0);
        if (regStatus != 1000) {
            checkDriverInfo(false);
        } else {
            statusView.setVisibility(View.GONE);
            orderList.setVisibility(View.VISIBLE);
            if (firstLoad) {
                firstLoad = false;
                refreshOrders(1, 1, false);
            } else {
                pageIndex = 1;
                refreshOrders(pageIndex, 2, false);
            }
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        // firstLoad is shared with onResume, so whichever runs first uses action 1.
        if (firstLoad) {
            firstLoad = false;
            refreshOrders(1, 1, false);
        } else {
            pageIndex = 1;
            refreshOrders(pageIndex, 2, false);
        }
    }

    /**
     * Routes by the status in a fresh detail response, not the status cached in the list. 300
     * opens a bill screen chosen by orderType: 0 opens the priced bill with where=1, anything else
     * the no-price bill, both with the actual kilometres and minutes. 400 opens the priced bill
     * without kilometres or minutes. 1000 shows a toast and reloads page 1. Anything else opens
     * the info screen. A failed request opens nothing.
     */
    private void openOrderDetail(final OrderListBeanTwo order) {
        final String tag = "https://car.service.example/internalCarMerchantAppApi/v1/driver/orderList/detail";
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(JSONObject result) {
                // Kilometres and minutes are passed as strings, empty when "address" lacks them.
                JSONObject object = result.optJSONObject("data").optJSONObject("info");
                JSONObject add = result.optJSONObject("data").optJSONObject("address");
                orderStatus = object.optInt("status");
                if (orderStatus == 300) {
                    if (order.getOrderType() == 0) {
                        Intent intent = new Intent(getActivity(), OrderBillPriceActivity.class);
                        intent.putExtra("orderId", order.getOrderId());
                        intent.putExtra("orderType", order.getOrderType());
                        intent.putExtra("where", 1);
                        intent.putExtra("kilo", add.optString("actualKilo"));
                        intent.putExtra("minute", add.optString("actualMinute"));
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), OrderBillRealNoPriceActivity.class);
                        intent.putExtra("orderId", order.getOrderId());
                        intent.putExtra("orderType", order.getOrderType());
                        intent.putExtra("kilo", add.optString("actualKilo"));
                        intent.putExtra("minute", add.optString("actualMinute"));
                        startActivity(intent);
                    }
                } else if (orderStatus == 400) {
                    Intent intent = new Intent(getActivity(), OrderBillPriceActivity.class);
                    intent.putExtra("orderId", order.getOrderId());
                    intent.putExtra("orderType", order.getOrderType());
                    intent.putExtra("where", 1);
                    startActivity(intent);
                } else if (orderStatus == 1000) {
                    ToastUtil.showShort(getActivity(), "该订单已取消");
                    pageIndex = 1;
                    refreshOrders(pageIndex, 2, false);
                } else {
                    Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                    intent.putExtra("orderId", order.getOrderId());
                    startActivity(intent);
                }
            }
        };
        apiRequest.cancelTag(tag);
        apiRequest.addParam("orderId", order.getOrderId());
        apiRequest.request(getActivity(), false);
    }
}
