/*
 * Lets a driver choose an order-listening mode and the car types to accept, and sends each change
 * to the server. onCreate wires the views and calls setAutoAssign with an empty string to load the
 * current settings. The two mode buttons and the confirm button call it again with "0" or "1", and
 * tapping a car type flips its selection and resubmits. Each response rewrites the shared fields
 * autoAssignMode, carTypeId, carTypeIdEdit and carTypeRspList, restyles the buttons, fills the
 * info text and rebuilds the car-type grid. The next request builds its carTypeIds from the list
 * of the latest response.
 */
package com.ly.domestic.driver.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.OrderSetAdapter;
import com.ly.domestic.driver.bean.OrderSetCarBean;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Its state fields hold the last server response and are read by the click handlers and by the
 * next request.
 */
public class OrderSetActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout mTitleBar;
    private TextView upButton;
    private TextView orderSet1;
    private TextView orderSet2;
    private TextView infoText;
    /**
     * 3 means no response has set a mode yet, and onClick checks for it before confirming; a
     * response stores its autoAssign value here, and optInt gives 0 when the key is missing.
     */
    private int autoAssignMode = 3;//接单模式
    private RecyclerView carTypeHorRecyclerView;
    private OrderSetAdapter mOrderSetAdapter;
    private List<OrderSetCarBean> carTypeRspList = new ArrayList<>(); //车型列表
    /**
     * Car type that cannot be deselected in the grid; it defaults to 0 when the response omits it.
     */
    private int carTypeId;//当前车型
    /**
     * Only 1 lets grid taps toggle a car type; 0 or a missing key blocks every tap.
     */
    private int carTypeIdEdit;//当前车型是否可编辑
    /**
     * Each id is followed by a comma, so selected ids 2 and 5 give "2,5,".
     */
    private StringBuffer selectId = new StringBuffer();//选择后的车型列表

    private void setAutoAssign(final String autoAssign) {

        final ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject object = jsonObject.optJSONObject("data");
                if (object != null) {
                    autoAssignMode = object.optInt("autoAssign");
                    carTypeId = object.optInt("carTypeId", 0);
                    carTypeIdEdit = object.optInt("carTypeIdEdit", 0);
                    // Any value other than 0 or 1 leaves both buttons' styles and the grid's
                    // visibility unchanged.
                    if (autoAssignMode == 0) {
                        orderSet1.setTextColor(getResources().getColor(R.color.white));
                        orderSet1.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_ff84_50_bg));
                        orderSet2.setTextColor(getResources().getColor(R.color.ly_system_color));
                        orderSet2.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_bai_50_bg));
                        carTypeHorRecyclerView.setVisibility(View.VISIBLE);
                    } else if (autoAssignMode == 1) {
                        orderSet2.setTextColor(getResources().getColor(R.color.white));
                        orderSet2.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_ff84_50_bg));
                        orderSet1.setTextColor(getResources().getColor(R.color.ly_system_color));
                        orderSet1.setBackground(getResources().getDrawable(R.drawable.ly_yuan_juxing_bai_50_bg));
                        carTypeHorRecyclerView.setVisibility(View.VISIBLE);
                    }

                    // Only a request that sets a mode shows the success toast and stores the mode
                    // under "autoAssign"; the initial load from onCreate skips both.
                    if (!autoAssign.equals("")) {
                        ToastUtil.showShort(OrderSetActivity.this, "接单设置成功");
                        getPrefs().edit().putString("autoAssign", autoAssign).commit();
                    }
                    // Each server entry becomes one line; without the array, a built-in two-line
                    // explanation is shown.
                    JSONArray array = object.optJSONArray("autoAssignInfos");
                    StringBuffer sb = new StringBuffer();
                    if (array != null) {
                        for (int i = 0; i < array.length(); i++) {
                            sb.append(array.opt(i).toString());
                            sb.append("\n");
                        }
                    } else {
                        sb.append("1.听预约订单：可以听全部接送机、 预约订单 ");
                        sb.append("\n");
                        sb.append("2.听全部订单：可以听全部接送机、预约、实时订单（强派）");
                    }
                    infoText.setText(sb.toString());

                    // Confirm stays disabled until a response that carries a data object arrives.
                    upButton.setEnabled(true);
                    Gson gson = new Gson();
                    // The list is replaced on every response, so later selections and the
                    // carTypeIds of the next request come from this new list.
                    carTypeRspList = gson.fromJson(jsonObject.optJSONObject("data").optString("carTypeRspList"), new TypeToken<ArrayList<OrderSetCarBean>>() {
                    }.getType());
                    if (carTypeRspList == null) {
                        carTypeRspList = new ArrayList<>();
                    }
                    // With exactly one car type, no new adapter is set, so the grid keeps whatever
                    // adapter it had, or none.
                    if (carTypeRspList.size() != 1) {
                        mOrderSetAdapter = new OrderSetAdapter(carTypeRspList);
                        carTypeHorRecyclerView.setAdapter(mOrderSetAdapter);
                        mOrderSetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                // Position indexes the list captured for this adapter, so taps map
                                // to the same beans the adapter shows.
                                OrderSetCarBean dataBean = carTypeRspList.get(position);
                                if (carTypeIdEdit == 1) {//可编辑
                                    if(dataBean.getCarTypeId() != carTypeId){
                                        if (dataBean.getSelected() == 0) {
                                            dataBean.setSelected(1);
                                        } else {
                                            dataBean.setSelected(0);
                                        }
                                        // The selected flag changes before the request, so the
                                        // carTypeIds built below already include this toggle; mode
                                        // "1" is sent whatever the current mode is.
                                        setAutoAssign(String.valueOf(1)); //接单设置
                                    }else{
                                        ToastUtil.showShort(OrderSetActivity.this,"不能取消当前车型");
                                    }
                                } else {
                                    ToastUtil.showShort(OrderSetActivity.this, "当前车型不可编辑");
                                }

                            }
                        });
                    }
                }

            }

            // Failures are ignored: the screen keeps its state, and confirm stays disabled if the
            // first load failed.
            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/autoAssign");
        request.validate(getToken());
        request.addParam("autoAssign", autoAssign);
        // An empty argument sends no carTypeIds, so the initial load only fetches settings.
        if (!autoAssign.equals("")) {
            // Clearing first stops ids from an earlier request piling up in the shared buffer.
            selectId.setLength(0);
            for (int i = 0; i < carTypeRspList.size(); i++) {
                OrderSetCarBean dataBean = carTypeRspList.get(i);
                if (dataBean.getSelected() == 1) {
                    selectId.append(dataBean.getCarTypeId());
                    selectId.append(",");
                }
            }
            LogUtil.logMessage("OrderSetActivity：" + selectId.toString());
            request.addParam("carTypeIds", selectId.toString());
        }

        request.request(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                // Plays an exit animation while the screen closes.
                overridePendingTransition(R.anim.act_no, R.anim.act_top_to_bottom);
                break;
            case R.id.tv_order_set_1:
                setAutoAssign(String.valueOf(0)); //仅听预约单
                break;
            case R.id.tv_order_set_2:
                setAutoAssign(String.valueOf(1));//听全部单
                break;
            case R.id.tv_order_set_up:
                // Mode stays 3 only until the first successful response sets it.
                if (autoAssignMode == 3) {
                    ToastUtil.showShort(OrderSetActivity.this, "请选择接单类型");
                } else {
                    setAutoAssign(String.valueOf(autoAssignMode));//确认修改
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_set_activity);
        mTitleBar = findViewById(R.id.rl_title_black);
        mTitleBar.setOnClickListener(this);

        upButton = findViewById(R.id.tv_order_set_up);
        orderSet1 = findViewById(R.id.tv_order_set_1);
        orderSet2 = findViewById(R.id.tv_order_set_2);
        infoText = findViewById(R.id.tv_order_set_info);

        upButton.setOnClickListener(this);
        orderSet1.setOnClickListener(this);
        orderSet2.setOnClickListener(this);
        // Enabled again only inside the response handler, so confirm cannot be sent before the
        // settings are loaded.
        upButton.setEnabled(false);

        carTypeHorRecyclerView = findViewById(R.id.recyclerView_carType);
        // Car types are laid out two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        carTypeHorRecyclerView.setLayoutManager(gridLayoutManager);
        // Initial fetch of the current mode, info text and car types.
        setAutoAssign(""); //接单设置
    }

}
