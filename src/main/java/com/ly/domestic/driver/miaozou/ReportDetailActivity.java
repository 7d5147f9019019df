/*
 * Shows the details of one report that was filed for an order. When the screen is created, it
 * reads the order id from the launching intent, binds its views and sends a single detail request.
 * The success callback fills in the type, description and time text. It then collects up to six
 * image URLs into a list that the grid adapter shares. Tapping a grid cell opens that image in a
 * full-screen viewer.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.ImageTwoActivity;
import com.ly.domestic.driver.miaozou.adapter.ReportDetailRVAdapter;

import app.base.HomeActivity;
import app.util.ApiRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class ReportDetailActivity extends HomeActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener {
    private RelativeLayout titleBar;
    private TextView titleText;
    private TextView reportType;
    private TextView reportDes;
    private TextView reportTime;
    private RecyclerView recyclerView;
    private ReportDetailRVAdapter reportAdapter;
    private LinearLayout imgLayout;
    private String orderId;
    /**
     * The adapter is built with this same list and later given it again through setNewData. A grid
     * position is therefore also an index into this list.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();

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
        setContentView(R.layout.activity_reportdetail);
        // The id is passed through unchanged as the orderId request parameter.
        orderId = getIntent().getStringExtra("orderId");
        // initViews must run before loadDetail, because the success callback writes to the text
        // views, imgLayout and reportAdapter, which initViews creates.
        initViews();
        loadDetail();
    }

    private void loadDetail() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                String reportClassName = data.optString("reportClassName", "");
                String reportDesc = data.optString("reportDesc", "");
                String createTime = data.optString("createTime", "");
                reportType.setText(reportClassName);
                reportDes.setText(reportDesc);
                reportTime.setText(createTime);
                // If imgDto is absent, the image section keeps the GONE visibility set in
                // initViews.
                if (data.optJSONObject("imgDto") != null) {
                    String reportImg1 = data.optJSONObject("imgDto").optString("reportImg1", "");
                    String reportImg2 = data.optJSONObject("imgDto").optString("reportImg2", "");
                    String reportImg3 = data.optJSONObject("imgDto").optString("reportImg3", "");
                    String reportImg4 = data.optJSONObject("imgDto").optString("reportImg4", "");
                    String reportImg5 = data.optJSONObject("imgDto").optString("reportImg5", "");
                    String reportImg6 = data.optJSONObject("imgDto").optString("reportImg6", "");
                    // Empty slots are skipped but order is kept. For example, if only reportImg1
                    // and reportImg3 are set, the list becomes [img1, img3] at positions 0 and 1.
                    if (!reportImg1.equals("")) {
                        imageUrls.add(reportImg1);
                    }
                    if (!reportImg2.equals("")) {
                        imageUrls.add(reportImg2);
                    }
                    if (!reportImg3.equals("")) {
                        imageUrls.add(reportImg3);
                    }
                    if (!reportImg4.equals("")) {
                        imageUrls.add(reportImg4);
                    }
                    if (!reportImg5.equals("")) {
                        imageUrls.add(reportImg5);
                    }
                    if (!reportImg6.equals("")) {
                        imageUrls.add(reportImg6);
                    }
                    // The section is revealed only when at least one non-empty URL was found.
                    if (imageUrls.size() != 0) {
                        imgLayout.setVisibility(View.VISIBLE);
                        reportAdapter.setNewData(imageUrls);
                    }

                }
            }

            @Override
            public void onError() {

            }

        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/report/detail");
        apiRequest.addParam("orderId", orderId);
        apiRequest.request(this, true);
    }

    private void initViews() {
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBar.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleText.setText("报备详情");
        reportType = (TextView) findViewById(R.id.report_type);
        reportDes = (TextView) findViewById(R.id.report_des);
        reportTime = (TextView) findViewById(R.id.report_time);
        recyclerView = (RecyclerView) findViewById(R.id.rv);
        imgLayout = (LinearLayout) findViewById(R.id.report_img_ll);
        imgLayout.setVisibility(View.GONE);
        // With three columns, the maximum of six images fills two rows.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        reportAdapter = new ReportDetailRVAdapter(R.layout.item_reportdetail, imageUrls);
        reportAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(reportAdapter);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // No header is added to this adapter, so the clicked position maps directly onto
        // imageUrls.
        openImage(imageUrls.get(position));
    }

    private void openImage(String img) {
        // Null strings and strings of length 0 or 1 are ignored, so nothing opens.
        if (img != null && img.length() > 1) {
            Intent intent = new Intent(this, ImageTwoActivity.class);
            intent.putExtra("url", img);
            this.startActivity(intent);
        }
    }
}
