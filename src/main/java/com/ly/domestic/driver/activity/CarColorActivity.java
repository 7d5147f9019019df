/*
 * Shows a list of car colours fetched from the server and returns the tapped colour's name to the
 * caller. onCreate first sets result code 11 as the default, then initViews sets up the
 * RecyclerView, and loadColors fills it once the request succeeds. Tapping a row replaces the
 * result with RESULT_OK and a "name" extra, then finishes.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.CarColorAdapter;
import com.ly.domestic.driver.bean.CarColorBean;

import app.base.HomeActivity;
import app.util.ApiRequest;

import java.util.List;

import org.json.JSONObject;

public class CarColorActivity extends HomeActivity implements View.OnClickListener {
    private RelativeLayout rlTitleBack;
    private TextView tvTitle;
    private List<CarColorBean> colorBeans;
    private RecyclerView rvColors;
    private CarColorAdapter colorAdapter;

    /**
     * The click listener reads the colorBeans field by adapter position, so the list given to the
     * adapter and the field must stay the same object.
     */
    private void loadColors() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                Gson gson = new Gson();
                // The "data" value is read as a JSON string and parsed into CarColorBean objects.
                colorBeans = parseList(gson, json.optString("data"), CarColorBean.class);
                colorAdapter = new CarColorAdapter(colorBeans);
                colorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        Intent intent = new Intent();
                        intent.putExtra("name", colorBeans.get(position).getName());
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                rvColors.setAdapter(colorAdapter);
            }

            @Override
            public void onError() {
            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/car/colorList");
        apiRequest.addOAuthParams();
        apiRequest.request(this, true);
    }

    private void initViews() {
        rlTitleBack = (RelativeLayout) findViewById(R.id.rl_title_black);
        rlTitleBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title_content);
        tvTitle.setText("选择车辆颜色");

        rvColors = (RecyclerView) findViewById(R.id.rv_car_color);
        LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(this);
        linearLayoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        rvColors.setLayoutManager(linearLayoutManager2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_color_activity);
        // Leaving through the title bar or the back key keeps this code 11, so the caller can tell
        // that no colour was picked.
        setResult(11);
        // initViews must run before loadColors, because the success callback sets the adapter on
        // rvColors.
        initViews();
        loadColors();
    }
}
