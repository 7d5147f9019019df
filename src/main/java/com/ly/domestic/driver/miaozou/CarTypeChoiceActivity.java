/*
 * Lets the driver choose which car types they accept for auto-assigned orders, shown as a
 * two-column grid. On start it posts to the autoAssign endpoint with an empty autoAssign value,
 * which only loads the current settings. Each tap on an editable item toggles that item locally
 * and posts again with autoAssign 1 and the list of chosen ids. Every successful response goes
 * through applyCarTypeData, which replaces carTypeList and the adapter's data with the server's
 * list. The grid therefore ends up showing the server's reply, not the local toggle.
 */
package com.ly.domestic.driver.miaozou;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.CarTypeRVAdapter;
import com.ly.domestic.driver.bean.OrderSetCarBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 车型选择
 */

public class CarTypeChoiceActivity extends HomeActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener {
    private RecyclerView recyclerView;
    private CarTypeRVAdapter carTypeAdapter;
    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private List<OrderSetCarBean> carTypeList = new ArrayList<>();

    private int autoAssign;

    /**
     * The driver's own car type id from the server. Its list item gets selection state 2, it
     * cannot be toggled, and it is always appended last to carTypeIds.
     */
    private int carTypeId;

    /**
     * Edit flag from the server. Items can be toggled only when it is 1.
     */
    private int carTypeIdEdit;

    /**
     * Reused on every submit and cleared with setLength(0) first, so ids from earlier taps are not
     * carried over.
     */
    private StringBuffer carTypeIdsBuilder = new StringBuffer();

    private void applyCarTypeData(JSONObject json, String autoAssign_submit) {
        // An empty autoAssign_submit marks a plain load, so nothing is written. A submit stores
        // its value under the key autoAssign.
        if (!autoAssign_submit.equals("")) {
            getPrefs().edit().putString("autoAssign", autoAssign_submit).commit();
        }
        autoAssign = json.optInt("autoAssign");
        carTypeId = json.optInt("carTypeId", 0);
        carTypeIdEdit = json.optInt("carTypeIdEdit", 0);

        // Gson returns null for the empty string that optString gives when carTypeRspList is
        // absent. The null check below keeps the list non-null for the loop and the adapter.
        carTypeList = new Gson().fromJson(json.optString("carTypeRspList"), new TypeToken<ArrayList<OrderSetCarBean>>() {
        }.getType());
        if (carTypeList == null) {
            carTypeList = new ArrayList<>();
        }
        // Selection states are 0 for off, 1 for chosen by the driver and 2 for the driver's own
        // type. For example, carTypeId 4 marks the item with id 4 as state 2, and the submit loop
        // then skips it because it collects only state 1.
        for (int i = 0; i < carTypeList.size(); i++) {
            if (carTypeList.get(i).getCarTypeId() == carTypeId) {
                carTypeList.get(i).setSelected(2);
            }
        }

        carTypeAdapter.setNewData(carTypeList);
    }



    private void submitAutoAssign(String autoAssign_submit) {

        ApiRequest req = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {

                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    applyCarTypeData(data, autoAssign_submit);
                }

            }

            @Override
            public void onError() {
                // 失败时重新请求
                submitAutoAssign("");
            }
        };
        // 请求url
        req.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/driver/autoAssign");

        //参数集合
        req.addParam("autoAssign", autoAssign_submit);

        // Only a submit sends carTypeIds. For example, items 3 and 5 in state 1 with carTypeId 2
        // give "3,5,2", and with nothing selected the value is just "2". The own type is always
        // included, and there is never a trailing comma.
        if (!autoAssign_submit.equals("")) {
            carTypeIdsBuilder.setLength(0);
            for (int i = 0; i < carTypeList.size(); i++) {
                OrderSetCarBean item = carTypeList.get(i);
                if (item.getSelected() == 1) {
                    carTypeIdsBuilder.append(item.getCarTypeId()).append(",");
                }
            }
            LogUtil.logMessage("OrderSetActivity：" + carTypeIdsBuilder.toString());
            carTypeIdsBuilder.append(carTypeId);
            req.addParam("carTypeIds", carTypeIdsBuilder.toString());
        }
        req.request(this, true);
    }

    private void initViews() {
        titleBackLayout = findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = findViewById(R.id.tv_title_content);
        titleText.setText("车型选择");
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        carTypeAdapter = new CarTypeRVAdapter(R.layout.item_cartype, carTypeList);
        carTypeAdapter.setOnItemClickListener(this);
        carTypeAdapter.setOnItemChildClickListener(this);
        recyclerView.setAdapter(carTypeAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_choice_activity);
        initViews();
        submitAutoAssign("");
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
        // Editing is allowed only when carTypeIdEdit is 1, and never for the driver's own type.
        if (carTypeIdEdit == 1) {
            final OrderSetCarBean set = carTypeList.get(position);
            if (set.getCarTypeId() != carTypeId) {
                // State 0 flips to 1 and any other state flips to 0. The change is sent at once
                // with autoAssign 1.
                if(set.getSelected()==0){
                    set.setSelected(1);
                }else{
                    set.setSelected(0);
                }
                submitAutoAssign(String.valueOf(1));
            } else {
                ToastUtil.showShort(this, "当前车型不可编辑");
            }
        } else {
            ToastUtil.showShort(this, "当前车型不可编辑");
        }

    }
}
