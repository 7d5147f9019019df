/*
 * Shows the pending orders kept in the local database and switches between the order list, an
 * empty-state panel and a status view. onResume registers the fragment as the activity's status
 * listener and calls loadOrders. loadOrders either rebuilds the list from the database or asks the
 * server for driver info, whose callback picks the view through updateViewByStatus. EventBus
 * pushes add new orders at the head of the list or remove orders by id, and removals are posted to
 * the handler as what-3 messages. The single orders list is shared by the adapter, the handler and
 * every method that chooses what to show.
 */
package app.fragment;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.OrderListActivity;
import com.ly.domestic.driver.adapter.OrderWaitAdapter;
import com.ly.domestic.driver.bean.EventBusOrderBean;
import com.ly.domestic.driver.green.entity.JPushOrderListBean;
import com.ly.domestic.driver.view.StatusManageView;

import app.base.BaseFragment;
import app.util.ApiRequest;
import app.util.LogUtil;

import app.listener.ConfirmListener;

import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Implements ConfirmListener so the hosting activity can report the dispatch switch value, and
 * OnRefreshListener so a pull gesture re-queries driver info.
 */
public class WaitOrderFragment extends BaseFragment implements ConfirmListener, SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout emptyLayout;
    private RelativeLayout emptyPanel;
    private ImageView emptyOffIcon;
    private TextView emptyOffText;

    private TextView emptyText;
    private ImageView loadingIcon;
    /**
     * Passed to the adapter on every construction and setNewData call, so each clear, add and
     * remove here changes the rows the adapter draws.
     */
    private List<JPushOrderListBean> orders = new ArrayList<>();
    private RecyclerView orderList;
    private OrderWaitAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Last value given to onConfirm; only 0 and 1 change the empty panel's contents in
     * updateViewByStatus.
     */
    private int dispatchStatus;
    private StatusManageView statusView;
    /**
     * Snapshot of the last full database load, including rows that were deleted as expired during
     * that load.
     */
    private List<JPushOrderListBean> dbOrders;

    // what 3: remove the item at arg1
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The adapter is notified before the row is removed, and the range count uses the size
            // before removal. Example: with 5 orders and arg1 2, rows 2 to 4 are re-bound (count
            // 3) and then the third order is dropped. The size check means an index already past
            // the end removes nothing.
            if (msg.what == 3) {
                adapter.notifyItemRemoved(msg.arg1);
                adapter.notifyItemRangeChanged(msg.arg1, orders.size() - msg.arg1);
                if (orders.size() > msg.arg1) {
                    orders.remove(msg.arg1);
                }

                // When the fragment is detached the view refresh is skipped. A missing regStatus
                // reads as 0, which takes updateViewByStatus's status-view branch.
                if (getActivity() != null) {
                    updateViewByStatus(getPrefs().getInt("regStatus", 0), "");
                }
                LogUtil.logWithTag("wait", "删除item=" + msg.arg1);
            }
        }
    };

    public static WaitOrderFragment newInstance() {
        WaitOrderFragment fragment = new WaitOrderFragment();
        return fragment;
    }

    /**
     * Clears orders and refills it from every stored row, reusing or creating the adapter. The
     * empty-state choice here is driven by the isOpenCar preference, not by dispatchStatus.
     */
    private void refreshOrderList() {

        orders.clear();
        dbOrders = DomesticApplication.getInstance().getDaoSession().loadAll(JPushOrderListBean.class);
        // Push time and remind window are both in seconds. Example: pushed at 1000 with remind 60,
        // at now 1070 the gap is 70 > 60 and the row is deleted; at now 1060 the gap equals 60 and
        // the order is kept.
        long now = System.currentTimeMillis() / 1000;
        // stored orders past their remind time are deleted, the rest are shown
        for (int i = 0; i < dbOrders.size(); i++) {
            if (now - dbOrders.get(i).getPushTime() > dbOrders.get(i).getRemindSecd()) {
                DomesticApplication.getInstance().getDaoSession().getJPushOrderListBeanDao().delete(dbOrders.get(i));
            } else {
                orders.add(dbOrders.get(i));
            }
        }

        if (adapter == null) {
            adapter = new OrderWaitAdapter(R.layout.item_order_list_wait_two, orders);
            adapter.openLoadAnimation();
            orderList.setAdapter(adapter);
        } else {
            adapter.setNewData(orders);
        }

        if (orders.size() > 0) {
            orderList.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            statusView.setStatus(40);
        } else {
            orderList.setVisibility(View.GONE);
            statusView.setStatus(40);
            emptyLayout.setVisibility(View.VISIBLE);
            // If isOpenCar is missing (default 2) or holds any value other than 0 or 1, the empty
            // panel keeps whatever contents it had before.
            if (getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("isOpenCar", 2) == 1) {
                emptyPanel.setVisibility(View.VISIBLE);
                emptyOffIcon.setVisibility(View.GONE);
                emptyOffText.setVisibility(View.GONE);
                Glide.with(getActivity()).load(R.drawable.ly_order_wait_round).into(loadingIcon);
                emptyText.setText("系统正在为您派单，请稍等...");
            } else if (getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("isOpenCar", 2) == 0) {
                emptyPanel.setVisibility(View.GONE);
                emptyOffIcon.setVisibility(View.VISIBLE);
                emptyOffText.setVisibility(View.VISIBLE);
                emptyText.setText("暂无待接订单");
                emptyOffText.setVisibility(View.VISIBLE);
                emptyOffText.setText("点击打开上方“接单”开关，一大批新订单马上就来~");
                Glide.with(getActivity()).load(R.drawable.ly_order_list_wait_empty_off).into(emptyOffIcon);
            }
        }
    }

    /**
     * Only a stored regStatus of 1000 reads the local list. Any other value, including a missing
     * key (0), goes to the server, whose reply sets the view and may store 1000 for later calls.
     */
    private void loadOrders() {
        int regStatus = getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("regStatus", 0);

        if (regStatus != 1000) {
            requestDriverInfo(false);
        } else {
            refreshOrderList();
        }
    }

    /**
     * Three outcomes. Status 1000 shows the list or the empty panel, depending on orders size and
     * dispatchStatus. Status 10000 shows status view state 41 with the given message. Every other
     * value shows status view state 10000.
     */
    private void updateViewByStatus(int status, String message) {
        if (status == 1000) {
            if (orders.size() < 1) {
                orderList.setVisibility(View.GONE);
                statusView.setStatus(40);
                emptyLayout.setVisibility(View.VISIBLE);
                // dispatchStatus is 0 until onConfirm runs, so the switch-off prompt shows
                // by default.
                if (dispatchStatus == 1) {
                    emptyPanel.setVisibility(View.VISIBLE);
                    emptyOffIcon.setVisibility(View.GONE);
                    emptyOffText.setVisibility(View.GONE);
                    Glide.with(getActivity()).load(R.drawable.ly_order_wait_round).into(loadingIcon);
                    emptyText.setText("系统正在为您派单，请稍等...");
                } else if (dispatchStatus == 0) {
                    emptyPanel.setVisibility(View.GONE);
                    emptyOffIcon.setVisibility(View.VISIBLE);
                    emptyOffText.setVisibility(View.VISIBLE);
                    emptyText.setText("暂无待接订单");
                    emptyOffText.setVisibility(View.VISIBLE);
                    emptyOffText.setText("点击打开上方“接单”开关，一大批新订单马上就来~");
                    Glide.with(getActivity()).load(R.drawable.ly_order_list_wait_empty_off).into(emptyOffIcon);
                }
            } else {
                orderList.setVisibility(View.VISIBLE);
                statusView.setStatus(40);
                emptyLayout.setVisibility(View.GONE);
            }
        } else if (status == 10000) {
            orderList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            statusView.setStatus(41);
            statusView.setVerifyMessage(message);
        } else {
            orderList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            statusView.setStatus(10000);
        }
    }


    @Override
    public void onConfirm(String status) {
        // Integer.valueOf throws NumberFormatException on non-numeric text before any view
        // changes. The parsed value is kept for later updateViewByStatus calls.
        dispatchStatus = Integer.valueOf(status);
        int regStatus = getPrefs().getInt("regStatus", 0);

        // Makes the same layout decision as updateViewByStatus with status 1000. Here, though,
        // registration comes from preferences and the empty panel is chosen by comparing the raw
        // string.
        if (regStatus == 1000) {
            if (orders.size() < 1) {
                orderList.setVisibility(View.GONE);
                statusView.setStatus(40);
                emptyLayout.setVisibility(View.VISIBLE);
                if (status.equals("1")) {
                    emptyPanel.setVisibility(View.VISIBLE);
                    emptyOffIcon.setVisibility(View.GONE);
                    emptyOffText.setVisibility(View.GONE);
                    Glide.with(getActivity()).load(R.drawable.ly_order_wait_round).into(loadingIcon);
                    emptyText.setText("系统正在为您派单，请稍等...");
                } else if (status.equals("0")) {
                    emptyPanel.setVisibility(View.GONE);
                    emptyOffIcon.setVisibility(View.VISIBLE);
                    emptyOffText.setVisibility(View.VISIBLE);
                    emptyText.setText("暂无待接订单");
                    emptyOffText.setVisibility(View.VISIBLE);
                    emptyOffText.setText("点击打开上方“接单”开关，一大批新订单马上就来~");
                    Glide.with(getActivity()).load(R.drawable.ly_order_list_wait_empty_off).into(emptyOffIcon);
                }
            } else {
                orderList.setVisibility(View.VISIBLE);
                statusView.setStatus(40);
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            orderList.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            statusView.setStatus(10000);
        }
    }

    /**
     * Scans from the end and stops at the first match, so when ids repeat only the last occurrence
     * is removed; if no id matches, nothing is sent. The list changes later, when the handler
     * processes the message.
     */
    private void removeOrder(String orderId) {
        int len = orders.size();
        for (int i = len - 1; i >= 0; i--) {
            if (orders.get(i).getOrderId().equals(orderId)) {
                Message message = handler.obtainMessage();
                message.what = 3;
                message.arg1 = i;
                handler.sendMessage(message);
                break;
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Binds the views and the vertical layout manager only; the adapter is attached in
        // onActivityCreated. The off-state hint text starts blank.
        View view = inflater.inflate(R.layout.fragment_wait, container, false);
        orderList = (RecyclerView) view.findViewById(R.id.rv_fragment_wait);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        refreshLayout.setColorSchemeResources(R.color.ly_system_color);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager gridManager = new LinearLayoutManager(getActivity());
        gridManager.setOrientation(RecyclerView.VERTICAL);
        orderList.setLayoutManager(gridManager);

        emptyLayout = (LinearLayout) view.findViewById(R.id.ll_fragment_wait_new_empty);
        emptyPanel = (RelativeLayout) view.findViewById(R.id.rl_order_list_wait_empty_on);
        emptyOffIcon = (ImageView) view.findViewById(R.id.iv_order_list_wait_empty_off);
        loadingIcon = (ImageView) view.findViewById(R.id.iv_fragment_wait_round);
        emptyOffText = (TextView) view.findViewById(R.id.tv_fragment_wait_empty_zi_off);
        emptyOffText.setText("");
        emptyText = (TextView) view.findViewById(R.id.tv_fragment_wait_empty_zi);
        statusView = (StatusManageView) view.findViewById(R.id.statusmanageview_wait);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // An existing adapter is kept when the view is recreated, so it still wraps the shared
        // orders list; it is then attached to the new RecyclerView.
        if (adapter == null) {
            adapter = new OrderWaitAdapter(R.layout.item_order_list_wait_two, orders);
            adapter.openLoadAnimation();
        }
        orderList.setAdapter(adapter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered from onCreate to onDestroy, so events arrive even while no view exists; the
        // order-push handler checks getView for that case.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(JPushOrderListBean eventBusOrderBean) {
        // The newest push goes first. It is stored before the view check, so it stays in memory
        // even when no view exists yet.
        orders.add(0, eventBusOrderBean);
        if (getView() == null) {
            return;
        }
        if (orders.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
            statusView.setStatus(40);
            orderList.setVisibility(View.VISIBLE);
            if (adapter != null) {
                adapter.setNewData(orders);
            } else {
                // Creates the layout manager and adapter on demand when a push arrives and no
                // adapter exists yet.
                LinearLayoutManager gridManager = new LinearLayoutManager(getActivity());
                gridManager.setOrientation(RecyclerView.VERTICAL);
                orderList.setLayoutManager(gridManager);
                adapter = new OrderWaitAdapter(R.layout.item_order_list_wait_two, orders);
                orderList.setAdapter(adapter);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(EventBusOrderBean eventBusOrderBean) {
        // Removal by id goes through removeOrder, which posts the index to the handler.
        removeOrder(eventBusOrderBean.getOrderId());
    }

    @Override
    public void onResume() {
        super.onResume();
        ((OrderListActivity) getActivity()).setStatusListener(this);
        loadOrders();
        // An id saved under acceptOrder is removed from the list once and then cleared with
        // commit, so later resumes do not repeat it. This runs after loadOrders, so a list just
        // rebuilt from the database is the one searched.
        if (!getPrefs().getString("acceptOrder", "").equals("")) {
            removeOrder(getPrefs().getString("acceptOrder", ""));
            getPrefs().edit().putString("acceptOrder", "").commit();
        }

    }

    /**
     * The flag is passed both to setShowError and as the second request argument; every caller in
     * this class passes false.
     */
    private void requestDriverInfo(final boolean b) {
        final String tag = "https://car.service.example/internalCarMerchantAppApi/v1/driver/driver/driverInfo";
        ApiRequest request = new ApiRequest() {
            @Override
            public void onError() {
                Message message = handler.obtainMessage();
                message.what = 6;
                message.arg1 = 404;
                handler.sendMessage(message);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (getActivity() == null) {
                    return;
                }
                JSONObject dataObject = result.optJSONObject("data");
                JSONObject driverObject = dataObject.optJSONObject("driverInfo");
                // A missing status defaults to 0, which takes updateViewByStatus's last branch.
                // Only status 1000 is written back to regStatus, which lets later loads read the
                // database instead; other statuses leave the stored value unchanged.
                updateViewByStatus(driverObject.optInt("status", 0), driverObject.optString("validMessage"));
                if (driverObject.optInt("status") == 1000) {
                    getActivity().getSharedPreferences("config", Context.MODE_PRIVATE)
                            .edit()
                            .putInt("regStatus", driverObject.optInt("status"))
                            .commit();
                }
                // Stops the pull-to-refresh spinner, but only while attached, because the early
                // return above skips this line.
                refreshLayout.setRefreshing(false);
            }
        };

        request.cancelTag(tag);
        request.setShowError(b);
        request.request(getActivity(), b);
    }

    @Override
    public void onRefresh() {
        // A pull re-queries driver info only and does not rebuild the list from the database; a
        // status of 1000 then shows the current list or the empty panel.
        requestDriverInfo(false);
    }

}
