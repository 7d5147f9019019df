/*
 * Shows the fee details of one finished or pending order and lets the driver confirm the bill with
 * extra fees. Each onResume shows the loading dialog and calls loadOrderDetail. Its order status
 * picks the layout. From status 400 up, it builds the adapter and loads every bill line with
 * loadBillDetail(false). At status 300, it loads only the amount description after two seconds and
 * may show the highway, parking and other fee inputs. Confirming runs checkAmountsAndConfirm and
 * then confirmTravel, which reloads the order detail. The fields hold state shared by the network
 * callbacks and the click handler.
 */
package com.ly.domestic.driver.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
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
import app.dialog.LoadingDialog2;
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
 * 订单账单页面
 */
public class OrderBillPriceActivity extends HomeActivity implements View.OnClickListener {
    /**
     * Bill rows given to the adapter; loadBillDetail replaces this list, so the adapter only sees
     * new rows through setNewData.
     */
    private List<OrderBillBean> bills = new ArrayList<>();
    /**
     * Extra-fee rows from the latest bill response; they are appended after a divider row in
     * bills.
     */
    private List<OrderBillBean> addFeeBills = null;
    private TextView tvTitle,tvFlightNo,tvCopyOrderId, tvOrderId, tvStartAddress, tvEndAddress, tvBalanceAmount, tvCancelTime, tvAppeal, tvGoMain, tvCreateTime, tvXian,tvAdditionFeeDesc,tvRoadFee;
    private RelativeLayout rlTitleBlack, rlTitleRight;
    private LinearLayout llTip, llRealAdd, llAddress,llFlight;
    private EditText etHighwayFee, etParkingFee, etOtherFee;
    private RecyclerView recyclerView;
    private OrderBillAdapter adapter;
    /**
     * orderId, kilo, minute and finishTime come from the launching intent; kilo and minute are
     * sent unchanged with the confirm request, and finishTime is passed on to the appeal screens.
     */
    private String orderId, amountDesc, startAddress, endAddress, finishTime, balanceAmount, kilo,minute, highwayFee, parkingFee, otherFee;
    /**
     * Launch mode from the intent, default 1; in initViews it decides the first visibility of the
     * bottom button and the address block.
     */
    private int where;
    private LinearLayout tvRemark;
    private TextView tvRemarkText;
    private ImageView ivQuestion;
    /**
     * appealStatus picks the appeal button label and target (0 hidden, 1 new appeal, 2 view
     * appeal); allowAdditionFee equal to 1 enables the extra-fee inputs at status 300.
     */
    private int appealStatus, allowAdditionFee;
    private LoadingDialog2 loadingDialog;

    //校验费用
    private void checkAmountsAndConfirm(){

        // An empty input is filled with ¥0.00, so after the ¥ is stripped below it parses as zero
        // and is sent as a zero fee.
        if (etHighwayFee.getText().toString().equals("")) {
            etHighwayFee.setText("¥0.00");
        }
        if (etParkingFee.getText().toString().equals("")) {
            etParkingFee.setText("¥0.00");
        }
        if (etOtherFee.getText().toString().equals("")) {
            etOtherFee.setText("¥0.00");
        }
        try {
            // Each input may still carry the ¥ prefix added when it lost focus, so the prefix is
            // removed before formatting; for example ¥12.5 becomes 12.5 before formatDecimal.
            highwayFee = TimeUtils.formatDecimal(etHighwayFee.getText().toString().replace("¥", ""));
            parkingFee = TimeUtils.formatDecimal(etParkingFee.getText().toString().replace("¥", ""));
            otherFee = TimeUtils.formatDecimal(etOtherFee.getText().toString().replace("¥", ""));
            // Checks run in order and stop at the first fee above 100; for example highway 50,
            // parking 120 and other 200 shows only the parking message, and nothing is submitted.
            // A fee of exactly 100 passes.
            if (Double.valueOf(highwayFee) > 100) {
                ToastUtil.showShort(this, "高速费不能大于100");
            } else if (Double.valueOf(parkingFee) > 100) {
                ToastUtil.showShort(this, "停车费不能大于100");
            } else if (Double.valueOf(otherFee) > 100) {
                ToastUtil.showShort(this, "其他费用不能大于100");
            } else {
                LogUtil.logWithTag("OrderBillPriceActivity", highwayFee + "---" + parkingFee + "---" + otherFee);
                confirmTravel();
            }
        } catch (Exception e) {
            ToastUtil.showShort(this, "请输入正确的金额");
            LogUtil.logWithTag("OrderBillPriceActivity", "Exception---" + e.toString());
        }

    }

    //隐藏对话框
    private void dismissLoading() {
        // The dialog is created only by showLoading, so this may run before any dialog exists;
        // callbacks call it on both success and error.
        if (loadingDialog != null) {
            loadingDialog.dismissIfShowing();
        }
    }

    //设置申诉按钮状态
    private void updateAppealButton(){
        // Values not listed, including the default 9 used when the response has no appeal field,
        // leave the button as it was.
        switch (appealStatus) {
            case 0:
                tvAppeal.setVisibility(View.GONE);
                break;
            case 1:
                tvAppeal.setText("订单申诉");
                tvAppeal.setVisibility(View.VISIBLE);
                break;
            case 2:
                tvAppeal.setText("查看申诉");
                tvAppeal.setVisibility(View.VISIBLE);
                break;
        }
    }

    //加载账单详细信息
    private void loadBillDetail(boolean amountOnly) {
        // The success callback does the UI work, so fields such as ivQuestion and adapter must be
        // set before the response arrives.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {

                JSONObject data = response.optJSONObject("data");
                // With amountOnly true, only the help icon is updated and the bill list is left
                // untouched; this is the status 300 path, where no adapter has been set.
                if (amountOnly) {
                    amountDesc = data.optString("amountDesc");
                    if (amountDesc.length() > 0) {
                        ivQuestion.setVisibility(View.VISIBLE);
                    } else {
                        ivQuestion.setVisibility(View.GONE);
                    }
                } else {

                    amountDesc = data.optString("amountDesc");
                    if (amountDesc.length() > 0) {
                        ivQuestion.setVisibility(View.VISIBLE);
                    } else {
                        ivQuestion.setVisibility(View.GONE);
                    }

                    // The base lines come first, then a divider row of type xian, then the
                    // extra-fee lines. For example, 3 base lines and 2 extra lines give 6 rows.
                    // The divider is added only when extra lines exist.
                    bills = parseList(new Gson(), data.optString("orderBillDetails"), OrderBillBean.class);
                    addFeeBills = parseList(new Gson(), data.optString("addFeeDetails"), OrderBillBean.class);

                    if (addFeeBills != null && addFeeBills.size() > 0) {
                        OrderBillBean billBean = new OrderBillBean();
                        billBean.setType("xian");
                        bills.add(billBean);
                        bills.addAll(addFeeBills);

                    }
                    if (bills != null && bills.size() > 0){
                        tvXian.setVisibility(View.VISIBLE);
                    }else {
                        tvXian.setVisibility(View.GONE);
                    }
                    // The adapter must exist here; loadOrderDetail creates it just before it calls
                    // this method with false.
                    adapter.setNewData(bills);
                }
                // Hides the loading dialog that onResume showed; the order-detail callback leaves
                // it open on both list-loading paths.
                dismissLoading();

            }

            @Override
            public void onError() {
                dismissLoading();
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/billDetail");
        apiRequest.addParam("orderId", orderId);
        apiRequest.request(this,false);
    }

    //加载订单详细信息
    private void loadOrderDetail() {
        // The status in info decides three branches: 400 and above, exactly 300, and anything
        // else.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                JSONObject info = data.optJSONObject("info");
                JSONObject address = data.optJSONObject("address");
                int status = info.optInt("status");

                // Reads the addition-fee flag before the status branches, because the 300 branch
                // depends on it.
                allowAdditionFee = data.optInt("allowAdditionFee", 0);
                tvAdditionFeeDesc.setText(data.optString("additionFeeDec"));
                tvBalanceAmount.setText(info.optString("balanceAmount"));
                tvOrderId.setText("订单号：" + orderId);
                tvStartAddress.setText(address.optString("startCityName") + "•" + address.optString("startAddress"));
                tvEndAddress.setText(address.optString("endCityName") + "•" + address.optString("endAddress"));

                tvCancelTime.setText("完成时间：" + info.optString("finishTime"));

                tvCreateTime.setText("下单时间：" + info.optString("createTime"));

                // From 400 up, the bill is final: the button offers to keep taking orders, the fee
                // inputs are hidden, and a fresh adapter over the current bills is attached before
                // loadBillDetail(false) fills it.
                if (status >= 400) {
                    llAddress.setVisibility(View.VISIBLE);
                    rlTitleRight.setVisibility(View.VISIBLE);
                    if (!address.optString("flightNo").equals("")){
                        llFlight.setVisibility(View.VISIBLE);
                        tvFlightNo.setText(address.optString("flightNo"));
                    }else{
                        llFlight.setVisibility(View.GONE);
                    }
                    tvGoMain.setText("继续接单");
                    // Missing appeal data falls back to 9, which updateAppealButton does not
                    // handle, so the button keeps its current state.
                    appealStatus = response.optJSONObject("data").optInt("appeal", 9);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new OrderBillAdapter(bills);
                    recyclerView.setAdapter(adapter);
                    llRealAdd.setVisibility(View.GONE);
                    updateAppealButton();
                    // The loading dialog stays open until this call's callback runs
                    // dismissLoading.
                    loadBillDetail(false);
                } else if (status == 300) {

                    // The bill description is fetched two seconds later, so the loading dialog
                    // stays up at least that long on this path.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadBillDetail(true);
                        }
                    }, 2000);
                    recyclerView.setVisibility(View.GONE);
                    rlTitleRight.setVisibility(View.VISIBLE);
                    // Only when extra fees are allowed does the driver get the inputs and a
                    // confirm button whose label onClick later checks; otherwise the button is
                    // hidden and the address block is shown.
                    if (allowAdditionFee == 1) {
                        tvGoMain.setVisibility(View.VISIBLE);
                        tvGoMain.setText("确认账单");
                        llRealAdd.setVisibility(View.VISIBLE);
                        llAddress.setVisibility(View.GONE);
                        tvXian.setVisibility(View.VISIBLE);
                    } else {
                        llRealAdd.setVisibility(View.GONE);
                        tvGoMain.setVisibility(View.GONE);
                        llAddress.setVisibility(View.VISIBLE);
                        tvXian.setVisibility(View.GONE);
                    }


                } else {
                    // Other statuses load no bill, so the dialog is closed here directly.
                    dismissLoading();
                    recyclerView.setVisibility(View.GONE);
                    tvXian.setVisibility(View.GONE);
                    llRealAdd.setVisibility(View.GONE);
                }

                if (!StringUtil.isEmpty(info.optString("remark"))) {
                    tvRemark.setVisibility(View.VISIBLE);
                    tvRemarkText.setText("备注：" + info.optString("remark"));
                } else {
                    tvRemark.setVisibility(View.GONE);
                }

                int orderType = info.optInt("productId");
                int isAddRoadAmount = info.optInt("isAddRoadAmount");
                // Only these four product ids show the road-fee note, and isAddRoadAmount equal to
                // 1 picks the wording that says the highway fee is included.
                if (orderType == 12 || orderType == 13 || orderType == 14 || orderType == 15){
                    tvRoadFee.setVisibility(View.VISIBLE);
                    if (isAddRoadAmount == 1){
                        tvRoadFee.setText("(含高速费)");
                    }else{
                        tvRoadFee.setText("(不含高速费)");
                    }
                }else{
                    tvRoadFee.setVisibility(View.GONE);
                }

            }

            @Override
            public void onError() {
                dismissLoading();
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/detail");
        apiRequest.addParam("orderId", orderId);
        apiRequest.request(this,false);
    }

    //初始化view
    private void initViews() {
        // The whole ll row is clickable, not just the question icon; onClick opens the amount
        // description from there.
        llTip = findViewById(R.id.ll);
        llTip.setOnClickListener(this);
        ivQuestion = findViewById(R.id.iv_quest);
        tvRemark = findViewById(R.id.ll_order_remark);
        tvRemarkText = findViewById(R.id.tv_order_remark);
        tvXian = findViewById(R.id.tv_xian);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        llRealAdd = findViewById(R.id.ll_order_bill_real_add);
        etHighwayFee = findViewById(R.id.et_order_bill_1);
        etParkingFee = findViewById(R.id.et_order_bill_2);
        etOtherFee = findViewById(R.id.et_order_bill_3);
        tvAdditionFeeDesc = findViewById(R.id.tv_money_detail);
        llFlight = findViewById(R.id.ll_order_bill_flight);
        tvFlightNo = findViewById(R.id.tv_order_bill_flight);

        //下单时间
        tvCreateTime = findViewById(R.id.tv_order_bill_price_create_time);
        //复制订单号
        tvCopyOrderId = findViewById(R.id.tv_order_bill_no_price_copy);
        tvCopyOrderId.setOnClickListener(this);
        //继续接单、确认账单
        tvGoMain = findViewById(R.id.tv_order_bill_price_goMain);
        tvGoMain.setOnClickListener(this);
        //申诉
        tvAppeal = findViewById(R.id.tv_order_bill_price_appeal);
        tvAppeal.setOnClickListener(this);

        tvCancelTime = findViewById(R.id.tv_order_bill_price_cancel_time);
        tvOrderId = findViewById(R.id.tv_order_bill_price_orderId);
        rlTitleBlack = findViewById(R.id.rl_title_black);
        rlTitleBlack.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title_content);

        tvTitle.setText("费用详情");
        rlTitleRight = findViewById(R.id.rl_title_right);
        rlTitleRight.setOnClickListener(this);
        tvStartAddress = findViewById(R.id.tv_order_bill_price_startAddress);
        tvEndAddress = findViewById(R.id.tv_order_bill_price_endAddress);
        tvBalanceAmount = findViewById(R.id.tv_money_detail_amount);
        llAddress = findViewById(R.id.ll_order_bill_price_address);

        tvRoadFee = findViewById(R.id.tv_roadFee);

        // Sets only the starting visibility; loadOrderDetail changes it again for status 300,
        // while from 400 up it changes the label but not the visibility, so modes 2 and 3 keep the
        // button hidden.
        switch (where) {
            case 1:
                tvGoMain.setVisibility(View.VISIBLE);
                break;
            case 2:
                llAddress.setVisibility(View.VISIBLE);
                tvGoMain.setVisibility(View.GONE);
                break;
            case 3:
                tvGoMain.setVisibility(View.GONE);
                break;

        }

        etHighwayFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Adds the ¥ prefix when a field with text loses focus and strips it when the
                // field gains focus. For example, 20 shows as ¥20 after leaving the field and as
                // 20 again when editing.
                EditText editText = (EditText) v;
                if (!hasFocus && !editText.getText().toString().equals("")) {
                    editText.setText("¥" + editText.getText().toString());
                } else {
                    editText.setText(editText.getText().toString().replace("¥", ""));
                }
            }
        });
        etParkingFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (!hasFocus && !editText.getText().toString().equals("")) {
                    editText.setText("¥" + editText.getText().toString());
                } else {
                    editText.setText(editText.getText().toString().replace("¥", ""));
                }
            }
        });
        etOtherFee.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                EditText editText = (EditText) v;
                if (!hasFocus && !editText.getText().toString().equals("")) {
                    editText.setText("¥" + editText.getText().toString());
                } else {
                    editText.setText(editText.getText().toString().replace("¥", ""));
                }
            }
        });

        // PriceInputFilter limits what can be typed into each fee field; the 100 cap is checked
        // only at confirm time.
        etHighwayFee.setFilters(new PriceInputFilter[]{new PriceInputFilter()});
        etParkingFee.setFilters(new PriceInputFilter[]{new PriceInputFilter()});
        etOtherFee.setFilters(new PriceInputFilter[]{new PriceInputFilter()});

    }

    //显示加载对话框
    private void showLoading() {
        // One dialog instance is kept and reused, since onResume calls this on every return to the
        // screen.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog2(this);
        }
        loadingDialog.show();
    }

    //提交确认账单，成功后刷新订单详情
    private void confirmTravel() {
        // The error callback does nothing here, so after a failed submit the inputs stay as they
        // were for another try.
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onError() {
            }

            @Override
            public void onSuccess(JSONObject response) {

                // Reloading the detail picks up the new order status, which normally moves the
                // screen into the final-bill layout.
                loadOrderDetail();

            }
        };

        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/account/confirmTravel");
        apiRequest.addParam("orderId", orderId);
        apiRequest.addParam("kilo", kilo);
        apiRequest.addParam("minute", minute);
        // The fee strings are the values formatted in checkAmountsAndConfirm, so this must only
        // run after that method has set them.
        apiRequest.addParam("ewayAmount", "" + highwayFee);
        apiRequest.addParam("parkingAmount", "" + parkingFee);
        apiRequest.addParam("otherAmount", "" + otherFee);

        apiRequest.request(OrderBillPriceActivity.this, true);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_title_black:
                //返回按钮
                finish();
                break;
            case R.id.tv_order_bill_no_price_copy:
                //复制订单号
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData orderIdClip = ClipData.newPlainText("id", orderId);
                clipboard.setPrimaryClip(orderIdClip);
                ToastUtil.showShort(this, "订单号已成功复制到粘贴板");
                break;
            case R.id.tv_order_bill_price_goMain:
                //继续接单/确认账单

                if (tvGoMain.getText().toString().equals("继续接单")) {
                    intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    // Finishing after starting MainActivity removes this screen from the back
                    // stack.
                    finish();
                } else if (tvGoMain.getText().toString().equals("确认账单")) {
                    checkAmountsAndConfirm();
                }


                break;
            case R.id.tv_order_bill_price_appeal:
                // Both appeal screens get the same orderId, finishTime and tab extras; status 2
                // opens the progress view, status 1 opens a new appeal, and any other value opens
                // nothing.
                switch (appealStatus) {
                    //有申诉
                    case 2:
                        intent = new Intent(this, ComplainProgressDetailActivity.class);
                        intent.putExtra("orderId", orderId);
                        intent.putExtra("time", finishTime);
                        intent.putExtra("tab", 1);
                        break;
                    case 1:   // 无申诉
                        intent = new Intent(this, ComplainingActivity.class);
                        intent.putExtra("tab", 1);
                        intent.putExtra("time", finishTime);
                        intent.putExtra("orderId", orderId);
                        break;
                    default:
                        intent = null;
                        break;
                }
                if (intent != null) {
                    startActivity(intent);
                }
                break;

            case R.id.rl_title_right:
                intent = new Intent(this, CustomerActivity.class);
                startActivity(intent);
                break;

            case R.id.ll:
                // amountDesc is filled by loadBillDetail; before that, or when it is empty,
                // tapping does nothing.
                if (!StringUtil.isEmpty(amountDesc)) {
                    AmountDetailDialog amountDetailDialog = new AmountDetailDialog(this);
                    AmountDetailDialog.AmountDetail amountDetail = new AmountDetailDialog.AmountDetail(amountDesc, null, "");
                    amountDetailDialog.setAmountDetail(amountDetail);
                    amountDetailDialog.showAt(ivQuestion);

                }
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_bill_price_activity);

        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        where = intent.getIntExtra("where", 1);
        startAddress = intent.getStringExtra("startAddress");
        endAddress = intent.getStringExtra("endAddress");
        finishTime = intent.getStringExtra("finishTime");
        balanceAmount = intent.getStringExtra("balanceAmount");
        kilo = intent.getStringExtra("kilo");
        minute = intent.getStringExtra("minute");

        final String ttsText = intent.getStringExtra("tts");

        // When a tts text is passed, it is spoken one second after the screen is created, once per
        // creation and not on each resume.
        if (!StringUtil.isEmpty(ttsText)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    TtsSpeaker.getInstance().speakText(ttsText);
                }
            }, 1000);

        }

        // The views are bound after the intent extras are read, because initViews depends on
        // where.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The detail is reloaded on every resume, so coming back from the appeal or customer
        // screens refreshes the status and the appeal button.
        showLoading();
        loadOrderDetail();
    }

}
