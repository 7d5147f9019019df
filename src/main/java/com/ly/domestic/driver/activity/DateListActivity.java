/*
 * Lists merchants loaded from the server, titled as rental companies, and returns the one the user
 * taps to the calling activity as a result. onCreate sets up a vertical RecyclerView, then calls
 * loadMerchants. The adapter is created only inside the success callback, so the list stays blank
 * until data arrives. A tap puts the merchant code and company name into the result Intent under
 * "merchant_code" and "merchant_name", sets RESULT_OK and finishes. The title bar finishes without
 * setting a result here.
 */
package com.ly.domestic.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.ApiRequest;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.DateListAdapter;
import com.ly.domestic.driver.bean.MerchantBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DateListActivity extends HomeActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private DateListAdapter adapter;
    /**
     * Parsed merchants. The click handler indexes this list by adapter position, so it must stay
     * the same list that was handed to the adapter.
     */
    private List<MerchantBean> list;
    private RelativeLayout rl_title;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.date_list_activity);
        rl_title = findViewById(R.id.rl_title_black);
        rl_title.setOnClickListener(this);
        tv_title = findViewById(R.id.tv_title_content);
        tv_title.setText("选择租赁公司");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        loadMerchants();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black:
                finish();
                break;
        }
    }

    private void loadMerchants() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject json) {
                Gson gson = new Gson();
                // Reads "data" as a JSON string and lets Gson build the list. The TypeToken
                // subclass supplies the generic ArrayList<MerchantBean> type, which a plain class
                // literal cannot express.
                list = gson.fromJson(json.optString("data"), new TypeToken<ArrayList<MerchantBean>>() {
                }.getType());
                adapter = new DateListAdapter(R.layout.item_date_list, list);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Position maps directly into list, because the adapter was built from
                        // this same list.
                        MerchantBean bean = list.get(position);
                        Intent data = new Intent();
                        data.putExtra("merchant_code",bean.getCode());
                        data.putExtra("merchant_name",bean.getCompanyName());
                        setResult(RESULT_OK, data);
                        finish();
                    }
                });
            }

            // On error no adapter is set, so the RecyclerView shows nothing.
            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/merchant/list");
        request.addOAuthParams();
        request.request(this, true);
    }
}
