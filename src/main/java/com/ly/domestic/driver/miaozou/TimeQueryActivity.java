/*
 * Shows a driver's guarantee (保底) progress for one day as bubble progress bars: total online
 * minutes, optional morning and evening online windows, and an optional minimum order count.
 * onCreate builds the views, then requests today's data using a day string computed in GMT+8.
 * Tapping the title's right-hand date area opens a date dialog; choosing a date sends a new
 * request and rewrites the title date. The success callback of loadGuaranteeData uses the response
 * status to pick between the filled layout and the empty layout. It parses the inner data into a
 * TimeQueryBean for showGuaranteeInfo and joins the remark lines. Views are looked up in initViews
 * and shared by all later callbacks.
 */
package com.ly.domestic.driver.miaozou;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.TimeQueryBean;
import com.ly.domestic.driver.view.BubbleProgressView;

import app.base.HomeActivity;
import app.dialog.TimeQueryDialog;

import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.TimeUtil;
import app.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保底信息查询
 */

public class TimeQueryActivity extends HomeActivity implements View.OnClickListener{
    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private LinearLayout titleRightLayout;
    private TextView dateText;
    private ImageView arrowImage;
    private RelativeLayout queryOrderLayout;
    private BubbleProgressView onlineProgressView;
    private BubbleProgressView morningProgressView;
    private BubbleProgressView eveningProgressView;
    private LinearLayout timeQueryLayout;
    private LinearLayout timeQueryNullLayout;
    private TextView remarkText;
    private TextView minGuaranteeTotalTimeText;
    private TextView minGuaranteeOrderNumberText;
    private TextView morningIntervalText;
    private TextView eveningIntervalText;
    private BubbleProgressView orderProgressView;
    private TextView morningText;
    private TextView eveningText;
    private RelativeLayout allDayLayout;
    private RelativeLayout morningLayout;
    private RelativeLayout eveningLayout;
    //日期选择的dialog
    private TimeQueryDialog datePicker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_query_activity);
        initViews();
        // The first load uses the current time turned into a GMT+8 day string; later loads come
        // from the date dialog, whose strings are parsed below as yyyy-MM-dd.
        loadGuaranteeData(TimeUtil.formatDayGmt8(System.currentTimeMillis() + ""));
    }


    private void initViews() {

        queryOrderLayout = (RelativeLayout) findViewById(R.id.rl_query_order);

        minGuaranteeOrderNumberText = (TextView) findViewById(R.id.tv_time_query_minGuaranteeOrderNumber);

        orderProgressView = (BubbleProgressView) findViewById(R.id.bpv_order);

        timeQueryLayout = (LinearLayout) findViewById(R.id.ll_time_query);//有保底信息时

        timeQueryNullLayout = (LinearLayout) findViewById(R.id.ll_time_query_null);//无保底信息时

        remarkText = (TextView) findViewById(R.id.tv_time_query_remark);//写了几条提示几条

        morningText = (TextView) findViewById(R.id.tv_query_morning);

        eveningText = (TextView) findViewById(R.id.tv_query_evening);

        allDayLayout = (RelativeLayout) findViewById(R.id.rl_query_all_day);

        morningLayout = (RelativeLayout) findViewById(R.id.rl_query_morning);

        eveningLayout = (RelativeLayout) findViewById(R.id.rl_query_evening);

        minGuaranteeTotalTimeText = (TextView) findViewById(R.id.tv_time_query_minGuaranteeTotaltime);

        morningIntervalText = (TextView) findViewById(R.id.tv_time_query_morninglengthinterval);

        eveningIntervalText = (TextView) findViewById(R.id.tv_time_query_eveninglengthinterval);

        //头部
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("保底查询");

        titleRightLayout = (LinearLayout) findViewById(R.id.ll_title_right);
        dateText = (TextView) findViewById(R.id.tv_title_right);

        //转化当前时间成今天日期
        String today = TimeUtil.formatMonthDay(System.currentTimeMillis() + "");
        // The title date starts as today and changes only after a dialog selection parses
        // successfully.
        dateText.setText(today);

        arrowImage = (ImageView) findViewById(R.id.iv_title_right_arrow);
        titleRightLayout.setOnClickListener(this);

        onlineProgressView = (BubbleProgressView) findViewById(R.id.bpv);

        morningProgressView = (BubbleProgressView) findViewById(R.id.bpv_morning);

        eveningProgressView = (BubbleProgressView) findViewById(R.id.bpv_evening);

        //日期选择弹框
        if (datePicker == null) {
            // The dialog is built here so the dismiss and selection listeners below are attached
            // to the same instance that onClick later shows.
            datePicker = new TimeQueryDialog(this);
        }

        //关闭窗口时触发的事件
        datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Paired with onClick, which flips the arrow up before showing the dialog; any way
                // of closing the dialog flips it back down.
                arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.ly_money_title_down));
            }
        });

        //日期选择的回调监听
        datePicker.setListener(new TimeQueryDialog.TimeListener() {
            @Override
            public void onTimeSelected(String time) {
                //时间选择完成后，请求保底的数据
                loadGuaranteeData(time);
                // The request is sent before the title is touched, so an unparseable date string
                // still triggers a query but leaves the old title. A yyyy-MM-dd string becomes
                // MM月dd日, and both formats use GMT+8, so the day cannot shift across zones.
                try {
                    SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
                    sim.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    SimpleDateFormat sim2 = new SimpleDateFormat("MM月dd日");
                    sim2.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    String date = sim2.format(new Date(sim.parse(time).getTime()));
                    dateText.setText(date);
                } catch (Exception e) {
                    // A parse failure is only printed; the title keeps its previous text.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 查询保底返回的数据
     */
    private void loadGuaranteeData(String date) {

        // The response wraps the payload twice: the outer data object carries status and remark,
        // and its own data field holds the JSON that Gson turns into the bean.
        ApiRequest request = new ApiRequest() {

            @Override
            public void onSuccess(JSONObject json) {

                JSONObject guarranteeJson = json.optJSONObject("data");
                // Only status 1 shows the detail layout; any other value, including a missing
                // status (optInt gives 0), shows the empty layout.
                int status = guarranteeJson.optInt("status");
                if (status == 1) {
                    timeQueryLayout.setVisibility(View.VISIBLE);
                    timeQueryNullLayout.setVisibility(View.GONE);

                    Gson gson = new Gson();
                    // A missing inner data field makes optString return an empty string, which
                    // Gson turns into null, so the else branch only logs and the sections keep
                    // their old values.
                    TimeQueryBean bean = gson.fromJson(guarranteeJson.optString("data"), TimeQueryBean.class);
                    if (bean != null) {
                        // The bean's status is filled from the outer object's status, not from the
                        // inner data.
                        bean.setStatus(guarranteeJson.optString("status"));
                        showGuaranteeInfo(bean);
                    } else {
                        LogUtil.logWithTag("TimeQueryActivity", "null");
                    }
                    //注意事项几条就显示几条
                    JSONArray remarkArray = guarranteeJson.optJSONArray("remark");
                    // Remarks are joined with a newline between entries and none after the last,
                    // so three remarks a, b, c give "a\nb\nc". A missing array leaves the text
                    // empty, which clears remarks from an earlier load.
                    StringBuffer remarkBuffer = new StringBuffer();
                    if (remarkArray != null) {
                        for (int i = 0; i < remarkArray.length(); i++) {
                            Object remark = remarkArray.opt(i);
                            remarkBuffer.append(remark);
                            if (remarkArray.length() != i+1) {
                                remarkBuffer.append("\n");
                            }
                        }
                    }
                    remarkText.setText(remarkBuffer.toString());

                } else {
                    //隐藏有数据的地方，显示无数据的地方
                    timeQueryLayout.setVisibility(View.GONE);
                    timeQueryNullLayout.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://car.service.example/internalCarMerchantAppApi/v1/driver/account/guaranteeDataList");
        // The chosen date is the only parameter sent.
        request.addParam("date", date);
        request.request(this,true);
    }

    /**
     * Each section gets its progress from TimeUtils.onlineRatio(target, actual). Once actual
     * reaches target, the label shows a completed message; otherwise it shows the actual count.
     */
    private void showGuaranteeInfo(TimeQueryBean bean) {

        //早上数据
        if (!bean.getMorning().equals("")) {
            // A non-empty morning period shows the row with its target minutes and the period in
            // parentheses.
            morningLayout.setVisibility(View.VISIBLE);
            morningIntervalText.setText("在线" + bean.getMorningLengthIntervalMinute() + "分钟");
            morningText.setText("(" + bean.getMorning() + ")");
            // Example: target 60 and online 75 give 已完成在线时长, while online 40 gives 已在线40分钟. Both
            // branches pass the same ratio and differ only in the label.
            if (bean.getMorningLengthMinute() >= bean.getMorningLengthIntervalMinute()) {
                morningProgressView.setProgressAndText(TimeUtils.onlineRatio(bean.getMorningLengthIntervalMinute(), bean.getMorningLengthMinute()), "已完成在线时长");
            } else {
                morningProgressView.setProgressAndText(TimeUtils.onlineRatio(bean.getMorningLengthIntervalMinute(), bean.getMorningLengthMinute()), "已在线" + bean.getMorningLengthMinute() + "分钟");
            }
        } else {
            morningLayout.setVisibility(View.GONE);
        }
        //晚上数据
        if (!bean.getEvening().equals("")) {
            // Uses the same rule as the morning row, applied to the evening period and minutes.
            eveningLayout.setVisibility(View.VISIBLE);
            eveningIntervalText.setText("在线" + bean.getEveningLengthIntervalMinute() + "分钟");
            eveningText.setText("(" + bean.getEvening() + ")");
            if (bean.getEveningLengthMinute() >= bean.getEveningLengthIntervalMinute()) {
                eveningProgressView.setProgressAndText(TimeUtils.onlineRatio(bean.getEveningLengthIntervalMinute(), bean.getEveningLengthMinute()), "已完成在线时长");
            } else {
                eveningProgressView.setProgressAndText(TimeUtils.onlineRatio(bean.getEveningLengthIntervalMinute(), bean.getEveningLengthMinute()), "已在线" + bean.getEveningLengthMinute() + "分钟");
            }
        } else {
            eveningLayout.setVisibility(View.GONE);
        }

        // A minimum order count of zero or less hides the order row, so this row never calls
        // onlineRatio with a zero target.
        if (bean.getMinGuaranteeOrderNumber() > 0) {
            queryOrderLayout.setVisibility(View.VISIBLE);
            minGuaranteeOrderNumberText.setText("共" + bean.getMinGuaranteeOrderNumber() + "单");
            if (bean.getDriverFinishOrderNumber() >= bean.getMinGuaranteeOrderNumber()) {
                orderProgressView.setProgressAndText(TimeUtils.onlineRatio(bean.getMinGuaranteeOrderNumber(), bean.getDriverFinishOrderNumber()), "已完成保底单量");
            } else {
                orderProgressView.setProgressAndText(TimeUtils.onlineRatio(bean.getMinGuaranteeOrderNumber(), bean.getDriverFinishOrderNumber()), "已完成" + bean.getDriverFinishOrderNumber() + "单");
            }
        } else {
            queryOrderLayout.setVisibility(View.GONE);
        }

        //如果保底时间已完成
        if (bean.getMinGuaranteeOnlineTimeMinute() >= bean.getMinGuaranteeTotaltimeMinute()) {
            // Unlike the other rows, the total online row has no visibility check and is always
            // updated.
            onlineProgressView.setProgressAndText(TimeUtils.onlineRatio(bean.getMinGuaranteeTotaltimeMinute(), bean.getMinGuaranteeOnlineTimeMinute()), "已完成在线时长");
        } else {
            onlineProgressView.setProgressAndText(TimeUtils.onlineRatio(bean.getMinGuaranteeTotaltimeMinute(), bean.getMinGuaranteeOnlineTimeMinute()), "已在线" + bean.getMinGuaranteeOnlineTimeMinute() + "分钟");
        }

        minGuaranteeTotalTimeText.setText("在线" + bean.getMinGuaranteeTotaltimeMinute() + "分钟");
    }

    @Override
    public void onClick(View v) {
        // rl_title_black closes the screen. ll_title_right flips the arrow up and shows the date
        // dialog, and that dialog's dismiss listener flips the arrow back.
        switch (v.getId()) {
            //头部返回键
            case R.id.rl_title_black:
                finish();
                break;
            //日期选择
            case R.id.ll_title_right:
                //右箭头翻转
                arrowImage.setImageDrawable(getResources().getDrawable(R.drawable.ly_money_title_up));
                if (datePicker == null) {
                    datePicker = new TimeQueryDialog(TimeQueryActivity.this);
                }
                datePicker.show();
                break;

            default:
                break;
        }
    }
}
