/*
 * Shows the driver's order success rate and finished-order count for one day, and can step back up
 * to 29 days from the starting day. dayOffset selects the day. loadRate shows a cached result for
 * that day or requests one from the server, and showRate writes it into the circular progress
 * view, the percentage text and the date line. The two arrow buttons move dayOffset within -29..0
 * and grey out an arrow when a tap would leave that range. Results are kept in rateCache per
 * offset for the life of the screen.
 */
package com.ly.domestic.driver.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;
import com.ly.domestic.driver.bean.OrderSuccessRateBean;
import com.ly.domestic.driver.view.CircleProgressBarTwo;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.TimeUtil;
import app.util.ToastUtil;

import org.json.JSONObject;

public class OrderSuccessRateActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout titleLayout;
    private TextView titleText;
    private CircleProgressBarTwo progressView;
    private TextView orderNumText;
    private RelativeLayout beforeDayLayout;
    private RelativeLayout afterDayLayout;
    private TextView beforeDayText;
    private TextView afterDayText;
    private ImageView beforeDayImage;
    private ImageView afterDayImage;

    private TextView progressText;

    /**
     * Keyed by dayOffset (0, -1, ... -29). It is created in onCreate before the first loadRate,
     * which reads it.
     */
    private SparseArray<OrderSuccessRateBean> rateCache;

    /**
     * Two identical entries are passed as the ring's colour array.
     */
    private int[] colors = {Color.parseColor("#FE5043"), Color.parseColor("#FE5043")};

    /**
     * 0 is the starting day and each step back subtracts one. onClick keeps the value between -29
     * and 0, which gives 30 days. The same value is passed to TimeUtil for both the request date
     * and the shown date.
     */
    private int dayOffset = 0;

    private void showRate(String orderRate, String finishOrderNum) {
        // orderRate must be a whole-number string, because Integer.valueOf throws on text such as
        // 85.5.
        progressView.setProgress(Integer.valueOf(orderRate), true);
        String str = orderRate + "%";
        SpannableString msp = new SpannableString(str);
        // Only the percent sign gets the 60-pixel size. For "85" the string is "85%", and the span
        // runs from index 2 to 3.
        msp.setSpan(new AbsoluteSizeSpan(60), str.indexOf("%"), str.length(), 0);
        progressText.setText(msp);
        String orderDateStr = TimeUtil.dateAfterDaysDotted(dayOffset);
        orderNumText.setText(orderDateStr + " 完成单数 " + finishOrderNum);

    }

    private void initViews() {
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleLayout.setOnClickListener(this);
        titleText.setText("成单率");

        progressView = (CircleProgressBarTwo) findViewById(R.id.progress);
        progressText = (TextView) findViewById(R.id.progress_tv);
        orderNumText = (TextView) findViewById(R.id.time_ordernum);
        beforeDayLayout = (RelativeLayout) findViewById(R.id.beforeday);
        afterDayLayout = (RelativeLayout) findViewById(R.id.afterday);
        beforeDayImage = (ImageView) findViewById(R.id.beforeday_iv);
        beforeDayText = (TextView) findViewById(R.id.beforeday_tv);
        afterDayText = (TextView) findViewById(R.id.afterday_tv);
        afterDayImage = (ImageView) findViewById(R.id.afterday_iv);
        beforeDayLayout.setOnClickListener(this);
        afterDayLayout.setOnClickListener(this);

        progressView.setFirstColor(getResources().getColor(R.color.float_transparent));
        progressView.setColorArray(colors);
        progressView.setCircleWidth(6);
    }

    private void loadRate() {
        // A day that is already cached returns before any request is built, so it is shown without
        // a new request.
        if (rateCache.get(dayOffset) != null) {
            showRate(rateCache.get(dayOffset).getOrderRate(),
                    rateCache.get(dayOffset).getFinishNum());
            return;
        }

        ApiRequest rateRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                JSONObject data = json.optJSONObject("data");
                String orderRate = data.optString("orderRate");
                String finishNum = data.optString("finishNum");
                showRate(orderRate, finishNum);
                // Only the first result stored for an offset is kept. It is filed under dayOffset
                // as it stands when the response arrives.
                if (rateCache.get(dayOffset) == null) {
                    OrderSuccessRateBean bean = new OrderSuccessRateBean();
                    bean.setOrderRate(orderRate);
                    bean.setFinishNum(finishNum);
                    rateCache.put(dayOffset, bean);
                }
            }

            // A failure changes nothing on screen and caches nothing, so the next visit to that
            // day sends the request again.
            @Override
            public void onError() {
            }
        };
        rateRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/orderRate");
        rateRequest.addParam("dateTime", TimeUtil.dateAfterDays(dayOffset));
        rateRequest.request(OrderSuccessRateActivity.this, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.beforeday:
                // At the oldest day (-29) the tap only shows a toast and greys the back arrow.
                // Otherwise the offset moves back one day and the forward arrow is restored to
                // white, since a later day now exists.
                if (dayOffset <= -29) {
                    ToastUtil.showShortReuse(OrderSuccessRateActivity.this, "暂无数据");
                    beforeDayImage.setImageDrawable(getResources().
                            getDrawable(R.drawable.ordersuccessrate_left_gray));
                    beforeDayText.setTextColor(Color.parseColor("#707482"));
                } else {
                    dayOffset -= 1;
                    loadRate();
                    afterDayImage.setImageDrawable(getResources().
                            getDrawable(R.drawable.ordersuccessrate_right));
                    afterDayText.setTextColor(getResources().getColor(R.color.white));
                }

                break;
            case R.id.afterday:
                // Mirror of the back arrow. At offset 0 the forward arrow greys out; otherwise the
                // day moves forward and the back arrow is re-enabled.
                if (dayOffset >= 0) {
                    ToastUtil.showShortReuse(OrderSuccessRateActivity.this, "暂无数据");
                    afterDayImage.setImageDrawable(getResources().
                            getDrawable(R.drawable.ordersuccessrate_right_gray));
                    afterDayText.setTextColor(Color.parseColor("#707482"));
                } else {
                    dayOffset += 1;
                    loadRate();
                    beforeDayImage.setImageDrawable(getResources().
                            getDrawable(R.drawable.ordersuccessrate_left));
                    beforeDayText.setTextColor(getResources().getColor(R.color.white));
                }

                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordersuccessrate);
        // Views are bound and rateCache is created before loadRate, because loadRate reads the
        // cache and may reach showRate, which writes to the views.
        initViews();
        rateCache = new SparseArray<OrderSuccessRateBean>();
        loadRate();
    }
}
