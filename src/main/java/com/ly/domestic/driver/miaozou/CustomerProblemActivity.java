/*
 * Runs the help-center screen: a tappable list of FAQ entries plus a button that dials the driver
 * customer-service number. onCreate binds the views first and then starts two independent
 * requests, one for the FAQ list and one for the phone number. The FAQ response builds the
 * adapter, adds a header, and wires the item click listener. That listener keeps at most one entry
 * expanded, tracked by selectPosition and applied to the beans by updateOpenState. The phone
 * number arrives separately into customerPhone, which the dial button reads each time it is
 * tapped.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.CustomerActivity;
import com.ly.domestic.driver.bean.CustomerProblemOneBean;
import com.ly.domestic.driver.miaozou.adapter.CustomerProblemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * desc   : 司机常见问题界面
 */
public class CustomerProblemActivity extends HomeActivity implements View.OnClickListener {
    private ImageView rightIcon;
    private RelativeLayout backLayout;
    private TextView titleText;
    private TextView customerText;

    private RecyclerView problemList;
    private CustomerProblemAdapter adapter;
    /**
     * Replaced wholesale by the parsed FAQ list on success, and the adapter is built around that
     * new list, so the click handler and updateOpenState must index this field rather than the
     * initial empty list.
     */
    private List<CustomerProblemOneBean> problems = new ArrayList<>();

    /**
     * -1 means no entry is expanded; any other value is the position of the entry currently open.
     */
    private int selectPosition = -1;

    /**
     * Null until the customer-service response arrives; a tap before then dials with an empty
     * number.
     */
    private String customerPhone;

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_right:
                Intent iv_customer = new Intent(this, CustomerActivity.class);
                startActivity(iv_customer);
                break;
            case R.id.rl_title_black:
                finish();
                break;
            case R.id.tv_customer:
                //拨打司机客服
                try {
                    Intent tv_customer = new Intent();
                    tv_customer.setAction(Intent.ACTION_DIAL);
                    // With no number loaded yet the URI is just "tel:", which opens the dialer
                    // with nothing filled in.
                    tv_customer.setData(Uri.parse("tel:" + (customerPhone == null ? "" : customerPhone)));
                    startActivity(tv_customer);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort(CustomerProblemActivity.this, "没有安装电话功能");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_problem_activity);

        // Views are bound first because the FAQ success callback sets the adapter on problemList
        // and would otherwise hit an unbound field.
        initViews();
        initNetwork();
        loadCustomerPhone();
    }

    private void initViews() {
        backLayout = findViewById(R.id.rl_title_black);
        backLayout.setOnClickListener(this);

        titleText = findViewById(R.id.tv_title_content);
        titleText.setText("客服中心");

        customerText = findViewById(R.id.tv_customer);
        customerText.setOnClickListener(this);

        problemList = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        problemList.setLayoutManager(layoutManager);


        rightIcon = findViewById(R.id.iv_title_right);
        rightIcon.setOnClickListener(this);
    }

    private void initNetwork() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject object) {
                JSONObject data = object.optJSONObject("data");
                // Without a data object no adapter is ever attached, so the list stays empty.
                if (data == null) {
                    return;
                }

                Gson gson = new Gson();
                // The faq field is read as text and handed to parseList with the bean type to
                // produce the list.
                problems = parseList(gson, data.optString("faq"), CustomerProblemOneBean.class);

                adapter = new CustomerProblemAdapter(problems);
                adapter.addHeaderView(getLayoutInflater().inflate(R.layout.item_customer_problem_title, null));
                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Tapping toggles: from -1 a tap on 2 opens 2, a second tap on 2 returns
                        // to -1, and a tap on 4 while 2 is open moves the selection to 4.
                        if (selectPosition == -1) {
                            selectPosition = position;
                        } else {
                            if (selectPosition == position) {
                                selectPosition = -1;
                            } else {
                                selectPosition = position;
                            }
                        }
                        updateOpenState(problems.size(), position);
                    }
                });

                problemList.setAdapter(adapter);
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.driver.example/internalCarMerchantAppApi/v1/resource/faq/list");
        apiRequest.addOAuthParams();
        apiRequest.request(this, true);
    }

    /**
     * When selectPosition is -1 every entry is closed; otherwise only the entry at position is
     * opened. For example, with count 3 and position 1 the open flags become false, true, false.
     * The whole dataset is then refreshed so each row redraws its state.
     */
    private void updateOpenState(int count, int position) {
        for (int i = 0; i < count; i++) {
            CustomerProblemOneBean oneBean = problems.get(i);
            if (selectPosition == -1) {
                oneBean.setOpen(false);
            } else {
                if (i == position) {
                    oneBean.setOpen(true);
                } else {
                    oneBean.setOpen(false);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void loadCustomerPhone() {
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject object) {
                JSONObject data = object.optJSONObject("data");
                if (data != null) {
                    // Defaults to an empty string when the response lacks a cellphone field, so
                    // customerPhone is non-null after any response that carries data.
                    customerPhone = data.optString("cellphone", "");
                }
            }

            @Override
            public void onError() {

            }
        };
        request.cancelTag("https://api.driver.example/internalCarMerchantAppApi/v1/resource/config/customerServiceInfo");
        request.setShowError(false);
        request.addOAuthParams();
        request.request(this, true);
    }
}
