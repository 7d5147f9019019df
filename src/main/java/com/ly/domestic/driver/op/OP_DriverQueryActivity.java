/*
 * A driver search screen. The adapter shares the drivers list owned by the activity. The search
 * button checks the keyword and sends a single request for the first page of the list selected by
 * type. A successful reply replaces the contents of drivers in place and shows the empty hint when
 * nothing came back. An error leaves the list and the hint unchanged.
 */
package com.ly.domestic.driver.op;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.adapter.OP_DriverQueryAdapter;
import com.ly.domestic.driver.op.bean.OP_DriverBean;

import app.base.BaseActivity;
import app.util.ApiRequest;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Looks up drivers by phone or name in the list given by the extra type (0 待审核, 3 平台待审核,
 * 4 平台已驳回, 5 all drivers). A found row opens the review screen, or for type 5 the driver's
 * orders.
 */
public class OP_DriverQueryActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private EditText searchInput;
    private TextView searchButton;
    private TextView emptyText;
    private RecyclerView recyclerView;
    private OP_DriverQueryAdapter driverAdapter;
    /**
     * The same list object is given to the adapter and later refilled in place, so the adapter
     * never holds a different copy.
     */
    private final List<OP_DriverBean> drivers = new ArrayList<>();
    /**
     * Defaults to 0 when the extra is missing. It is sent both to the adapter and as the request's
     * type parameter.
     */
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_driver_query_activity);
        type = getIntent().getIntExtra("type", 0);
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBackLayout.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("司机查询");
        searchInput = (EditText) findViewById(R.id.et_op_driver_query_content);
        searchButton = (TextView) findViewById(R.id.tv_op_driver_query_search);
        searchButton.setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.tv_op_driver_query_empty);
        // Hidden until a search returns no rows, so a fresh screen shows no empty message.
        emptyText.setVisibility(View.GONE);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView_driver_query);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        driverAdapter = new OP_DriverQueryAdapter(drivers);
        driverAdapter.setType(type);
        recyclerView.setAdapter(driverAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_op_driver_query_search:
                String keyWord = searchInput.getText().toString().trim();
                // Because of the trim, a whitespace-only entry counts as empty; it shows a toast
                // and sends no request.
                if (keyWord.equals("")) {
                    ToastUtil.showShort(this, "请输入手机号或姓名");
                    return;
                }
                queryDrivers(keyWord);
                break;
        }
    }

    private void queryDrivers(String keyWord) {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                // listRsp arrives as a JSON string inside data and is parsed separately with Gson
                // into a driver list.
                List<OP_DriverBean> found = new Gson().fromJson(response.optJSONObject("data").optString("listRsp"),
                        new TypeToken<ArrayList<OP_DriverBean>>() {
                        }.getType());
                // Clearing before addAll makes each search replace the previous results instead of
                // appending to them. A null parse result leaves the list empty.
                drivers.clear();
                if (found != null) {
                    drivers.addAll(found);
                }
                driverAdapter.setNewData(drivers);
                // Checked after the refill, so the hint matches the rows just shown.
                emptyText.setVisibility(drivers.size() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onError() {
            }
        };
        // Tags the request with the list endpoint.
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/subdriver/pageList");
        request.validate(getToken());
        request.addParam("type", "" + type);
        // Always page 1, so only the first page of matches is fetched.
        request.addParam("current", "1");
        request.addParam("keyWord", keyWord);
        request.request(this, true);
    }
}
