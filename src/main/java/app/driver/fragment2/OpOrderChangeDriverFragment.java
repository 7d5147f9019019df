/*
 * Lists orders awaiting reassignment in one of three modes chosen by the showType argument:
 * whitelist orders, timed-out orders, or abnormal call alerts. loadOrders fetches one page from
 * the server, parses it into pageData and posts a message number to the handler. The handler
 * merges pageData into the shared orders list in the way that number selects: first load, refresh,
 * load more or silent replace. onResume and the timer restart from page 1, swipe refresh rebuilds
 * the adapter, and the adapter's load-more callback advances the page. In alert mode a timer
 * reloads every three minutes, and each handled message posts the current order count over
 * EventBus.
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
import com.ly.domestic.driver.bean.EventBusOrderBean;
import com.ly.domestic.driver.op.OP_DriverListActivity2;
import com.ly.domestic.driver.op.OP_DriverPickupOrdersActivity;
import com.ly.domestic.driver.op.OP_OrderInfoActivity;
import com.ly.domestic.driver.op.adapter.OP_OrderChangeDriverAdapter;
import com.ly.domestic.driver.op.bean.OPOrderChangeDriverBean;
import com.ly.domestic.driver.view.CustomLoadMoreView;
import com.ly.domestic.driver.view.StatusManageView;

import app.util.ClipboardUtil;
import app.util.LogUtil;
import app.util.ApiRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 运营改派页面fragment
 */
public class OpOrderChangeDriverFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {


    //空白缺省页
    private StatusManageView statusView;

    //刷新
    private SwipeRefreshLayout refreshLayout;


    private RecyclerView orderList;

    /**
     * Created only for showType 2 and cancelled in onDestroy.
     */
    private Timer refreshTimer;
    /**
     * The list the adapter shows and the click callbacks index by position. Only the handler and
     * the reload paths change it.
     */
    private ArrayList<OPOrderChangeDriverBean> orders = new ArrayList<>();
    private OP_OrderChangeDriverAdapter orderAdapter;

    /**
     * Page to request next. Load-more advances it, and it is rolled back if that request fails.
     */
    private int page = 1;
    /**
     * Result of the last successful request, read by the handler after loadOrders posts its
     * message.
     */
    private List<OPOrderChangeDriverBean> pageData = new ArrayList<>();
    private int showType = 0;//0:白名单订单（今日待接单） 1：超时订单（待接单），2：外呼异常订单;


    /**
     *  初始化 Adapter
     */
    private void initAdapter() {
        // Each call creates a fresh adapter, so the refresh path in handler case 2 also resets the
        // load-more state. The listeners below read orders, not the adapter's data.
        orderAdapter = new OP_OrderChangeDriverAdapter(R.layout.op_item_order_changedriver);
        orderAdapter.setLoadMoreView(new CustomLoadMoreView());
        orderAdapter.setMode(showType);
        orderAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Exceptions such as an out-of-range position are logged instead of crashing the
                // screen.
                try {
                    //点击item ,跳转订单详情界面
                    OPOrderChangeDriverBean driverBean = orders.get(position);
                    Intent intent = new Intent(getActivity(), OP_OrderInfoActivity.class);
                    intent.putExtra("orderId", driverBean.getId());//orderId
                    intent.putExtra("tag", "change_driver");
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logWithTag("OP_OrderChangeDriverFragment", e.toString());
                }
            }
        });
        orderAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    int viewId = view.getId();
                    switch (viewId) {
                        case R.id.tv_op_item_order_list_orderId://点击orderId复制
                            OPOrderChangeDriverBean driverBean = orders.get(position);
                            ClipboardUtil.copyToClipboard(getActivity(), driverBean.getId());
                            break;
                        case R.id.search_order://查看司机接单记录
                            Intent intent1 = new Intent(getContext(), OP_DriverPickupOrdersActivity.class);
                            intent1.putExtra("driverId",orders.get(position).getDriverId());
                            startActivity(intent1);
                            break;
                        case R.id.change_btn://改派
                            Intent intent = new Intent(getContext(), OP_DriverListActivity2.class);
                            int type = showType == 0 ? 1 : 2;//1：白名单 2：其他
                            intent.putExtra("type", type);
                            intent.putExtra("orderId", orders.get(position).getId());
                            startActivity(intent);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.logWithTag("OP_OrderChangeDriverFragment", e.toString());
                }
            }
        });
        orderAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Incremented before the request. onError sets it back to page - 1 if that request
                // fails, so a retry asks for the same page. Example: page 3 fails, page returns to
                // 2, and the next load-more asks for 3 again.
                page++;
                loadOrders(false, page, 3);
            }
        });
    }

    /**
     * 请求改派页面订单列表
     *
     * @param isShowDialog  true:加载框 其他：不加载动画
     * @param page          请求页码
     * @param handlerMsgNum handler msg num
     */
    private void loadOrders(boolean isShowDialog, final int page, final int handlerMsgNum) {
        ApiRequest orderRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // With nothing loaded yet, a data string under three characters counts as empty:
                // both "" and "[]" qualify. Message 0 matches no handler case, so only the alert
                // count is posted. If orders are already shown, a short response takes the else
                // branch with an empty pageData, which ends load-more in case 3 or clears the list
                // in case 2.
                if(jsonObject.optString("data").length()<3&&orders.size()<1){
                    orderList.setVisibility(View.GONE);
                    statusView.setStatus(201);//还没有加入订单
                    handler.sendEmptyMessage(0);
                }else {
                    // orders got its elements through addAll, so clearing the previous page's list
                    // does not empty orders.
                    pageData.clear();
                    Gson gson = new Gson();
                    pageData = gson.fromJson(jsonObject.optString("data"),
                            new TypeToken<ArrayList<OPOrderChangeDriverBean>>() {
                            }.getType());
                    // Gson returns null for an empty or null data string. An empty list keeps the
                    // handler's size and addAll calls valid.
                    if (pageData == null) {
                        pageData = new ArrayList<>();
                    }
                    statusView.setStatus(40);
                    orderList.setVisibility(View.VISIBLE);
                    // The handler applies pageData according to handlerMsgNum.
                    handler.sendEmptyMessage(handlerMsgNum);
                }
                //刷新监听关闭
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onError() {
                // A failed load-more keeps the shown list and rolls back the page. Any other
                // failure hides the list and shows the error status.
                if (handlerMsgNum == 3) {//上拉加载失败
                    OpOrderChangeDriverFragment.this.page = page - 1;
                    orderAdapter.loadMoreFail();
                } else {
                    orderList.setVisibility(View.GONE);
                    statusView.setStatus(404);
                }
                //刷新监听关闭
                refreshLayout.setRefreshing(false);
            }
        };
        orderRequest.addParam("page", "" + page);
        orderRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/order/wait/list");
        // Alert mode sends type 0 and the other modes send their own number. The flag added below
        // tells the modes apart.
        orderRequest.addParam("type", showType==2?"0":""+showType);
        if (showType == 0) {//0:白名单订单（今日待接单）
            orderRequest.addParam("isWhiteList", "true");//白名单
        } else if (showType == 1) {//,1：超时订单（待接单）;
            orderRequest.addParam("isPickUp", "true");//超时
        } else if (showType == 2) {//,异常提醒
            orderRequest.addParam("isWarn", "true");//异常提醒
        }

        orderRequest.request(getActivity(), isShowDialog);
    }

    /**
     * Handler() binds to the looper of the thread that constructs the fragment. loadOrders'
     * callbacks post here instead of changing orders directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://首次加载
                    // Appends instead of replacing, since both callers of message 1 (onResume and
                    // the timer) clear orders first and so nothing is duplicated.
                    orders.addAll(pageData);
                    orderAdapter.setNewData(orders);
                    // Setting the adapter here is needed because onActivityCreated creates it but
                    // never attaches it to orderList.
                    orderList.setAdapter(orderAdapter);
                    break;
                case 2://hander 刷新,初始化adapter
                    orders.clear();
                    orders.addAll(pageData);
                    // A new adapter and listeners are reattached, so load-more state set by
                    // loadMoreEnd or loadMoreFail on the old adapter does not carry over.
                    initAdapter();//刷新是，加载更多的代码监听
                    orderAdapter.setNewData(orders);
                    orderList.setAdapter(orderAdapter);
                    break;
                case 3://上拉加载
                    // An empty page marks the end of paging. Otherwise the page is appended and
                    // the same list is handed to the adapter again.
                    if (pageData.size() == 0) {
                        orderAdapter.loadMoreEnd();
                    } else {
                        orders.addAll(pageData);
                        orderAdapter.setNewData(orders);
                    }
                    break;
                case 5://刷新列表，不滚动加入订单
                    orders.clear();
                    orders.addAll(pageData);
                    orderAdapter.setNewData(orders);
                    break;
                default:
                    break;
            }
            // Runs after every message, including 0. Alert mode posts the list size as text, for
            // example 4 orders give 异常提醒(4).
            if (showType == 2) {
                EventBusOrderBean bean = new EventBusOrderBean();
                bean.setOrderId("异常提醒(" + orders.size() + ")");
                EventBus.getDefault().post(bean);
            }
        }
    };

    public static OpOrderChangeDriverFragment newInstance(int showType) {
        OpOrderChangeDriverFragment opOrderChangeDriverFragment = new OpOrderChangeDriverFragment();
        Bundle arguments = new Bundle();
        // onCreate reads showType back from these arguments, so the fragment must be built through
        // this factory.
        arguments.putInt("showType", showType);
        opOrderChangeDriverFragment.setArguments(arguments);
        return opOrderChangeDriverFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initAdapter();
        // Only alert mode polls, and the null check keeps a single timer if onActivityCreated runs
        // again. 3*60*1000 is 180000 ms, used both as the first delay and as the period.
        if(showType==2&&refreshTimer==null){
            refreshTimer = new Timer();
            refreshTimer.schedule(refreshTask, 3*60*1000, 3*60*1000);//3分钟后开始，每三分钟轮询一次
        }

    }


    /**
     * Runs on the Timer's own thread and hands the reload to the main thread. It restarts from
     * page 1 with a first-load merge.
     */
    private TimerTask refreshTask = new TimerTask() {
        public void run() {
            handler.post(new Runnable() {
                public void run() {
                    // Clearing first lets message 1 append without duplicates. It also makes an
                    // empty response show the no-orders status.
                    orders.clear();
                    orderAdapter.notifyDataSetChanged();
                    page = 1;
                    loadOrders(true, page, 1);
                }
            });
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before onActivityCreated, which uses showType to decide on the timer and to set the
        // adapter's mode.
        showType = getArguments().getInt("showType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.op_order_changedriver_fragment, container, false);
        orderList = (RecyclerView) view.findViewById(R.id.rv);

        //刷新
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.ly_orderlist_top_line);
        // The spinner stays on until the first loadOrders callback turns it off.
        refreshLayout.setRefreshing(true);
        LinearLayoutManager linearlayoutManager = new LinearLayoutManager(getActivity());
        linearlayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        orderList.setLayoutManager(linearlayoutManager);
        statusView = (StatusManageView)view.findViewById(R.id.statusmanageview);
        return view;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the task and, in alert mode, the timer. purge drops the cancelled task from the
        // timer's queue.
        refreshTask.cancel();
        if(showType==2&&refreshTimer!=null){
            refreshTimer.cancel();
            refreshTimer.purge();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume restarts from page 1 with the dialog shown and message 1, dropping pages
        // loaded by scrolling.
        orders.clear();
        orderAdapter.notifyDataSetChanged();
        page = 1;
        loadOrders(true, page, 1);
    }

    @Override
    public void onRefresh() {
        // orders is not cleared here, so an empty response with orders on screen takes the else
        // branch, and handler case 2 then empties the list.
        page = 1;
        loadOrders(false, page, 2);
    }
}
