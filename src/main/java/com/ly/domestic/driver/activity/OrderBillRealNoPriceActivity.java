/*
 * Shows a trip order's real-time bill, lets the driver add highway, parking and other fees, and
 * confirms the trip. onCreate reads the order id, kilometres, minutes, entry source and an
 * optional spoken text from the Intent, builds the views, then loads the bill. A successful load
 * fills the list and the kilo/minute fields and sets billLoaded. The confirm click validates the
 * three fees and stores them, then checkBillAndConfirm compares the loaded distance and time with
 * the order's estimate and asks for confirmation. confirmTravel submits the loaded kilo/minute and
 * the stored fees, then opens the history bill screen.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.OrderBillAdapter;
import com.ly.domestic.driver.bean.OrderBillBean;
import com.ly.domestic.driver.view.AmountDetailDialog;

import app.base.HomeActivity;
import app.dialog.AskDialog;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.PriceInputFilter;
import app.util.StringUtil;
import app.util.TimeUtils;
import app.util.ToastUtil;
import app.util.TtsSpeaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen for the real-time bill. It also handles every click it registers on itself in onClick.
 */
public class OrderBillRealNoPriceActivity extends HomeActivity implements View.OnClickListener {

    private RelativeLayout titleBackLayout, titleRightLayout, amountLayout;

    private TextView titleText, amountText, emptyAgainText, confirmText, kiloMinuteText;

    private RecyclerView billRecyclerView;

    /**
     * intentKilo and intentMinute are sent to the bill request as they came in the Intent, while
     * kilo and minute come from the bill response and are what the estimate check and
     * confirmTravel use.
     */
    private String orderId, amountDesc, intentKilo, intentMinute, kilo, minute;//minute: 分钟

    //eway:高速费 parking:停车费 other:其他费用
    private String ewayAmount, parkingAmount, otherAmount;

    private LinearLayout emptyLayout, contentLayout, addFeeLayout;

    private EditText ewayEdit, parkingEdit, otherEdit;

    private OrderBillAdapter billAdapter;

    private ImageView questImage, xianImage;

    /**
     * Starts empty and is handed to the adapter in initViews; each successful load replaces it
     * with a freshly parsed list.
     */
    private List<OrderBillBean> orderBills = new ArrayList<>();

    /**
     * Extra-fee lines from the last bill response, appended to orderBills after a separator item.
     */
    private List<OrderBillBean> addFeeBills = null;

    //入口来源，为 2 时隐藏附加费输入和确认按钮
    private int where = 0;

    /**
     * Set only by a successful bill load; checkBillAndConfirm does nothing until it is true, so
     * confirm has no effect before kilo and minute are known.
     */
    private boolean billLoaded = false;

    private boolean hasPendingSubmit = false;

    //加载订单的实时账单
    private void loadRealTimeBill() {
        // The request is built as an anonymous subclass, so its callbacks write straight into this
        // activity's fields and views.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                amountText.setText(data.optString("amount"));
                kilo = data.optString("kilo");
                minute = data.optString("minute");
                kiloMinuteText.setText("总公里:" + kilo + "公里   时长:" + minute + "分钟");
                amountDesc = data.optString("amountDesc");
                // The list is rebuilt from the response on every success, so reloading through the
                // retry text never duplicates the separator or the fee lines.
                orderBills = parseList(new Gson(), data.optString("orderBillDetails"), OrderBillBean.class);
                addFeeBills = parseList(new Gson(), data.optString("addFeeDetails"), OrderBillBean.class);
                //有附加费时，先插入一条 "xian" 类型的分隔项
                if (addFeeBills != null && addFeeBills.size() > 0) {
                    // Example: 3 base items and 2 extra fees give a list of 6 in this order: base,
                    // base, base, separator, fee, fee.
                    OrderBillBean bean=new OrderBillBean();
                    bean.setType("xian");
                    orderBills.add(bean);
                    orderBills.addAll(addFeeBills);
                }
                billAdapter.setNewData(orderBills);
                emptyLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                if (where == 2) {
                    addFeeLayout.setVisibility(View.GONE);
                    confirmText.setVisibility(View.GONE);
                    xianImage.setVisibility(View.GONE);
                }else {
                    addFeeLayout.setVisibility(View.VISIBLE);
                    confirmText.setVisibility(View.VISIBLE);
                    xianImage.setVisibility(View.VISIBLE);
                }
                // Set last, after the list and visibility are in place, so confirm cannot go on
                // while the screen is still half filled.
                billLoaded = true;
            }

            @Override
            public void onError() {
                // On failure the retry view replaces the content and confirm is hidden; billLoaded
                // keeps whatever value an earlier load gave it.
                emptyLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                confirmText.setVisibility(View.GONE);
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/realTimeBillDetail");
        apiRequest.addParam("orderId", orderId);
        // The incoming kilo and minute are passed to the server, which answers with the kilo and
        // minute that the rest of the flow uses.
        apiRequest.addParam("kilo", intentKilo);
        apiRequest.addParam("minute", intentMinute);
        apiRequest.request(this, true);
    }

    //确认之前，先判断一下
    private void checkBillAndConfirm() {
        // Without a loaded bill, kilo and minute are unset and the comparison below would have
        // nothing to parse.
        if (!billLoaded) return;
        //加载预估的公里和分钟、并对比
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject result = response.optJSONObject("data");
                JSONObject addressObject = result.optJSONObject("address");
                // The order detail request supplies the estimated distance and duration, which are
                // compared with the loaded bill's values.
                double estimateKilo = addressObject.optDouble("estimateKilo");
                int estimateMinute = addressObject.optInt("estimateMinute");
                //计算差值
                double kilometers = Math.abs(estimateKilo - Double.valueOf(kilo));
                int minuteDiff = Math.abs(estimateMinute - Integer.valueOf(minute));
                //公里差值或时长差值超过预估值的80%时，弹窗提示行程异常
                double distanceJudge = estimateKilo * 0.8;
                double preTime = (double) estimateMinute;
                double timeJudge = preTime * 0.8;
                LogUtil.logWithTag("OrderBillRealNoPriceActivity", distanceJudge + "---" + timeJudge + "---" + kilometers + "---" + minuteDiff);
                // Worked example: estimate 10 km and 30 min, bill 19 km and 50 min; the distance
                // gap 9 exceeds 8 and so the warning dialog shows, even though the time gap 20 is
                // within 24. Because the gap is absolute, a trip far shorter than estimated
                // triggers it too.
                if (kilometers > distanceJudge || minuteDiff > timeJudge) {
                    final AskDialog askDialog = new AskDialog(OrderBillRealNoPriceActivity.this);
                    askDialog.setTitleText("实际行驶和预估相差太多，请谨慎确认账单，以免引起用户投诉");
                    askDialog.setLeftText("暂不结束");
                    askDialog.setRightText("确认账单");
                    askDialog.setListener(new AskDialog.AskListener() {
                        @Override
                        public void select(int which) {
                            // Only a selection value of 1 goes on to confirmTravel; any other
                            // value does nothing here, in both dialogs.
                            if (which == 1) {
                                confirmTravel();
                            }
                        }
                    });
                    askDialog.show();
                } else {
                    final AskDialog askDialog = new AskDialog(OrderBillRealNoPriceActivity.this);
                    askDialog.setTitleText("是否确认行程");
                    askDialog.setLeftText("取消");
                    askDialog.setRightText("确认账单");
                    askDialog.setListener(new AskDialog.AskListener() {
                        @Override
                        public void select(int which) {
                            if (which == 1) {
                                confirmTravel();
                            }
                        }
                    });
                    askDialog.show();
                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/detail");
        apiRequest.addParam("orderId", orderId);
        apiRequest.request(this, true);
    }

    /**
     * Finds and wires all views. It must run before loadRealTimeBill, because the callbacks write
     * to these fields.
     */
    private void initViews() {
        questImage = findViewById(R.id.iv_quest);
        xianImage = findViewById(R.id.iv_xian);
        addFeeLayout = findViewById(R.id.ll_order_bill_real_add);
        kiloMinuteText = findViewById(R.id.tv_order_bill_no_kilo_minute);
        amountLayout = findViewById(R.id.rl_order_bill_amount);
        amountLayout.setOnClickListener(this);
        ewayEdit = findViewById(R.id.et_order_bill_1);
        parkingEdit = findViewById(R.id.et_order_bill_2);
        otherEdit = findViewById(R.id.et_order_bill_3);
        //返回键
        titleBackLayout = findViewById(R.id.rl_title_black);
        //右侧客服键
        titleRightLayout = findViewById(R.id.rl_title_right);
        titleBackLayout.setOnClickListener(this);
        titleRightLayout.setOnClickListener(this);
        //标题
        titleText = findViewById(R.id.tv_title_content);
        titleText.setText("费用详情");
        amountText = findViewById(R.id.tv_money_detail_amount);
        confirmText = findViewById(R.id.tv_order_bill_real_no_price_up);
        confirmText.setOnClickListener(this);
        confirmText.setVisibility(View.VISIBLE);
        billRecyclerView = findViewById(R.id.recyclerView_order_his_bill);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        billRecyclerView.setLayoutManager(linearLayoutManager);
        contentLayout = findViewById(R.id.ll_content);
        emptyLayout = findViewById(R.id.ll_empty);
        emptyAgainText = findViewById(R.id.tv_empty_again);
        emptyAgainText.setOnClickListener(this);
        // The adapter first gets the empty list; later loads push new data through setNewData
        // instead of swapping the adapter.
        billAdapter = new OrderBillAdapter(orderBills);
        billRecyclerView.setAdapter(billAdapter);
        // When focus leaves a non-empty field a ¥ is put in front for display, and any other focus
        // change removes it, so the driver edits a bare number. The same logic is repeated for all
        // three fee fields.
        ewayEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText editText = (EditText) view;
                if (!b && !editText.getText().toString().equals("")) {
                    editText.setText("¥" + editText.getText().toString());
                } else {
                    editText.setText(editText.getText().toString().replace("¥", ""));
                }
            }
        });
        parkingEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText editText = (EditText) view;
                if (!b && !editText.getText().toString().equals("")) {
                    editText.setText("¥" + editText.getText().toString());
                } else {
                    editText.setText(editText.getText().toString().replace("¥", ""));
                }
            }
        });
        otherEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                EditText editText = (EditText) view;
                if (!b && !editText.getText().toString().equals("")) {
                    editText.setText("¥" + editText.getText().toString());
                } else {
                    editText.setText(editText.getText().toString().replace("¥", ""));
                }
            }
        });
        // Each fee field gets its own PriceInputFilter instance.
        ewayEdit.setFilters(new PriceInputFilter[]{new PriceInputFilter()});
        parkingEdit.setFilters(new PriceInputFilter[]{new PriceInputFilter()});
        otherEdit.setFilters(new PriceInputFilter[]{new PriceInputFilter()});
    }

    //确认行程
    private void confirmTravel() {
        // Reached only from the dialogs in checkBillAndConfirm, which the confirm click opens
        // after it has set the three fee fields.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                Intent billIntent = new Intent(OrderBillRealNoPriceActivity.this, OrderHisBillNoPriceActivity.class);
                billIntent.putExtra("orderId", orderId);
                startActivity(billIntent);
                // Finishing here means going back from the history bill does not return to this
                // editable bill.
                finish();
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/account/confirmTravel");
        apiRequest.addParam("orderId", orderId);
        // These are the kilo and minute from the bill response, not the Intent values.
        apiRequest.addParam("kilo", kilo);
        apiRequest.addParam("minute", minute);
        apiRequest.addParam("ewayAmount", "" + ewayAmount);
        apiRequest.addParam("parkingAmount", "" + parkingAmount);
        apiRequest.addParam("otherAmount", "" + otherAmount);
        apiRequest.request(this, true);
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id for the title buttons, the retry text, the amount row and the
        // confirm button.
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.rl_title_right:
                Intent intent = new Intent(OrderBillRealNoPriceActivity.this, CustomerActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_empty_again:
                // Retry after a failed load; on success it rebuilds the list from scratch.
                loadRealTimeBill();
                break;
            case R.id.rl_order_bill_amount:
                AmountDetailDialog amountDetailDialog = new AmountDetailDialog(this);
                // amountDesc comes from the last successful load, and the dialog is anchored at
                // the question-mark image.
                amountDetailDialog.setAmountDetail(new AmountDetailDialog.AmountDetail(amountDesc, null, ""));
                amountDetailDialog.showAt(questImage);
                break;
            case R.id.tv_order_bill_real_no_price_up:
                // Empty fields are filled with ¥0.00 so that each one parses to zero instead of
                // failing.
                if (ewayEdit.getText().toString().equals("")) {
                    ewayEdit.setText("¥0.00");
                }
                if (parkingEdit.getText().toString().equals("")) {
                    parkingEdit.setText("¥0.00");
                }
                if (otherEdit.getText().toString().equals("")) {
                    otherEdit.setText("¥0.00");
                }
                try {
                    // The ¥ is removed before formatting. The fields are assigned before the limit
                    // checks, so they keep the latest input even when a check rejects it.
                    ewayAmount = TimeUtils.formatDecimal(ewayEdit.getText().toString().replace("¥", ""));
                    parkingAmount = TimeUtils.formatDecimal(parkingEdit.getText().toString().replace("¥", ""));
                    otherAmount = TimeUtils.formatDecimal(otherEdit.getText().toString().replace("¥", ""));
                    // Each fee is capped on its own: 100 passes and 100.01 is rejected with a
                    // toast, and confirmation does not start.
                    if (Double.valueOf(ewayAmount) > 100) {
                        ToastUtil.showShort(this, "高速费不能大于100");
                        return;
                    }
                    if (Double.valueOf(parkingAmount) > 100) {
                        ToastUtil.showShort(this, "停车费不能大于100");
                        return;
                    }
                    if (Double.valueOf(otherAmount) > 100) {
                        ToastUtil.showShort(this, "其他费用不能大于100");
                        return;
                    }
                    LogUtil.logWithTag("OrderBillRealNoPriceActivity",ewayAmount+"---"+parkingAmount+"---"+otherAmount);
                    checkBillAndConfirm();
                } catch (Exception e) {
                    ToastUtil.showShort(this, "请输入正确的金额");
                    LogUtil.logWithTag("OrderBillRealNoPriceActivity","Exception---"+e.toString());
                }
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_bill_no_price_real_activity);
        orderId = getIntent().getStringExtra("orderId");
        intentKilo = getIntent().getStringExtra("kilo");
        intentMinute = getIntent().getStringExtra("minute");
        where = getIntent().getIntExtra("where", 1);
        final String tts = getIntent().getStringExtra("tts");
        if (!StringUtil.isEmpty(tts)) {
            // Speaks the given text one second after creation, on a Handler made on the thread
            // running onCreate.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TtsSpeaker.getInstance().speakText(tts);
                }
            }, 1000);
        }
        initViews();
        // With no order id, no request is made and the list stays empty.
        if (orderId != null) {
            loadRealTimeBill();
        }
    }
}
