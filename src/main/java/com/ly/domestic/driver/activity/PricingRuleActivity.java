/*
 * Shows the fare rules for one order. onCreate builds the list screen first, then requests the
 * order's price basis using the orderId extra. On success bindData parses the response's data
 * object, fills the header with the car type and minimum price, and turns the min, kilo, minute,
 * peak and subsidy price groups into one flat list of heading and price rows for the adapter. It
 * also writes the insurance price into the footer. bindData writes into the header and footer
 * views that initViews looks up, so initViews has to run before any response arrives.
 */
package com.ly.domestic.driver.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.HomeActivity;
import app.util.ApiRequest;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.adapter.PricingRuleRVAdapter;
import com.ly.domestic.driver.bean.PricingRuleBean;
import com.ly.domestic.driver.bean.PricingRuleListBean;

import java.util.ArrayList;

import org.json.JSONObject;

public class PricingRuleActivity extends HomeActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private PricingRuleRVAdapter priceAdapter;
    /**
     * Null until bindData runs; the adapter is built with this value and later receives the real
     * list through setNewData.
     */
    private ArrayList<PricingRuleListBean> priceItems;
    private RelativeLayout titleBackLayout;
    private TextView titleText, footerNameText, footerDescText, footerPriceText, headerMinPriceNameText, headerMinPriceNumText,
                    headerMinPriceHintText;
    private ImageView headerCarImage;
    private TextView headerCarText;

    /**
     * Reads every field from the response's data object with opt methods, so missing string keys
     * become empty strings and a missing carTypeId becomes 0.
     */
    private void bindData(JSONObject obj){
        JSONObject object = obj.optJSONObject("data");

        int carTypeId = object.optInt("carTypeId");
        String minPriceName = object.optString("minPriceName");
        String minPriceDesc = object.optString("minPriceDesc");
        String minPrice = object.optString("minPrice");
        Gson gson = new Gson();
        // Each price group arrives as a JSON array string decoded into a PricingRuleBean list; a
        // missing key gives an empty string, for which Gson returns null, and the null checks
        // below then skip that group.
        ArrayList<PricingRuleBean> minPricesList = gson.fromJson(object.optString("minPrices"),
                new TypeToken<ArrayList<PricingRuleBean>>(){}.getType());
        String kiloPriceName = object.optString("kiloPriceName");
        String kiloPriceDesc = object.optString("kiloPriceDesc");
        ArrayList<PricingRuleBean> kiloPricesList = gson.fromJson(object.optString("kiloPrices"),
                new TypeToken<ArrayList<PricingRuleBean>>(){}.getType());
        String minutePriceName = object.optString("minutePriceName");
        String minutePriceDesc = object.optString("minutePriceDesc");
        ArrayList<PricingRuleBean> minutePricesList = gson.fromJson(object.optString("minutePrices"),
                new TypeToken<ArrayList<PricingRuleBean>>(){}.getType());
        String peakPriceName = object.optString("peakPriceName");
        String peakPriceDesc = object.optString("peakPriceDesc");
        ArrayList<PricingRuleBean> peakPricesList = gson.fromJson(object.optString("peakPrices"),
                new TypeToken<ArrayList<PricingRuleBean>>(){}.getType());
        String subsidyPriceName = object.optString("subsidyPriceName");
        String subsidyPriceDesc = object.optString("subsidyPriceDesc");
        ArrayList<PricingRuleBean> subsidyPricesList = gson.fromJson(object.optString("subsidyPrices"),
                new TypeToken<ArrayList<PricingRuleBean>>(){}.getType());
        String insurancePriceName = object.optString("insurancePriceName");
        String insurancePriceDesc = object.optString("insurancePriceDesc");
        String insurancePrice = object.optString("insurancePrice");

        // carTypeId picks the header car picture and label; 0 reuses the type 1 picture with its
        // own label, and any other id leaves the header car views as they were inflated.
        switch (carTypeId){
            case 1:
                headerCarImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_pricingrule_car1));
                headerCarText.setText("经济型");
                break;
            case 2:
                headerCarImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_pricingrule_car2));
                headerCarText.setText("舒适型");
                break;
            case 3:
                headerCarImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_pricingrule_car3));
                headerCarText.setText("商务型");
                break;
            case 4:
                headerCarImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_pricingrule_car4));
                headerCarText.setText("豪华型");
                break;
            case 0:
                headerCarImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_pricingrule_car1));
                headerCarText.setText("特惠型");
                break;
        }

        // minPrice has the form "amount(hint)"
        headerMinPriceNameText.setText(minPriceName);
        // Example: "12(hint)" gives "12" here and "hint" below; the hint takes everything between
        // the first opening bracket and the final character, which is taken to be the closing
        // bracket.
        headerMinPriceNumText.setText(minPrice.substring(0, minPrice.indexOf("(")));
        headerMinPriceHintText.setText(minPrice.substring(minPrice.indexOf("(")+1, minPrice.length()-1));

        // The list is rebuilt from scratch on every response in a fixed group order: min, kilo,
        // minute, peak, subsidy. Each non-empty group adds one heading row (flag true, name,
        // description) and then one row per bean. For example, 2 min prices and 1 kilo price with
        // the rest empty yield 5 rows: heading, 2 rows, heading, 1 row.
        priceItems = new ArrayList<PricingRuleListBean>();
        if (minPricesList != null && minPricesList.size()>0){
            priceItems.add(new PricingRuleListBean(true, minPriceName, minPriceDesc));
            for (int i=0; i<minPricesList.size(); i++){
                priceItems.add(new PricingRuleListBean(minPricesList.get(i)));
            }
        }
        if (kiloPricesList != null && kiloPricesList.size()>0){
            priceItems.add(new PricingRuleListBean(true, kiloPriceName, kiloPriceDesc));
            for (int i=0; i<kiloPricesList.size(); i++){
                priceItems.add(new PricingRuleListBean(kiloPricesList.get(i)));
            }
        }
        if (minutePricesList != null && minutePricesList.size()>0){
            priceItems.add(new PricingRuleListBean(true, minutePriceName, minutePriceDesc));
            for (int i=0; i<minutePricesList.size(); i++){
                priceItems.add(new PricingRuleListBean(minutePricesList.get(i)));
            }
        }
        if (peakPricesList != null && peakPricesList.size()>0){
            priceItems.add(new PricingRuleListBean(true, peakPriceName, peakPriceDesc));
            for (int i=0; i<peakPricesList.size(); i++){
                priceItems.add(new PricingRuleListBean(peakPricesList.get(i)));
            }
        }
        if (subsidyPricesList != null && subsidyPricesList.size()>0){
            priceItems.add(new PricingRuleListBean(true, subsidyPriceName, subsidyPriceDesc));
            for (int i=0; i<subsidyPricesList.size(); i++){
                priceItems.add(new PricingRuleListBean(subsidyPricesList.get(i)));
            }
        }

        // The insurance price is not part of the list; it only goes into the footer view.
        footerNameText.setText(insurancePriceName);
        footerDescText.setText(insurancePriceDesc);
        footerPriceText.setText(insurancePrice);

        // Hands the rebuilt list to the adapter, whose rows sit between the header and footer
        // views added in initViews.
        priceAdapter.setNewData(priceItems);
    }

    /**
     * On success the response goes straight to bindData; onError is empty, so a failed request
     * leaves the screen as initViews built it.
     */
    private void requestPriceBasis(){
        String orderId = getIntent().getStringExtra("orderId");
        ApiRequest request = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                PricingRuleActivity.this.bindData(response);
            }

            @Override
            public void onError() {

            }
        };

        request.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/priceBasis");
        request.addParam("orderId", orderId);
        request.request(this, true);
    }

    private void initViews(){
        titleBackLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleBackLayout.setOnClickListener(this);
        titleText.setText("计价规则");

        recyclerView = (RecyclerView) findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets both the content and the head item layouts, matching the two kinds of
        // PricingRuleListBean rows that bindData builds.
        priceAdapter = new PricingRuleRVAdapter(R.layout.item_pricingrule_content, R.layout.item_pricingrule_head,
                priceItems);

        // Header and footer are inflated on their own, without a parent, and attached to the
        // adapter rather than to the activity layout.
        View headerView = LayoutInflater.from(this).inflate(R.layout.header_pricingrule, null);
        priceAdapter.addHeaderView(headerView);
        View footerView = LayoutInflater.from(this).inflate(R.layout.footer_pricingrule, null);
        priceAdapter.addFooterView(footerView);

        recyclerView.setAdapter(priceAdapter);

        // These lookups go through headerView and footerView because these ids live in the
        // inflated header and footer layouts, not in the content view.
        headerCarImage = (ImageView) headerView.findViewById(R.id.pricingrule_header_cariv);
        headerCarText = (TextView) headerView.findViewById(R.id.pricingrule_header_cartv);
        headerMinPriceNameText = (TextView) headerView.findViewById(R.id.pricingrule_header_minpricename);
        headerMinPriceNumText = (TextView) headerView.findViewById(R.id.pricingrule_header_minpricenum);
        headerMinPriceHintText = (TextView) headerView.findViewById(R.id.pricingrule_header_minpricehint);

        footerNameText = (TextView) footerView.findViewById(R.id.pricingrule_footer_name);
        footerDescText = (TextView) footerView.findViewById(R.id.pricingrule_footer_desc);
        footerPriceText = (TextView) footerView.findViewById(R.id.pricingrule_footer_price);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_title_black) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pricingrule);
        // initViews runs before the request so that the header, footer and adapter exist when
        // bindData fills them.
        initViews();
        requestPriceBasis();
    }
}
