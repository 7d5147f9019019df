/*
 * Shows a driver's account statement one page at a time in a RecyclerView, and lets the user
 * narrow it by date range and entry type through two drop-down popups. onCreate reads the intent
 * extras, builds the views and then requests page 1. Each request's callback stores the parsed
 * page in accountList and posts a mode code (1 first load, 2 refilter, 3 load more) to
 * messageHandler, which merges that page into displayedAccountList on the main thread. Every
 * request reads the filter fields (pageIndex, statusFilter, accountTypeFilter, startTime,
 * endTime), so they must be set before loadAccountList is called. Popup row clicks update those
 * fields, reset pageIndex to 1 and reload in mode 2.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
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
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.AccountAdapter;
import com.ly.domestic.driver.bean.AccountBean;
import com.ly.domestic.driver.view.CustomPopup;

import app.base.HomeActivity;
import app.util.ApiRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;

public class AccountActivity extends HomeActivity implements View.OnClickListener {

    /**
     * Holds only the most recent page from the server: each successful request replaces it, and
     * the handler then copies it into displayedAccountList.
     */
    private List<AccountBean> accountList = new ArrayList<>();
    /**
     * Accumulated rows shown by the adapter and looked up by item clicks; the handler empties it
     * only on a refilter (mode 2).
     */
    private List<AccountBean> displayedAccountList = new ArrayList<>();
    private RecyclerView recyclerView;
    private AccountAdapter accountAdapter;
    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private TextView titleContentView;
    private int pageIndex = 1;//第几页，从1开始
    /**
     * Sent as the status parameter on every request; it comes from the status intent extra and
     * defaults to 0.
     */
    private int statusFilter;
    /**
     * -1 means nothing chosen yet and 0 means all types; neither is sent, because only values
     * above 0 add the type parameter. Popup rows map to values as first 1, second 3, third 2,
     * fourth 4, fifth 0.
     */
    private int accountTypeFilter = -1;//类型
    private String startTime = "";//开始时间;
    private String endTime = "";//结束时间;
    /**
     * Last preset passed to setDateRange (1, 3, 7 or 99). It stays 0 until one is chosen, and then
     * the time popup colors no row.
     */
    private int dateType;
    private TextView typeSelectView;
    private TextView timeSelectView;
    private CustomPopup timePopup;
    private CustomPopup typePopup;
    private TextView timeTextOne;
    private TextView timeTextTwo;
    private TextView timeTextThree;
    private TextView timeTextFour;
    private TextView typeTextOne;
    private TextView typeTextTwo;
    private TextView typeTextThree;
    private TextView typeTextFour;
    private TextView typeTextFive;
    /**
     * From the type_time extra; a value of 1 makes initView preselect today and type 1 before the
     * first load.
     */
    private int typeTime;
    /**
     * From the source extra; initView uses it only to pick the header label.
     */
    private int sourceType = 0;//从哪个进来的

    /**
     * 设置时间
     */
    private void setDateRange(int type) {
        // Stores the preset so the time popup can highlight it, then turns it into yyyy-MM-dd
        // bounds in GMT+8. For 1, 3 and 7 the start is today minus (type - 1) days and the end is
        // tomorrow, so whole days up to today are covered. For example, on day D type 3 gives D-2
        // to D+1. 99 clears both bounds so no dates are sent; any other value changes dateType but
        // keeps the old dates.
        dateType = type;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        switch (type) {
            case 1:
                startTime = format.format(new Date(System.currentTimeMillis()));
                endTime = format.format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
                break;
            case 3:
                startTime = format.format(new Date(System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000));
                endTime = format.format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
                break;
            case 7:
                // 6 * 24 * 60 * 60 * 1000 is 518,400,000, which still fits in an int, so this
                // offset is computed without overflow before it is subtracted from the long
                // timestamp.
                startTime = format.format(new Date(System.currentTimeMillis() - 6 * 24 * 60 * 60 * 1000));
                endTime = format.format(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000));
                break;
            case 99:
                startTime = "";
                endTime = "";
                break;
        }
    }


    /**
     * Sends one page request built from the current filter fields. messageWhat is captured by the
     * callback and tells the handler how to merge the result, or tells onError whether to undo a
     * page step.
     */
    private void loadAccountList(int messageWhat) {
        ApiRequest apiRequest = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject json) {
                Gson gson = new Gson();
                // The assignment must come before the message, because the handler reads this
                // field rather than the message for the new rows.
                accountList = parseList(gson, json.optString("data"), AccountBean.class);
                messageHandler.sendEmptyMessage(messageWhat);
            }

            // On failure no message is sent, so the shown list stays as it was; a failed load-more
            // steps the page back and marks the footer failed.
            @Override
            public void onError() {
                if (messageWhat == 3) {
                    pageIndex--;
                    accountAdapter.loadMoreFail();
                }
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/account/accountList");
        // current carries the 1-based page number; on load-more it has already been incremented by
        // the listener.
        apiRequest.addParam("current", String.valueOf(pageIndex));
        apiRequest.addParam("status", String.valueOf(statusFilter));
        // Type is sent only for values above 0, so both the initial -1 and the all-types choice 0
        // fetch every type.
        if (accountTypeFilter > 0) {
            apiRequest.addParam("type", "" + accountTypeFilter);
        }
        // Both bounds are sent together, keyed on startTime alone; preset 99 and the initial empty
        // strings send neither.
        if (!startTime.equals("")) {
            apiRequest.addParam("startTime", startTime);
            apiRequest.addParam("endTime", endTime);
        }
        apiRequest.request(this, false);

    }

    //1 首次加载，2 重新筛选，3 加载更多
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Mode 1 appends the first page. Mode 2 clears the list first, so a new filter
            // replaces the old rows. Mode 3 appends the next page, or, when that page is empty,
            // tells the adapter there is nothing more to load. Every path hands the same
            // displayedAccountList to setNewData.
            switch (msg.what) {
                case 1:
                    displayedAccountList.addAll(accountList);
                    accountAdapter.setNewData(displayedAccountList);
                    break;
                case 2:
                    displayedAccountList.clear();
                    displayedAccountList.addAll(accountList);
                    accountAdapter.setNewData(displayedAccountList);
                    break;
                case 3:
                    if (accountList.size() == 0) {
                        accountAdapter.loadMoreEnd();
                    } else {
                        displayedAccountList.addAll(accountList);
                        accountAdapter.setNewData(displayedAccountList);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        titleContentView = (TextView) findViewById(R.id.tv_account_title_content);
        // Source 1, 2 or 3 selects a fixed header label; any other value leaves the text from the
        // layout.
        switch (sourceType){
            case 1:
                titleContentView.setText("可提现");
                break;
            case 2:
                titleContentView.setText("即将到账");
                break;
            case 3:
                titleContentView.setText("今日收入");
                break;
        }

        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("账单明细");
        recyclerView = (RecyclerView) findViewById(R.id.rv_account);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts on accountList, which is still empty here; the first successful load
        // swaps in displayedAccountList through setNewData.
        accountAdapter = new AccountAdapter(accountList);
        accountAdapter.setEmptyView(R.layout.ly_empty, (ViewGroup) recyclerView.getParent());
        recyclerView.setAdapter(accountAdapter);
        accountAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is advanced before requesting; onError steps it back on failure, so the
                // next attempt asks for the same page again.
                pageIndex++;
                loadAccountList(3);
            }
        });
        accountAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Skips positions beyond the shown rows, and only entries with a non-empty orderId
                // open a detail screen.
                if (displayedAccountList.size() > position) {
                    if (displayedAccountList.get(position).getOrderId().length() > 0) {
                        Intent intent;
                        // amountType 1 opens the no-price bill screen with where=1; any other
                        // value opens the priced bill screen with where=2; both receive the
                        // orderId.
                        if (displayedAccountList.get(position).getAmountType() == 1) {
                            //未出价
                            intent = new Intent(AccountActivity.this, OrderHisBillNoPriceActivity.class);
                            intent.putExtra("where", 1);
                        } else {
                            //已出价
                            intent = new Intent(AccountActivity.this, OrderBillPriceActivity.class);
                            intent.putExtra("where", 2);
                        }
                        intent.putExtra("orderId", displayedAccountList.get(position).getOrderId());
                        startActivity(intent);
                    }
                }
            }
        });
        typeSelectView = (TextView) findViewById(R.id.tv_account_select_type);
        timeSelectView = (TextView) findViewById(R.id.tv_account_select_time);
        typeSelectView.setOnClickListener(this);
        timeSelectView.setOnClickListener(this);
        // The filters are set directly rather than through onClick, so the first request made in
        // onCreate already uses today and type 1.
        if (typeTime == 1) {//如果是今日收入，则赋予相关默认值
            timeSelectView.setText("今天");
            setDateRange(1);
            typeSelectView.setText("订单收入");
            accountTypeFilter = 1;
        }
    }


    /**
     * 选择时间弹出
     */
    private void showTimePopup(View view) {
        // A new popup is built on each call; its four rows report back to onClick, and the text
        // fields are re-bound to the new content view.
        timePopup = new CustomPopup.Builder(this).setLayout(R.layout.pop_order_history).setOutsideTouchable(false).setBackgroundAlpha(0.5f).create()
                .showAsDropDownWithGravity(view, -20, 0, 3);
        timePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_one).setOnClickListener(this);
        timePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_two).setOnClickListener(this);
        timePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_three).setOnClickListener(this);
        timePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_four).setOnClickListener(this);
        timeTextOne = (TextView) timePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_1);
        timeTextTwo = (TextView) timePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_2);
        timeTextThree = (TextView) timePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_3);
        timeTextFour = (TextView) timePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_4);

        // Highlights the row for the current preset (1 first, 3 second, 7 third, 99 fourth); when
        // dateType is still 0, no row is recolored.
        switch (dateType) {
            case 1:
                timeTextOne.setTextColor(getResources().getColor(R.color.ly_system_color));
                timeTextTwo.setTextColor(getResources().getColor(R.color.co_main_zi));
                timeTextThree.setTextColor(getResources().getColor(R.color.co_main_zi));
                timeTextFour.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 3:
                timeTextOne.setTextColor(getResources().getColor(R.color.co_main_zi));
                timeTextTwo.setTextColor(getResources().getColor(R.color.ly_system_color));
                timeTextThree.setTextColor(getResources().getColor(R.color.co_main_zi));
                timeTextFour.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 7:
                timeTextOne.setTextColor(getResources().getColor(R.color.co_main_zi));
                timeTextTwo.setTextColor(getResources().getColor(R.color.co_main_zi));
                timeTextThree.setTextColor(getResources().getColor(R.color.ly_system_color));
                timeTextFour.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 99:
                timeTextOne.setTextColor(getResources().getColor(R.color.co_main_zi));
                timeTextTwo.setTextColor(getResources().getColor(R.color.co_main_zi));
                timeTextThree.setTextColor(getResources().getColor(R.color.co_main_zi));
                timeTextFour.setTextColor(getResources().getColor(R.color.ly_system_color));
                break;
        }
    }

    /**
     * 选择类型弹出
     */
    private void showTypePopup(View view) {
        // As with the time popup, a new popup is built on each call, and its five rows report back
        // to onClick.
        typePopup = new CustomPopup.Builder(this).setLayout(R.layout.pop_account_type).setOutsideTouchable(false).setBackgroundAlpha(0.5f).create()
                .showAsDropDown(view, 20, 0);
        typePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_account_one).setOnClickListener(this);
        typePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_account_two).setOnClickListener(this);
        typePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_account_three).setOnClickListener(this);
        typePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_account_four).setOnClickListener(this);
        typePopup.getPopupWindow().getContentView().findViewById(R.id.ll_popup_account_five).setOnClickListener(this);
        typeTextOne = (TextView) typePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_account_1);
        typeTextTwo = (TextView) typePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_account_2);
        typeTextThree = (TextView) typePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_account_3);
        typeTextFour = (TextView) typePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_account_4);
        typeTextFive = (TextView) typePopup.getPopupWindow().getContentView().findViewById(R.id.tv_popup_account_5);

        //高亮当前选中的类型
        switch (accountTypeFilter) {
            // Matches the onClick mapping (1 first row, 3 second, 2 third, 4 fourth, 0 fifth); the
            // initial -1 matches no case, so no row is recolored.
            case 0:
                typeTextOne.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextTwo.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextThree.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextFour.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextFive.setTextColor(getResources().getColor(R.color.ly_system_color));
                break;
            case 1:
                typeTextOne.setTextColor(getResources().getColor(R.color.ly_system_color));
                typeTextTwo.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextThree.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextFour.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextFive.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 2:
                typeTextOne.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextTwo.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextThree.setTextColor(getResources().getColor(R.color.ly_system_color));
                typeTextFour.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextFive.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 3:
                typeTextOne.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextTwo.setTextColor(getResources().getColor(R.color.ly_system_color));
                typeTextThree.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextFour.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextFive.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
            case 4:
                typeTextOne.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextTwo.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextThree.setTextColor(getResources().getColor(R.color.co_main_zi));
                typeTextFour.setTextColor(getResources().getColor(R.color.ly_system_color));
                typeTextFive.setTextColor(getResources().getColor(R.color.co_main_zi));
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_activity);
        // The extras are read before initView because it uses sourceType and typeTime. initView
        // must also run before loadAccountList, since the request's error path and the handler
        // both use the adapter it creates.
        statusFilter = getIntent().getIntExtra("status", 0);
        typeTime = getIntent().getIntExtra("type_time", 0);
        sourceType = getIntent().getIntExtra("source", 0);
        initView();
        loadAccountList(1);
    }

    @Override
    public void onClick(View v) {
        // Popup row ids are handled here as well, because both popups register this activity as
        // their click listener.
        switch (v.getId()) {
            case R.id.tv_account_select_time:
                showTimePopup(timeSelectView);
                break;
            case R.id.tv_account_select_type:
                showTypePopup(typeSelectView);
                break;
            case R.id.ll_popup_one:
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                timeSelectView.setText("今天");
                setDateRange(1);
                // Every filter change resets to page 1 and reloads in mode 2, so the shown list is
                // replaced rather than appended to.
                pageIndex = 1;
                loadAccountList(2);
                break;
            case R.id.ll_popup_two:
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                timeSelectView.setText("近三天");
                setDateRange(3);
                pageIndex = 1;
                loadAccountList(2);
                break;
            case R.id.ll_popup_three:
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                timeSelectView.setText("近七天");
                setDateRange(7);
                pageIndex = 1;
                loadAccountList(2);
                break;
            case R.id.ll_popup_four:
                if (timePopup != null) {
                    timePopup.dismiss();
                }
                timeSelectView.setText("全部");
                setDateRange(99);
                pageIndex = 1;
                loadAccountList(2);
                break;
            case R.id.ll_popup_account_one:
                if (typePopup != null) {
                    typePopup.dismiss();
                }

                typeSelectView.setText("订单收入");
                accountTypeFilter = 1;
                pageIndex = 1;
                loadAccountList(2);
                break;
            case R.id.ll_popup_account_two:
                if (typePopup != null) {
                    typePopup.dismiss();
                }
                typeSelectView.setText("订单奖励");
                // The second type row sends 3 and the third sends 2; showTypePopup uses the same
                // pairing when it highlights the current choice.
                accountTypeFilter = 3;
                pageIndex = 1;
                loadAccountList(2);
                break;
            case R.id.ll_popup_account_three:
                if (typePopup != null) {
                    typePopup.dismiss();
                }
                typeSelectView.setText("订单惩罚");
                accountTypeFilter = 2;
                pageIndex = 1;
                loadAccountList(2);
                break;
            case R.id.ll_popup_account_four:
                if (typePopup != null) {
                    typePopup.dismiss();
                }
                typeSelectView.setText("提现");
                accountTypeFilter = 4;
                pageIndex = 1;
                loadAccountList(2);
                break;
            case R.id.ll_popup_account_five:
                if (typePopup != null) {
                    typePopup.dismiss();
                }
                typeSelectView.setText("全部");
                // 0 is not sent as a type parameter, so this reload fetches entries of every type.
                accountTypeFilter = 0;
                pageIndex = 1;
                loadAccountList(2);
                break;
            case R.id.rl_title_black:
                finish();
                break;
            default:
                break;
        }
    }

}
