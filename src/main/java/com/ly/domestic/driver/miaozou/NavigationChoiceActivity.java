/*
 * Lets the driver pick a preferred navigation app from five grid entries. The choice is stored
 * under nav_type in the config preferences as the item's index plus one, or 0 for none. Each
 * OrderSetNavBean carries a state code: 1 chosen, 0 not chosen, 2 when its map app is not
 * installed, and 3 on every item once the server reports an order with status 200. initNavItems
 * builds the items and adapter, then asks the account endpoint whether checkNavService should run.
 * If that check sets navServiceEnabled, taps are ignored.
 */
package com.ly.domestic.driver.miaozou;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.NavTypeRVAdapter;
import com.ly.domestic.driver.bean.OrderListBeanTwo;
import com.ly.domestic.driver.bean.OrderSetNavBean;

import app.base.HomeActivity;
import app.util.AppInstallChecker;
import app.util.ApiRequest;
import app.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

//导航选择页面
public class NavigationChoiceActivity extends HomeActivity implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private RelativeLayout titleBar;
    private TextView titleText;
    private NavTypeRVAdapter navTypeAdapter;
    private List<OrderSetNavBean> navItems=new ArrayList<OrderSetNavBean>();
    private RecyclerView recyclerView;
    private TextView hintText;
    /**
     * Set only by checkNavService; once true, onItemClick returns before any change.
     */
    private boolean navServiceEnabled=false;

    private void checkNavService(){
        ApiRequest apiRequest=new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                Gson gson=new Gson();
                // A single order with status 200 is enough: all five items then get state 3 and
                // the grid is redrawn.
                List<OrderListBeanTwo> list=gson.fromJson(response.optString("data"),new TypeToken<ArrayList<OrderListBeanTwo>>(){}.getType());
                if (list!=null&&list.size()>0){
                    for (int i=0;i<list.size();i++){
                        if (list.get(i).getStatus()==200){
                            navServiceEnabled=true;
                        }
                    }
                    if (navServiceEnabled){
                        for (int i=0;i<5;i++){
                            navItems.get(i).setSelected(3);
                        }
                        navTypeAdapter.setNewData(navItems);
                    }
                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/service");
        apiRequest.addParam("current","1");
        apiRequest.addParam("type","1");
        apiRequest.request(this,true);

    }

    /**
     * Builds five items with navType 0 to 4. The stored nav_type equals index plus one, so a
     * stored 2 marks item 1 as chosen and 0 marks none.
     */
    private void initNavItems(){
        for (int i=0;i<5;i++){
            OrderSetNavBean navBean=new OrderSetNavBean();
            navBean.setNavType(i);
            int nav_type=getSharedPreferences("config",MODE_PRIVATE).getInt("nav_type",0);
            if (nav_type==i+1){
                navBean.setSelected(1);
            }else {
                navBean.setSelected(0);
            }
            navItems.add(navBean);

        }
        // Items 1 to 3 each depend on one external map app. When its package is absent, the state
        // becomes 2 and overrides a stored choice of that item.
        if (!AppInstallChecker.isAppInstalled("com.autonavi.minimap")){
            navItems.get(1).setSelected(2);

        }
        if (!AppInstallChecker.isAppInstalled("com.tencent.map")){
            navItems.get(2).setSelected(2);

        }
        if (!AppInstallChecker.isAppInstalled("com.baidu.BaiduMap")){
            navItems.get(3).setSelected(2);

        }

        navTypeAdapter=new NavTypeRVAdapter(R.layout.item_navtype,navItems);
        navTypeAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(navTypeAdapter);
        // Runs after the adapter is set, so checkNavService can redraw it. navigateTypeInService 1
        // triggers the order check; any other value hides the hint.
        ApiRequest apiRequest=new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                JSONObject response1=response.optJSONObject("data");
                int navigateTypeInService=response1.optInt("navigateTypeInService",0);
                if (navigateTypeInService==1){
                    checkNavService();
                }else {
                    hintText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/account/index");
        apiRequest.request(this,false);

    }

    private void initViews(){
        titleBar=(RelativeLayout)findViewById(R.id.rl_title_black);
        titleBar.setOnClickListener(this);
        titleText=(TextView)findViewById(R.id.tv_title_content);
        titleText.setText("导航设置");
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));


        hintText=(TextView)findViewById(R.id.tv_nav_choice_hint);

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_title_black:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nav_choice_activity);
        initViews();
        initNavItems();


    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // While navServiceEnabled is set, the choice cannot change.
        if (navServiceEnabled){
            return;
        }
        int navType=navItems.get(position).getNavType();
        JAnalyticsInterface.onEvent(this, new CountEvent("MapSet"));
        // navType 1 to 3 need their map app installed at tap time; the check repeats because state
        // 2 was set only when the screen opened. MapSet is logged for every tap past the first
        // guard, plus a per-app event for types 1 to 4.
        if (navType==1) {
            if (!AppInstallChecker.isAppInstalled("com.autonavi.minimap")){
                ToastUtil.showShort(this,"请安装高德地图");
                return;
            }
            JAnalyticsInterface.onEvent(this,new CountEvent("MapSet_gaode"));
        }
        else if (navType==2){
            if (!AppInstallChecker.isAppInstalled("com.tencent.map")){
                ToastUtil.showShort(this,"请安装腾讯地图");
                return;
            }
            JAnalyticsInterface.onEvent(this,new CountEvent("MapSet_tenxun"));
        }
        else if (navType==3){
            if (!AppInstallChecker.isAppInstalled("com.baidu.BaiduMap")){
                ToastUtil.showShort(this,"请安装百度地图");
                return;
            }
            JAnalyticsInterface.onEvent(this,new CountEvent("MapSet_baidu"));
        }else if (navType==4){
            JAnalyticsInterface.onEvent(this,new CountEvent("MapSet_didi"));

        }
        // Single choice: the tapped item toggles between 1 and 0 and the preference follows, e.g.
        // tapping item 2 stores 3, or 0 if it was already chosen. Any other item in state 1 is
        // reset to 0, while states 2 and 3 are left alone.
        for (int i=0;i<navItems.size();i++){
            if (position==i){//点击项：已选中则取消，否则选中
                if (navItems.get(i).getSelected()==1){
                    navItems.get(i).setSelected(0);
                    getSharedPreferences("config",MODE_PRIVATE).edit().putInt("nav_type",0).commit();

                }
                else {
                    navItems.get(i).setSelected(1);
                    getSharedPreferences("config",MODE_PRIVATE).edit().putInt("nav_type",i+1).commit();

                }
            }else {//其他项取消选中
                if (navItems.get(i).getSelected()==1){
                    navItems.get(i).setSelected(0);
                }
            }
        }
        // The toast appears for every accepted tap, including one that clears the choice.
        navTypeAdapter.setNewData(navItems);
        ToastUtil.showShort(this,"导航设置成功");


    }
}
