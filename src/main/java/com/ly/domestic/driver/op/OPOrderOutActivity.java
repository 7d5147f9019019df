/*
 * Lists orders between a chosen start and end date, page by page, and asks the server to export
 * that range. onCreate fills both dates with today, wires the views and loads page one. The date
 * fields open a shared picker that only updates startTime or endTime, so a new range takes effect
 * only when the refresh button reloads page one. Each list request parses its result into
 * fetchedOrders on success and posts its messageWhat code to the handler, which merges the result
 * into orders on the main thread. The export button sends only the two dates and shows the
 * server's reply message in a dialog.
 */
package com.ly.domestic.driver.op;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.adapter.OP_OrderOutAdapter;
import com.ly.domestic.driver.op.bean.OP_OrderOutBean;
import com.ly.domestic.driver.pickerview.TimePickerView;
import com.ly.domestic.driver.view.CustomLoadMoreView;

import app.base.BaseActivity;

import app.dialog.SingleDialog;

import app.listener.ConfirmListener;

import app.util.ApiRequest;
import app.util.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class OPOrderOutActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleBarLayout;//标题栏布局
    private TextView titleText;//标题文本
    private TextView exportButton;

    /**
     * Both hold yyyy-MM-dd strings, ten characters once set, and are sent unchanged with list and
     * export requests; onCreate sets them to today before the first load.
     */
    private String startTime = "";
    private String endTime = "";
    private RecyclerView recyclerView;
    /**
     * Page number last requested by load-more; reset to 1 on refresh and stepped back by one when
     * a load-more request fails, so the next scroll asks for the same page again.
     */
    private int page = 1; //默认第一页

    /**
     * orders is the list the adapter shows; fetchedOrders holds only the latest parsed page and is
     * replaced by each successful response before the handler copies it in.
     */
    private ArrayList<OP_OrderOutBean> orders = new ArrayList<>();
    private List<OP_OrderOutBean> fetchedOrders = new ArrayList<>();
    private OP_OrderOutAdapter adapter;

    private CustomLoadMoreView loadMoreView; //自定义load more view
    private TextView startDateText;
    private TextView endDateText;
    private TextView upButton;

    /**
     * Created with the activity on the main thread, so request callbacks post here and list
     * changes happen on the UI thread. Code 1 replaces the list and re-attaches the adapter, 3
     * appends a page, and 6 shows the empty error state.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    orders.clear();
                    orders.addAll(fetchedOrders);
                    adapter.setNewData(orders);
                    recyclerView.setAdapter(adapter);
                    break;
                case 2:
                    orders.clear();
                    orders.addAll(fetchedOrders);
                    adapter.setNewData(orders);
                    break;
                case 3:
                    // An empty page means the end: for example page 4 returning [] leaves orders
                    // as it was and tells the adapter there is nothing more to load.
                    orders.addAll(fetchedOrders);
                    if (fetchedOrders.size() < 1) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.setNewData(orders);
                    }
                    break;
                case 6:
                    orders.clear();
                    fetchedOrders.clear();
                    orders.addAll(fetchedOrders);
                    adapter.setNewData(orders);
                    recyclerView.setAdapter(adapter);
                    // arg1 carries the error code (404 from requestOrderPage) to the custom footer
                    // before the footer is marked failed.
                    loadMoreView.setErrorCode(msg.arg1);
                    adapter.loadMoreFail();
                    break;
            }
        }
    };

    /**
     * Passes straight through to requestOrderPage and does not touch the page field, so callers
     * that start over reset it themselves, as the refresh button does.
     */
    private void fetchOrders(final int page, final int messageWhat, boolean showLoading) {
        requestOrderPage(page, messageWhat, showLoading);
    }

    protected void initViews() {
        titleBarLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBarLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("订单导出");

        exportButton = (TextView) findViewById(R.id.tv_op_order_out);
        exportButton.setOnClickListener(this);

        adapter = new OP_OrderOutAdapter(orders);
        // recyclerView must already be found, which onCreate does before calling this, because its
        // parent hosts the empty view.
        adapter.setEmptyView(R.layout.ly_empty, (ViewGroup) recyclerView.getParent());
        adapter.setLoadMoreView(loadMoreView);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The field is bumped before the request; code 3 makes the handler append the
                // result, and onError undoes the increment.
                page++;
                requestOrderPage(page, 3, false);
            }
        });

    }

    /**
     * Sends the current startTime and endTime; on success the server's message field is shown in a
     * one-button dialog whose confirm does nothing more, and failures are silent.
     */
    private void exportOrders() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                SingleDialog singleDialog = new SingleDialog(OPOrderOutActivity.this);
                singleDialog.setContent(json.optString("message"));
                singleDialog.setListener(new ConfirmListener() {
                    @Override
                    public void onConfirm(String tag) {

                    }
                });
                singleDialog.show();
            }

            @Override
            public void onError() {
            }
        };

        // Each request method here cancels by its own endpoint as the tag before building the new
        // request.
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/order/export");
        apiRequest.validate(getToken());
        apiRequest.addParam("startTime", startTime);
        apiRequest.addParam("endTime", endTime);
        apiRequest.request(this, true);
    }

    /**
     * Fetches one page for the current date range. messageWhat decides how the handler merges the
     * result: 1 replaces the list, 3 appends to it. showLoading is false for load-more, so the
     * footer rather than a loading overlay shows progress.
     */
    private void requestOrderPage(final int page, final int messageWhat, boolean showLoading) {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                Gson gson = new Gson();
                // The data field is parsed as a JSON array of orders, and the parsed list replaces
                // fetchedOrders before the handler reads it.
                fetchedOrders = gson.fromJson(json.optString("data"), new TypeToken<ArrayList<OP_OrderOutBean>>() {
                }.getType());
                handler.sendEmptyMessage(messageWhat);
            }

            @Override
            public void onError() {
                // A failed load-more steps the page back and marks the footer failed. Otherwise a
                // failure is reported only while the list is empty.
                if (messageWhat == 3) {
                    OPOrderOutActivity.this.page--;
                    adapter.loadMoreFail();
                }
                // With rows already on screen a failed request leaves them in place; only an empty
                // list switches to the error state with code 404.
                if (orders.size() < 1) {
                    Message msg = handler.obtainMessage();
                    msg.what = 6;
                    msg.arg1 = 404;
                    handler.sendMessage(msg);
                }
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/order/export/list");
        apiRequest.validate(getToken());
        apiRequest.addParam("page", page + "");
        apiRequest.addParam("startTime", startTime);
        apiRequest.addParam("endTime", endTime);
        apiRequest.request(this, showLoading);
    }

    private TimePickerView pickerView;

    /**
     * The picker is built once and reused, but its select listener is replaced on every call. This
     * sends the chosen date to the field named by dateType: 1 for start, anything else for end.
     * Picking a date does not reload the list.
     */
    private void showDatePicker(final TextView textView, final int dateType) {
        if (pickerView == null) {
            pickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
            pickerView.setStartYear(1991);
            pickerView.setTime(new Date());
            pickerView.setCyclic(false);
            pickerView.setCancelable(true);
            pickerView.setTitle("请选择日期");
        }
        pickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                if (dateType == 1) {
                    startTime = formatDate(date);
                } else {
                    endTime = formatDate(date);
                }
                textView.setText(formatDate(date));
            }
        });
        pickerView.show();
    }

    /**
     * Uses the same yyyy-MM-dd pattern as onCreate, so picked and default dates reach the server
     * in one format.
     */
    public String formatDate(Date date) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = dateFormat.format(date);
        return dateString;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_op_order_out:
                // A length under 2 catches an empty date string.
                if (startTime.length() < 2 || endTime.length() < 2) {
                    ToastUtil.showShort(OPOrderOutActivity.this, "请选择导出订单的起始时间");
                    return;
                }
                // Export is refused while nothing is loaded. orders reflects the last range that
                // was loaded, which may differ from dates picked since without a refresh.
                if (orders.size() < 1) {
                    ToastUtil.showShort(OPOrderOutActivity.this, "没有订单可以导出");
                    return;
                }
                exportOrders();
                break;
            case R.id.tv_op_order_out_top_left:
                showDatePicker(startDateText, 1);
                break;
            case R.id.tv_op_order_out_top_right:
                showDatePicker(endDateText, 2);
                break;
            case R.id.tv_op_order_out_up:
                // Starts over from page 1 with code 1, which replaces the list and re-attaches the
                // adapter, and shows the loading indicator.
                page = 1;
                fetchOrders(1, 1, true);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_order_out_activity);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_order_out);
        recyclerView.setLayoutManager(manager);
        startDateText = (TextView) findViewById(R.id.tv_op_order_out_top_left);
        endDateText = (TextView) findViewById(R.id.tv_op_order_out_top_right);
        upButton = (TextView) findViewById(R.id.tv_op_order_out_up);
        upButton.setOnClickListener(this);
        startDateText.setOnClickListener(this);
        endDateText.setOnClickListener(this);
        // loadMoreView must exist before initViews hands it to the adapter.
        loadMoreView = new CustomLoadMoreView();

        long time = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        startTime = simpleDateFormat.format(time);
        endTime = simpleDateFormat.format(time);
        startDateText.setText(startTime);
        endDateText.setText(endTime);

        // Order matters: the views, the layout manager and the default dates are all set before
        // initViews builds the adapter and before the first request reads startTime and endTime.
        initViews();
        fetchOrders(1, 1, true);
    }
}
