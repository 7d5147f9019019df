/*
 * Shows a list of merchant cash records and a total amount fetched from the cash list endpoint.
 * onCreate binds the title bar, the empty-state layout and a vertical RecyclerView, then calls
 * loadRecords. The success callback replaces the records field with the parsed list and either
 * installs an OP_RecordAdapter or swaps the list for the empty layout. Tapping the title bar's
 * back area closes the screen.
 */
package com.ly.domestic.driver.op;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.op.adapter.OP_RecordAdapter;
import com.ly.domestic.driver.op.bean.OP_RecordBean;

import app.util.ApiRequest;
import app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OP_RecordActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout titleBackLayout;
    private TextView titleText;
    private RecyclerView recyclerView;
    private List<OP_RecordBean> records = new ArrayList<>();
    private OP_RecordAdapter recordAdapter;
    private LinearLayout emptyLayout;
    private TextView amountText;

    /**
     * All view updates happen in onSuccess, and onError does nothing, so a failed call leaves the
     * list blank and the amount text unchanged.
     */
    private void loadRecords() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson = new Gson();

                // Gson needs the TypeToken subclass to keep the ArrayList<OP_RecordBean> element
                // type, which erasure would otherwise drop; the parsed list replaces the initial
                // empty list rather than filling it.
                records = gson.fromJson(response.optJSONObject("data").optJSONArray("cashs").toString(), new TypeToken<ArrayList<OP_RecordBean>>() {
                }.getType());

                // With zero records no adapter is created and the empty layout takes the list's
                // place; with three records a new adapter wraps the parsed list and is set on the
                // RecyclerView.
                if (records.size() == 0) {
                    recyclerView.setVisibility(View.GONE);
                    emptyLayout.setVisibility(View.VISIBLE);
                } else {
                    recordAdapter = new OP_RecordAdapter(R.layout.item_op_record, records);
                    recyclerView.setAdapter(recordAdapter);
                }

                // Set in both branches, so the amount shows even when there are no records.
                amountText.setText(response.optJSONObject("data").optString("amount"));
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/merchant/cash/list");
        apiRequest.validate(getToken());
        apiRequest.request(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_title_black: {
                finish();
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.op_record_activity);

        recyclerView = findViewById(R.id.op_recyclerView_record);

        titleBackLayout = findViewById(R.id.rl_title_black);
        titleText = findViewById(R.id.tv_title_content);
        titleText.setText("提现记录");
        titleBackLayout.setOnClickListener(this);

        emptyLayout = findViewById(R.id.ll_record_empty);

        recyclerView = findViewById(R.id.op_recyclerView_record);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        amountText = findViewById(R.id.tv_op_record_amount);

        // Runs last so every view the success callback touches is already assigned.
        loadRecords();
    }

}
