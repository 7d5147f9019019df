/*
 * Shows the details of one recommended activity as a vertical list. onCreate reads the recommendId
 * extra, wires up the views, then requests the recommend-info endpoint. The response's data.desc
 * array is parsed with Gson into LevelActBean items, which back a LevelActAdapter. Tapping the
 * title bar closes the screen, and tapping the go icon opens DoubleCardActivity.
 */
package com.ly.domestic.driver.miaozou;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.base.HomeActivity;
import ui.ScreenStyle;
import app.util.ApiRequest;

import com.google.gson.Gson;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.activity.DoubleCardActivity;
import com.ly.domestic.driver.bean.LevelActBean;
import com.ly.domestic.driver.miaozou.adapter.LevelActAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelActActivity extends HomeActivity {

    /**
     * Sent as the recommendId request parameter; it is taken from the launching intent, and 3 is
     * used when the extra is absent.
     */
    private int recommendId;//活动id
    private RecyclerView recyclerView;
    private RelativeLayout titleBar;
    private ImageView goIcon;
    /**
     * The request completes asynchronously and onSuccess writes into recyclerView, so that field
     * must already be assigned; onCreate ensures this by calling this method last.
     */
    private void loadActivityInfo(){
        final ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONArray activityArray = response.optJSONObject("data").optJSONArray("desc");
                Gson gson = new Gson();
                // The array is turned back into text so the inherited parseList can run it through
                // Gson as a list of LevelActBean.
                List<LevelActBean> list = parseList(gson,activityArray.toString(), LevelActBean.class);
                LevelActAdapter levelActAdapter = new LevelActAdapter(list);
                recyclerView.setAdapter(levelActAdapter);
            }
            @Override
            public void onError() {
            }
        };
        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/activity/recommend/info");
        // The int id is sent as text; for example 3 becomes "3".
        request.addParam("recommendId",recommendId+"");
        request.request(this,true);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_activity);
        recommendId = this.getIntent().getIntExtra("recommendId",3);
        goIcon = (ImageView) findViewById(R.id.iv_act_go);
        titleBar = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LevelActActivity.this.finish();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The RecyclerView needs a layout manager before the adapter arrives, or it lays out no
        // items.
        recyclerView.setLayoutManager(layoutManager);

        goIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LevelActActivity.this, DoubleCardActivity.class);
                startActivity(intent);
            }
        });
        ScreenStyle.setStyle(this,false);
        ScreenStyle.adjustLayout(this);

        //从接口获取数据
        loadActivityInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideOrderButton();
    }
}
