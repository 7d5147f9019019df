/*
 * Shows a paged list of orders loaded by a remote request, with pull-to-refresh, load-more paging
 * and a drop-down popup for choosing a sort order or product type. Three shared fields form every
 * list query: pageIndex, sortType and productId. Every filter tap and refresh resets pageIndex to
 * 1 before calling loadOrders, and load-more increments it. loadOrders replaces orderList on a
 * first load or refresh but appends on a page, and its onError undoes a failed page step. Tapping
 * an order first requests that order's detail, and OrderInfoActivity opens only if the request
 * succeeds. onCreate builds the views and the adapter before the first load, and every resume
 * after the first reloads page one.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderHallBean;
import com.ly.domestic.driver.miaozou.adapter.OrderHallAdapter;
import com.ly.domestic.driver.view.CustomLoadMoreView;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click listener for the title bar, both filter tabs and every option in the popup
 * header, and as the refresh listener for the swipe layout.
 */
public class OrderHallActivity extends HomeActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
    private TextView titleText;
    private RelativeLayout titleBar;

    /**
     * One-based page number, sent as the current parameter. It is reset to 1 before each first
     * load, filter change or refresh, and load-more steps it forward.
     */
    private int pageIndex = 1;
    /**
     * Backing data for the adapter. A first load or refresh assigns a newly parsed list here and
     * hands it to setNewData; a page load appends to the existing list.
     */
    private ArrayList<OrderHallBean> orderList = new ArrayList<>();
    private OrderHallAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private RecyclerView recyclerView;
    /**
     * Sort choice sent as sortType: 0, 1 or 2 for the three left options, in order.
     * bindFilterItems highlights the option that matches it.
     */
    private int sortType = 0;
    /**
     * Product filter sent as productId: 0 for all types, or 11 to 15 for the right-hand options.
     * bindFilterItems highlights the option that matches it.
     */
    private int productId = 0;
    /**
     * Stays null until a tab is first tapped. After that it is created once and reused for every
     * later show.
     */
    private PopupWindow filterPopup;
    private LinearLayout leftTab;
    private LinearLayout rightTab;
    private TextView leftTabText;
    private TextView rightTabText;
    private ImageView leftArrow;
    private ImageView rightArrow;
    private LinearLayout topLayout;

    /**
     * Points the tapped tab's arrow up. Position 1 means the left tab and any other value means
     * the right tab; the popup's dismiss listener turns both arrows back.
     */
    private void updateArrow(int position){
        if (position == 1){
            leftArrow.setImageDrawable(getResources().getDrawable(R.drawable.ly_order_history_up));
        }else {
            rightArrow.setImageDrawable(getResources().getDrawable(R.drawable.ly_order_history_up));
        }

    }

    private void dismissFilter(){
        // Does nothing if no tab has been tapped yet, because the popup is created on first show.
        if (filterPopup != null){
            filterPopup.dismiss();
        }
    }

    /**
     * 查询订单详情
     *
     * @param orderId 订单id
     */
    private void loadOrderDetail(final String orderId) {
        // On success the response body is ignored and the info screen opens with the id and the
        // fixed statusId and where extras. On error the list quietly reloads from page 1 (type 2)
        // instead.
        ApiRequest request = new ApiRequest(){
            @Override
            public void onError() {
                pageIndex = 1;
                loadOrders(2);
            }

            @Override
            public void onSuccess(JSONObject response) {
                Intent intent = new Intent(OrderHallActivity.this, OrderInfoActivity.class);
                intent.putExtra("orderId", orderId);
                intent.putExtra("statusId", 10);
                intent.putExtra("where", 1);
                startActivity(intent);
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/detail");

        request.addParam("orderId", orderId);
        request.addParam("getInfo", "1");
        // The true here is the same loading flag that loadOrders sets to true only for type 1.
        request.request(this, true);
    }

    private View headerView;
    /**
     * Inflated once and cached. This header is both the popup's content and the holder of every
     * filter option, so bindFilterItems and showFilterPopup must work on this one instance.
     */
    private View getHeaderView(){
        if (headerView == null){
            headerView = getLayoutInflater().inflate(R.layout.item_order_hall_top, null);
        }
        return headerView;
    }

    /**
     * Runs from onCreate, and again from a successful load if adapter is still null. The empty
     * view is attached to the RecyclerView's parent, so initViews must have run first.
     */
    private void setupAdapter(){
        adapter = new OrderHallAdapter(orderList);
        adapter.setEmptyView(R.layout.ly_order_hall_empty, (ViewGroup)recyclerView.getParent());
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Reads orderList by the clicked position, so orderList must hold the same orders
                // the adapter is showing; loadOrders keeps this true by passing each new list to
                // setNewData.
                OrderHallBean orderHallBean = orderList.get(position);
                loadOrderDetail(orderHallBean.getOrderId());
            }
        });
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page advances before the request is made. If the page fails, loadOrders'
                // onError steps it back; for example, a failure on page 3 returns pageIndex to 2.
                pageIndex++;
                loadOrders(3);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * @param type 1 首次加载或筛选（显示加载框），2 刷新，3 分页
     */
    private void loadOrders(final int type){

        // Only a first load or filter change (type 1) asks the request for a loading indicator. A
        // refresh already shows the swipe spinner, and a page load shows the load-more footer.
        boolean showLoading;
        if (type == 1) {
            showLoading = true;
        } else {
            showLoading = false;
        }

        ApiRequest request = new ApiRequest(){
            @Override
            public void onError() {
                // A failed load stops the refresh spinner and leaves the list as it was; a failed
                // page also steps pageIndex back and marks the footer failed so it can be retried.
                swipeRefresh.setRefreshing(false);
                if (type == 3) {
                    pageIndex--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();
                // Builds the adapter lazily in case none exists yet when a response arrives.
                if (adapter  == null){
                    setupAdapter();
                }

                switch (type) {
                    case 3://分页
                        // Parses the data field as a list of beans and appends it after the orders
                        // already loaded.
                        List<OrderHallBean> orderHallBeen = gson.fromJson(response.optString("data"),
                                new TypeToken<ArrayList<OrderHallBean>>() {}.getType());
                        orderList.addAll(orderHallBeen);
                        LogUtil.logWithTag("initData",orderHallBeen.size() + "");
                        // An empty page ends paging with loadMoreEnd and leaves pageIndex on that
                        // empty page's number. A non-empty page hands the longer list back to the
                        // adapter. For example, pages 1 and 2 with 10 orders each, then an empty
                        // page 3, leave 20 orders and pageIndex at 3.
                        if (orderHallBeen.size() < 1) {
                            adapter.loadMoreEnd();
                            LogUtil.logWithTag("initDatainitDatainitData",orderHallBeen.size() + "");
                        } else {
                            adapter.setNewData(orderList);
                        }

                        break;
                    default://刷新或重新加载
                        // For a first load or refresh, the parsed list replaces orderList entirely
                        // and drops earlier pages, so callers set pageIndex to 1 beforehand.
                        orderList = gson.fromJson(response.optString("data"),
                                new TypeToken<ArrayList<OrderHallBean>>() {}.getType());
                        adapter.setNewData(orderList);

                        break;
                }
                // Stops the pull-to-refresh spinner after every successful load, page loads
                // included.
                swipeRefresh.setRefreshing(false);
            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/dispatchPoll");
        // The page number and both filters are all sent as decimal strings, read at the moment the
        // request is built.
        request.addParam("current", pageIndex + "");
        request.addParam("sortType", sortType + "");
        request.addParam("productId", productId + "");
        request.request(this, showLoading);
    }

    /**
     * These views are looked up in the cached header on every bindFilterItems call. leftPanel
     * holds the sort options, rightPanel holds the product options, and a tap on allPanel closes
     * the popup.
     */
    private LinearLayout leftPanel;
    private LinearLayout rightPanel;
    private LinearLayout allPanel;

    /**
     * The three sort options, matching sortType 0, 1 and 2 in order.
     */
    private TextView sortOption1;
    private TextView sortOption2;
    private TextView sortOption3;

    /**
     * The six product options. onClick maps options 1 to 5 to productId 0, 12, 13, 14 and 15, and
     * option 6 to 11.
     */
    private TextView typeOption1;
    private TextView typeOption2;
    private TextView typeOption3;
    private TextView typeOption4;
    private TextView typeOption5;
    private TextView typeOption6;

    /**
     * Shows only the panel for the tapped tab: 1 means left, and any other value means right. It
     * rebinds the click listeners and resets every option in that panel to the unselected colour
     * and background. It then highlights the one option that matches the current sortType or
     * productId.
     */
    private void bindFilterItems(int type) {
        leftPanel = getHeaderView().findViewById(R.id.ll_item_hall_left);
        rightPanel = getHeaderView().findViewById(R.id.ll_item_hall_right);
        allPanel = getHeaderView().findViewById(R.id.ll_item_all);
        leftPanel.setOnClickListener(this);
        rightPanel.setOnClickListener(this);
        allPanel.setOnClickListener(this);
        if (type == 1) {//左边
            leftPanel.setVisibility(View.VISIBLE);
            rightPanel.setVisibility(View.GONE);
            sortOption1 = getHeaderView().findViewById(R.id.tv_item_order_hall_left_1);
            sortOption2 = getHeaderView().findViewById(R.id.tv_item_order_hall_left_2);
            sortOption3 = getHeaderView().findViewById(R.id.tv_item_order_hall_left_3);

            sortOption1.setOnClickListener(this);
            sortOption2.setOnClickListener(this);
            sortOption3.setOnClickListener(this);
            sortOption1.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
            sortOption2.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
            sortOption3.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
            sortOption1.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_no_bg));
            sortOption2.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_no_bg));
            sortOption3.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_no_bg));

            // A sortType outside 0 to 2 matches no case, so all three options stay unselected.
            switch (sortType){
                case 0:
                    sortOption1.setTextColor(getResources().getColor(R.color.ly_system_color));
                    sortOption1.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_yes_bg));
                    break;
                case 1:
                    sortOption2.setTextColor(getResources().getColor(R.color.ly_system_color));
                    sortOption2.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_yes_bg));
                    break;
                case 2:
                    sortOption3.setTextColor(getResources().getColor(R.color.ly_system_color));
                    sortOption3.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_yes_bg));
                    break;
            }

        } else {//右边
            leftPanel.setVisibility(View.GONE);
            rightPanel.setVisibility(View.VISIBLE);

            typeOption1 = getHeaderView().findViewById(R.id.tv_item_order_hall_right_1);
            typeOption2 = getHeaderView().findViewById(R.id.tv_item_order_hall_right_2);
            typeOption3 = getHeaderView().findViewById(R.id.tv_item_order_hall_right_3);
            typeOption4 = getHeaderView().findViewById(R.id.tv_item_order_hall_right_4);
            typeOption5 = getHeaderView().findViewById(R.id.tv_item_order_hall_right_5);
            typeOption6 = getHeaderView().findViewById(R.id.tv_item_order_hall_right_6);

            typeOption1.setOnClickListener(this);
            typeOption2.setOnClickListener(this);
            typeOption3.setOnClickListener(this);
            typeOption4.setOnClickListener(this);
            typeOption5.setOnClickListener(this);
            typeOption6.setOnClickListener(this);

            typeOption1.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
            typeOption2.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
            typeOption3.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));

            typeOption1.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_no_bg));
            typeOption2.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_no_bg));
            typeOption3.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_no_bg));

            typeOption4.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
            typeOption5.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
            typeOption6.setTextColor(getResources().getColor(R.color.pickerview_wheelview_textcolor_center));
            typeOption4.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_no_bg));
            typeOption5.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_no_bg));
            typeOption6.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_no_bg));

            // The cases follow the productId values that onClick assigns, not the option order;
            // option 6 corresponds to 11. A value with no case, such as 16, leaves every option
            // unselected.
            switch (productId){
                case 0:// 综合类型
                    typeOption1.setTextColor(getResources().getColor(R.color.ly_system_color));
                    typeOption1.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_yes_bg));
                    break;
                case 12: //接机
                    typeOption2.setTextColor(getResources().getColor(R.color.ly_system_color));
                    typeOption2.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_yes_bg));
                    break;
                case 13: //送机
                    typeOption3.setTextColor(getResources().getColor(R.color.ly_system_color));
                    typeOption3.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_yes_bg));
                    break;
                case 14: //接站
                    typeOption4.setTextColor(getResources().getColor(R.color.ly_system_color));
                    typeOption4.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_yes_bg));
                    break;
                case 15: //送站
                    typeOption5.setTextColor(getResources().getColor(R.color.ly_system_color));
                    typeOption5.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_yes_bg));
                    break;
                case 11: //普通预约
                    typeOption6.setTextColor(getResources().getColor(R.color.ly_system_color));
                    typeOption6.setBackground(getResources().getDrawable(R.drawable.ly_order_hall_type_yes_bg));
                    break;
            }

        }
    }

    /**
     * Finds and wires only the activity's own views; the filter options inside the header are
     * bound later by bindFilterItems. This must run before setupAdapter, which needs recyclerView
     * and its parent.
     */
    private void initViews(){
        leftTabText = findViewById(R.id.tv_order_hall_left);
        rightTabText = findViewById(R.id.tv_order_hall_right);
        leftArrow = findViewById(R.id.iv_order_hall_left);
        rightArrow = findViewById(R.id.iv_order_hall_right);
        topLayout = (LinearLayout)findViewById(R.id.ll_top);
        leftTab = findViewById(R.id.ll_order_hall_left);
        leftTab.setOnClickListener(this);
        rightTab = findViewById(R.id.ll_order_hall_right);
        rightTab.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title_content);
        titleText.setText("接单大厅");
        titleBar = findViewById(R.id.rl_title_black);
        titleBar.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setColorSchemeResources(
                R.color.ly_system_color);
        swipeRefresh.setOnRefreshListener(this);
    }

    /**
     * Binds and highlights the header for the tapped side and flips that side's arrow, then shows
     * the popup.
     */
    private void showFilterPopup(int type){
        bindFilterItems(type);
        updateArrow(type);

        // The popup and its size are fixed on first show. Its height is the screen height minus
        // the title bar, the tab row and the status bar; for example, a 1920 screen with heights
        // 150, 120 and 60 gives 1590. Later layout changes do not resize it.
        if (filterPopup == null){
            final int titleHeight = titleBar.getHeight();
            final int topHeight = topLayout.getHeight();
            final int height = DomesticApplication.getInstance().getScreenHeight();
            LogUtil.logWithTag("OrderHallActivity", titleHeight + "--" + topHeight + "---" + height + "----" + getStatusBarHeight());
            filterPopup = new PopupWindow(getHeaderView(), ViewGroup.LayoutParams.MATCH_PARENT, height  - titleHeight - topHeight - getStatusBarHeight());
            filterPopup.setAnimationStyle(R.style.popup_window_anim);
            //设置半透明背景
            filterPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#99363636")));
            // Dismissing the popup resets both arrows, whichever tab opened it.
            filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    rightArrow.setImageDrawable(getResources().getDrawable(R.drawable.ly_order_history_t));
                    leftArrow.setImageDrawable(getResources().getDrawable(R.drawable.ly_order_history_t));
                }
            });
        }
        LogUtil.logWithTag("OrderHallActivity", filterPopup.isShowing() + "---");
         // Both tabs anchor the popup to the left tab, so it opens in the same place for either
         // side.
         filterPopup.showAsDropDown(leftTab);

    }

    /**
     * Takes the top edge of the decor view's visible display frame as the status bar height used
     * in the popup's size.
     */
    public int getStatusBarHeight(){
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;
        return statusBarHeight;
    }


    /**
     * A tab tap opens the popup for that side. An option tap stores the option's value, resets
     * pageIndex to 1, closes the popup, relabels the tab and reloads with the loading indicator.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Closes the popup without changing any filter.
            case R.id.ll_item_all://取消
                dismissFilter();
                break;

            case R.id.ll_order_hall_left:
                showFilterPopup(1);
                break;
            case R.id.ll_order_hall_right:
                showFilterPopup(2);
                break;

            case R.id.rl_title_black:
                finish();
                break;


            case R.id.tv_item_order_hall_left_1:
                sortType = 0;
                // pageIndex has to go back to 1 before loadOrders, because loadOrders reads it
                // when building the query; type 1 then replaces the whole list.
                pageIndex = 1;
                dismissFilter();
                leftTabText.setText("智能排序");
                loadOrders(1);
                break;
            case R.id.tv_item_order_hall_left_2:
                sortType = 1;
                pageIndex = 1;
                dismissFilter();
                leftTabText.setText("距离最近");
                loadOrders(1);
                break;
            case R.id.tv_item_order_hall_left_3:
                sortType = 2;
                pageIndex = 1;
                dismissFilter();
                leftTabText.setText("时间最短");
                loadOrders(1);
                break;


            case R.id.tv_item_order_hall_right_1:
                productId = 0;
                pageIndex = 1;
                dismissFilter();
                rightTabText.setText("综合类型");
                loadOrders(1);
                break;
            case R.id.tv_item_order_hall_right_2:
                productId = 12;
                pageIndex = 1;
                dismissFilter();
                rightTabText.setText("接机");
                loadOrders(1);
                break;
            case R.id.tv_item_order_hall_right_3:
                productId = 13;
                pageIndex = 1;
                dismissFilter();
                rightTabText.setText("送机");
                loadOrders(1);
                break;
            case R.id.tv_item_order_hall_right_4:
                productId = 14;
                pageIndex = 1;
                dismissFilter();
                rightTabText.setText("接站");
                loadOrders(1);
                break;
            case R.id.tv_item_order_hall_right_5:
                productId = 15;
                pageIndex = 1;
                dismissFilter();
                rightTabText.setText("送站");
                loadOrders(1);
                break;
            case R.id.tv_item_order_hall_right_6:
                productId = 11;
                pageIndex = 1;
                dismissFilter();
                rightTabText.setText("普通预约");
                loadOrders(1);
                break;

        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: views first, because setupAdapter needs recyclerView; then the adapter;
        // then the first load, with a loading indicator.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_hall_activity);
        initViews();
        setupAdapter();
        loadOrders(1);

    }

    /**
     * Stays false until the first onResume, which follows onCreate's own load and is therefore
     * skipped. Every later resume, such as returning from OrderInfoActivity, reloads page 1.
     */
    private boolean hasResumed2 = false;

    @Override
    protected void onResume() {
        super.onResume();
        if (!hasResumed2) {
            hasResumed2 = true;
        } else {
            pageIndex = 1;
            loadOrders(2);

        }
    }



    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from page 1 and replaces the list. It uses type 2 because the
        // swipe spinner is already showing, so no loading indicator is requested.
        pageIndex = 1;
        loadOrders(2);
    }
}
