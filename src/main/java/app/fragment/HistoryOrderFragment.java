/*
 * Shows a paged list of a driver's past orders with pull-to-refresh, load-more paging and a popup
 * date-range filter; showType chooses which of two endpoints is queried. Lifecycle order matters:
 * onCreate reads the arguments, onCreateView finds the views and may preset today's range, and
 * onActivityCreated builds the adapter and starts the first load. Every load goes through
 * requestOrders, which parses a successful response into fetchedOrders and posts its action code
 * to handler. handler then merges that batch into orders, the list the adapter shows. page,
 * timeRange, startTime and endTime are shared state that each request reads.
 */
package app.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.BaseFragment;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.OrderBillPriceActivity;
import com.ly.domestic.driver.activity.OrderHisBillNoPriceActivity;
import com.ly.domestic.driver.adapter.HistoryOrderAdapter;
import com.ly.domestic.driver.bean.OrderListBeanTwo;
import com.ly.domestic.driver.view.CustomPopup;
import com.ly.domestic.driver.view.OrderLoadMoreView;
import com.ly.domestic.driver.view.StatusManageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class HistoryOrderFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener {

    private int showType;
    private RecyclerView recyclerView;
    private RelativeLayout selectLayout;
    private StatusManageView statusView;
    private SwipeRefreshLayout refreshLayout;
    private HistoryOrderAdapter adapter;
    private CustomPopup popupWindow;

    /**
     * Backing list given to the adapter and indexed by item clicks; only handleMessage appends to
     * or replaces its contents, so adapter positions line up with it.
     */
    private ArrayList<OrderListBeanTwo> orders = new ArrayList<>();
    /**
     * Page number of the latest request; starts at 1, load-more increments it before requesting,
     * and a failed load-more steps it back.
     */
    private int page = 1;
    /**
     * Latest parsed batch, written in onSuccess and consumed by handler; a null parse result is
     * replaced with an empty list, so handler can call size() on it.
     */
    private List<OrderListBeanTwo> fetchedOrders = new ArrayList<>();

    /**
     * Selected range in days (1, 3 or 7), or 99 for no range; it stays 0 until a range is set, and
     * then the popup highlights no option.
     */
    private int timeRange = 0;
    /**
     * Dates as yyyy-MM-dd; they are sent only when startTime is non-empty, and endTime is the day
     * after the last included day.
     */
    private String startTime;
    private String endTime;

    private int timeSelect;//为1时默认筛选今天

    private TextView selectTimeText;
    private ImageView triangleImage;

    private TextView popupText1, popupText2, popupText3, popupText4;

    /**
     * Sets a filter window ending tomorrow in GMT+8 and rewinds paging to page 1. For days = 3 at
     * any time on day D, startTime is now minus two days (D-2) and endTime is now plus one day
     * (D+1); for 7 it subtracts six days, 518,400,000 ms, which still fits in an int. 99 empties
     * both strings so requestOrders adds no time parameters; any other value changes timeRange and
     * page but keeps the previous dates.
     */
    private void updateDateRange(int days) {
        timeRange = days;
        page = 1;
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        switch (days) {
            case 1:
                startTime = dateFormat.format(new Date(System.currentTimeMillis()));;
                endTime = dateFormat.format((new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000)));
                break;
            case 3:
                startTime = dateFormat.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000 * 2));
                endTime = dateFormat.format((new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000)));
                break;
            case 7:
                startTime = dateFormat.format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000 * 6));
                endTime = dateFormat.format((new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000)));
                break;
            case 99:
                startTime = "";
                endTime = "";
                break;
        }
    }

    /**
     * Single entry point for every load; action picks how handler merges the result: 1 for the
     * first load appends, 2 for a refresh or filter change replaces, 3 for load-more appends or
     * ends paging.
     */
    private void loadOrders(boolean showLoading, int page, int action) {
        requestOrders(showLoading, page, action);
        return;
    }

    /**
     * Stores showType and timeSelect in the arguments bundle so onCreate can read them back,
     * including when the system recreates the fragment.
     */
    public static HistoryOrderFragment newInstance(int showType, int timeSelect) {
        HistoryOrderFragment fragment = new HistoryOrderFragment();
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        args.putInt("time_select", timeSelect);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a one-off ApiRequest whose callbacks capture action, so the response is merged the
     * way the caller asked. The page parameter shadows the field; only onError touches the field.
     */
    private void requestOrders(boolean showLoading, int page, final int action) {

        ApiRequest request = new ApiRequest() {

            @Override
            public void onError() {
                // A failed load-more keeps the list, marks load-more failed and steps the page
                // back. Any other failure hides the list behind the 404 status view. The refresh
                // spinner is stopped here because no handler message is sent.
                if (action == 3) {
                    HistoryOrderFragment.this.page--;
                    adapter.loadMoreFail();
                    refreshLayout.setRefreshing(false);
                    return;
                }
                recyclerView.setVisibility(View.GONE);
                statusView.setStatus(404);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(JSONObject json) {
                recyclerView.setVisibility(View.VISIBLE);
                // Only parsing happens here; the list itself changes only inside handleMessage,
                // reached through the posted action code.
                Gson mGson = new Gson();
                fetchedOrders = parseList(mGson, json.optString("data"), OrderListBeanTwo.class);
                if (fetchedOrders == null) {
                    fetchedOrders = new ArrayList<>();
                }
                handler.sendEmptyMessage(action);
            }

        };
        // Only showType 300 and 1000 pass an endpoint to cancelTag and add parameters. The two
        // endpoints name the page differently (current versus index), and the 1000 endpoint also
        // gets type 0. The two dates are added together, and only when a start date exists.
        if (showType == 300) {
            //已完成
            request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/finish");
            request.addParam("current", "" + page);
            if (startTime != null && !startTime.equals("")) {
                request.addParam("startTime", startTime);
                request.addParam("endTime", endTime);
            }

        } else if (showType == 1000) {
            request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driverOrderTrack/list");
            request.addParam("type", "0");
            request.addParam("index", "" + page);
            if (startTime != null && !startTime.equals("")) {
                request.addParam("startTime", startTime);
                request.addParam("endTime", endTime);
            }
        }
        request.request(getActivity(), showLoading);
    }

    /**
     * Builds a new popup under the selector text on every call, replaces popupWindow, and routes
     * its four rows to onClick. The current timeRange decides which option is drawn in the system
     * color while the rest use the main text color; for example, timeRange 7 highlights the third
     * option.
     */
    private void showPopup() {

        popupWindow = new CustomPopup.Builder(getActivity()).setLayout(R.layout.pop_order_history).setOutsideTouchable(false).setBackgroundAlpha(0.5f).create().showAsDropDown(selectTimeText, 20, 0);
        popupWindow.getPopupWindow().getContentView().findViewById(R.id.ll_popup_one).setOnClickListener(this);
        popupWindow.getPopupWindow().getContentView().findViewById(R.id.ll_popup_two).setOnClickListener(this);
        popupWindow.getPopupWindow().getContentView().findViewById(R.id.ll_popup_three).setOnClickListener(this);
        popupWindow.getPopupWindow().getContentView().findViewById(R.id.ll_popup_four).setOnClickListener(this);
        popupText1 = (TextView) popupWindow.getPopupWindow().getContentView().findViewById(R.id.tv_popup_1);
        popupText2 = (TextView) popupWindow.getPopupWindow().getContentView().findViewById(R.id.tv_popup_2);
        popupText3 = (TextView) popupWindow.getPopupWindow().getContentView().findViewById(R.id.tv_popup_3);
        popupText4 = (TextView) popupWindow.getPopupWindow().getContentView().findViewById(R.id.tv_popup_4);

        switch (timeRange) {
            case 1:
                popupText1.setTextColor(getResources().getColor(R.color.ly_system_color));
                popupText2.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText3.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText4.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 3:
                popupText1.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText2.setTextColor(getResources().getColor(R.color.ly_system_color));
                popupText3.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText4.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 7:
                popupText1.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText2.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText3.setTextColor(getResources().getColor(R.color.ly_system_color));
                popupText4.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 99:

                popupText1.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText2.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText3.setTextColor(getResources().getColor(R.color.co_main_zi));
                popupText4.setTextColor(getResources().getColor(R.color.ly_system_color));
                break;
            default:
                break;
        }

    }

    /**
     * Created on the thread that constructs the fragment, so handleMessage runs on that thread's
     * looper. msg.what is the action code from requestOrders. Appending actions keep the existing
     * rows and replacing actions clear them first. A load-more that returns an empty batch calls
     * loadMoreEnd instead of adding rows.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 3:
                    //加载更多
                    if (fetchedOrders.size() == 0) {
                        adapter.loadMoreEnd();
                    } else {
                        orders.addAll(fetchedOrders);
                        adapter.setNewData(orders);
                    }
                    break;
                case 5:
                    orders.clear();
                    orders.addAll(fetchedOrders);
                    adapter.setNewData(orders);
                    break;
                case 1:
                    //首次加载
                    orders.addAll(fetchedOrders);
                    adapter.setNewData(orders);
                    break;
                case 2 :
                    //刷新或切换时间后重新加载
                    orders.clear();
                    orders.addAll(fetchedOrders);
                    adapter.setNewData(orders);
                    break;
            }
            // Runs after every message, including unknown codes, so the spinner started in
            // onCreateView or by a swipe stops after each successful response.
            refreshLayout.setRefreshing(false);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Needs recyclerView from onCreateView, because the empty view attaches to its parent; the
        // adapter shares the orders list.
        adapter = new HistoryOrderAdapter(orders);
        adapter.setEmptyView(R.layout.ly_empty, (ViewGroup) recyclerView.getParent());
        OrderLoadMoreView loadMoreView = new OrderLoadMoreView();
        adapter.setMoneyType(showType);
        if(showType == 300){
            loadMoreView.setEndViewType(60);
        }else{
            loadMoreView.setEndViewType(7);
        }
        adapter.setLoadMoreView(loadMoreView);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes orders directly, which matches the rows because the adapter
                // shows that same list.
                OrderListBeanTwo historyBean = orders.get(position);
                // For showType 300, orderType picks the bill screen: 0 opens the priced bill with
                // where 2, and any other value opens the no-price bill with where 1. Both screens
                // receive the id, the finish time, the city•address strings and the balance. Other
                // show types copy the order id to the clipboard instead.
                if (showType == 300) {
                    if (historyBean.getOrderType() == 0) {
                        Intent intent = new Intent(getActivity(), OrderBillPriceActivity.class);
                        intent.putExtra("orderId", historyBean.getOrderId());
                        intent.putExtra("where", 2);
                        intent.putExtra("finishTime", historyBean.getFinishTime());
                        intent.putExtra("startAddress",historyBean.getStartCity()+"•"+historyBean.getStartAddress());
                        intent.putExtra("endAddress",historyBean.getEndCity()+"•"+historyBean.getEndAddress());
                        intent.putExtra("balanceAmount",historyBean.getBalanceAmount());
                        startActivity(intent);
                    } else {
                        Intent intent;
                        intent = new Intent(getActivity(), OrderHisBillNoPriceActivity.class);
                        intent.putExtra("orderId", historyBean.getOrderId());
                        intent.putExtra("finishTime", historyBean.getFinishTime());
                        intent.putExtra("startAddress",historyBean.getStartCity()+"•"+historyBean.getStartAddress());
                        intent.putExtra("endAddress",historyBean.getEndCity()+"•"+historyBean.getEndAddress());
                        intent.putExtra("balanceAmount",historyBean.getBalanceAmount());
                        intent.putExtra("where", 1);
                        startActivity(intent);
                    }
                } else {
                    //复制订单号
                    ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("id", historyBean.getOrderId()));
                    ToastUtil.showShort(getActivity(), "订单号已成功复制到粘贴板");
                }
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The field is incremented first so the next page is requested; onError undoes
                // this on failure, so a retry asks for the same page again.
                page++;
                loadOrders(false, page, 3);
            }
        });
        // The first load uses action 1 without a loading dialog, and the spinner set in
        // onCreateView is the indicator. If onCreateView preset today's range, this load is
        // already filtered.
        loadOrders(false, page, 1);
    }

    @Override
    public void onClick(View view) {
        // The selector text opens the popup. Each popup row dismisses it, shows its label, resets
        // the range and page, and reloads page 1 with action 2 and a loading dialog, so the list
        // is replaced.
        switch (view.getId()) {
            case R.id.tv_fragment_select_time:
                showPopup();
                break;
            case R.id.ll_popup_one:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                selectTimeText.setText("今天");
                updateDateRange(1);
                loadOrders(true, 1, 2);
                break;
            case R.id.ll_popup_two:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                selectTimeText.setText("近三天");
                updateDateRange(3);
                loadOrders(true, 1, 2);
                break;
            case R.id.ll_popup_three:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                selectTimeText.setText("近七天");
                updateDateRange(7);
                loadOrders(true, 1, 2);
                break;
            case R.id.ll_popup_four:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                selectTimeText.setText("全部");
                updateDateRange(99);
                loadOrders(true, 1, 2);
                break;
        }
        // Logs the current range after every click, including the tap that only opens the popup.
        LogUtil.logWithTag("OrdersHistoryFragment", startTime + "---" + endTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onCreateView, which depends on both values.
        showType = getArguments().getInt("showType");
        timeSelect = getArguments().getInt("time_select");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.history_fragment, container, false);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_order_history_fragment);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(mLayoutManager);
        statusView = (StatusManageView) rootView.findViewById(R.id.statusmanageview_history);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.ly_system_color);
        // The spinner starts before the first load; handler or onError turns it off.
        refreshLayout.setRefreshing(true);
        selectLayout = (RelativeLayout) rootView.findViewById(R.id.ll_fragment_select);
        selectTimeText = (TextView) rootView.findViewById(R.id.tv_fragment_select_time);
        selectTimeText.setOnClickListener(this);
        if (showType == 300) {
            selectLayout.setVisibility(View.VISIBLE);
        } else {
            selectLayout.setVisibility(View.VISIBLE);
        }
        triangleImage = (ImageView) rootView.findViewById(R.id.iv_fragment_select_triangle);
        // With timeSelect 1 and showType 300 the filter starts at today, so the first load in
        // onActivityCreated sends today's dates; otherwise no range is sent and timeRange stays 0.
        if (timeSelect == 1 && showType == 300) {
            timeRange = 1;
            selectTimeText.setText("今天");
            updateDateRange(1);
        }
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onRefresh() {
        // A swipe resets paging and reloads page 1 with action 2 and the current date range, so
        // the list is replaced rather than appended.
        page = 1;
        loadOrders(false, 1, 2);
    }

}
