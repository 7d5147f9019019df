/*
 * Shows the flight details of one order. onCreate reads the order id and flight number from the
 * launching intent and binds the views in initViews. It then calls requestFlightInfo, whose
 * success callback writes the fields of the response's data object into those views, so the views
 * must be bound before the request is sent. The flight number on screen comes from the intent, not
 * from the response. Tapping the title bar closes the screen.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ly.domestic.driver.R;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.StringUtil;

import org.json.JSONObject;

public class FlightActivity extends HomeActivity implements View.OnClickListener {


    /**
     * These are filled from the response in requestFlightInfo; any view the response leaves
     * untouched keeps whatever text it had before.
     */
    private TextView planStartTimeText,realStartTimeText,planEndTimeText,
            realEndTimeText,startAddressText,endAddressText,flightNumText,
            flightNameText,timeRateText,flightStatusText,isInternationalText,otherAirportText;

    private RelativeLayout titleLayout;
    private TextView titleText;
    private View realStartLine;
    private RelativeLayout realStartLayout;
    private View realEndLine;
    private RelativeLayout realEndLayout;

    /**
     * orderId is sent as the request's id parameter; flightNo is only displayed.
     */
    private String orderId,flightNo;




    /**
     * Builds a request whose success callback maps the response's data fields onto the views.
     * Failures are ignored, so on error the screen keeps its initial text.
     */
    private void requestFlightInfo(){
        ApiRequest requestEditOrderInfo = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject jsonObject = response.optJSONObject("data");
                // A missing data object, or an empty one such as {}, ends the callback before any
                // view is touched.
                if(jsonObject == null || jsonObject.toString().equals("{}")){
                    return;
                }
                // optString yields an empty string for an absent key, so every value below is
                // non-null and emptiness is what the checks really test.
                String airLine = jsonObject.optString("airlineCompany");//航空公司全称
                String planStartTime = jsonObject.optString("planDepTime");//计划起飞时间
                String realStartTime = jsonObject.optString("factDepTime");//实际起飞时间
                String planEndTime = jsonObject.optString("planArrTime");//计划降落时间
                String realEndTime = jsonObject.optString("factArrTime");//实际降落时间
                String startAddress = jsonObject.optString("depPortName");//出发机场简称
                String endAddress = jsonObject.optString("arrPortName");//到达机场简称
                String timeRate = jsonObject.optString("onTimeRate");//准点率
                String and = jsonObject.optString("flyState");//航班状态
                String isinter = jsonObject.optString("isInter");//判断国内国际 0 国内 1 国际
                String other = jsonObject.optString("altArrPortCode");//备降机场三字码 可能为空 需要处理

                flightNameText.setText(airLine);
                planStartTimeText.setText(planStartTime);
                // Actual departure and arrival times are written only when present, so before
                // takeoff the actual-time views keep their earlier text.
                if(realStartTime != null && !realStartTime.equals("")){
                    realStartTimeText.setText(realStartTime);
                }
                planEndTimeText.setText(planEndTime);
                if(realEndTime != null && !realEndTime.equals("")){
                    realEndTimeText.setText(realEndTime);
                }
                startAddressText.setText(startAddress);
                endAddressText.setText(endAddress);
                timeRateText.setText(timeRate);
                flightStatusText.setText(and);
                // Only the exact value "0" counts as domestic; any other value, including the
                // empty string from a missing isInter key, shows the international label.
                if(isinter.equals("0")){
                    isInternationalText.setText("国内");
                }else{
                    isInternationalText.setText("国际");
                }
                // An empty alternate-airport code shows a fallback label instead of a blank field.
                if(StringUtil.isEmpty(other)){
                    otherAirportText.setText("暂无");
                }else {
                    otherAirportText.setText(other);
                }

            }

            @Override
            public void onError() {

            }
        };
        requestEditOrderInfo.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/order/getFlightInfo");
        // Concatenating with an empty string turns a missing orderId extra into the text null
        // rather than a null parameter.
        requestEditOrderInfo.addParam("id",orderId+"");
        requestEditOrderInfo.request(FlightActivity.this, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight);
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        flightNo = intent.getStringExtra("flightNo");
        // initViews must run before requestFlightInfo because the response callback writes into
        // the view fields that initViews assigns.
        initViews();
        requestFlightInfo();
    }

    private void initViews() {
        flightNumText = (TextView) findViewById(R.id.flight_num);
        // The same concatenation applies here: a missing flightNo extra is displayed as the text
        // null.
        flightNumText.setText(flightNo + "");
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleLayout.setOnClickListener(this);
        titleText.setText("航班信息");

        flightNameText = (TextView) findViewById(R.id.flight_name);

        planStartTimeText = (TextView) findViewById(R.id.plan_starttime);

        realStartLine = findViewById(R.id.real_start_line);
        realStartLayout = (RelativeLayout) findViewById(R.id.real_start_rl);
        realStartTimeText = (TextView) findViewById(R.id.real_starttime);

        planEndTimeText = (TextView) findViewById(R.id.plan_endtime);

        realEndLine = findViewById(R.id.real_end_line);
        realEndLayout = (RelativeLayout) findViewById(R.id.real_end_rl);
        realEndTimeText = (TextView) findViewById(R.id.real_endtime);

        startAddressText = (TextView) findViewById(R.id.start_address);
        endAddressText = (TextView) findViewById(R.id.end_address);
        timeRateText = (TextView) findViewById(R.id.time_rate);
        flightStatusText = (TextView) findViewById(R.id.flight_status);
        isInternationalText = (TextView) findViewById(R.id.isinternation);
        otherAirportText = (TextView) findViewById(R.id.other_airport);
    }

    @Override
    public void onClick(View v) {
        // Only the title bar registers this listener, so any other id falls through without
        // action.
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
        }
    }


}
