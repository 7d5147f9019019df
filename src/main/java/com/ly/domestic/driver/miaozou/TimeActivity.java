/*
 * Shows a map of timed areas. It sets up the title bar, tab indicator and map, requests area
 * outlines from the server, draws each area as a filled polygon with a matching tab title, and
 * moves the camera to frame all vertices plus the driver's current position. initTitleAndMap must
 * run before requestGeoData, because the response handler uses magicIndicator and aMap. The map
 * view's lifecycle is forwarded through onCreate, onResume, onPause and onDestroy, and the fields
 * points and polygonOptions are overwritten for each area and polygon.
 */
package com.ly.domestic.driver.miaozou;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolygonOptions;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;
import com.ly.domestic.driver.buildins.MagicIndicator;

import app.base.HomeActivity;
import app.util.ApiRequest;
import util.IndexLabel;

import driver.reward.RewardTitleAdapter;

import com.ly.domestic.driver.buildins.commonnavigator.TitleNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TimeActivity extends HomeActivity implements View.OnClickListener {
    private MapView mapView;
    private RelativeLayout titleBar;
    private TextView titleView;
    private RewardTitleAdapter adapter;
    private MagicIndicator magicIndicator;

    /**
     * 地图对象
     */
    private AMap aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_activity);
        initTitleAndMap(savedInstanceState);
        requestGeoData();
    }

    private void requestGeoData() {
        ApiRequest apiRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                // Maps each area index to its vertex list. Keys run from 0 to n-1, so the later
                // loop can fetch the lists by position.
                Map<Integer, ArrayList<LatLng>> latLngMap = new HashMap<>();
                ArrayList<String> tittleArrayList = new ArrayList<>();
                ArrayList<LatLng> pointsSum = new ArrayList<>();
                // The data array holds one inner array per area, each made of objects with lat and
                // lng. If data is absent, the loop throws a NullPointerException.
                JSONArray data = response.optJSONArray("data");
                // The indicator's visibility follows the total field, not the number of areas
                // actually parsed.
                int total = response.optInt("total", 0);
                if (total == 0) {
                    magicIndicator.setVisibility(View.GONE);
                } else {
                    magicIndicator.setVisibility(View.VISIBLE);
                }
                for (int i = 0; i < data.length(); i++) {
                    JSONArray areaData = data.optJSONArray(i);
                    points = new ArrayList<>();
                    for (int j = 0; j < areaData.length(); j++) {
                        JSONObject geoData = areaData.optJSONObject(j);
                        points.add(new LatLng(geoData.optDouble("lat"), geoData.optDouble("lng")));
                        // Every vertex is also gathered into pointsSum, so a single camera move
                        // can frame all areas together.
                        pointsSum.add(new LatLng(geoData.optDouble("lat"), geoData.optDouble("lng")));
                    }
                    latLngMap.put(i, points);
                    // Titles pair with areas by index; for example, the third area (i = 2) gets
                    // the title built from IndexLabel.of(2).
                    tittleArrayList.add("区域" + IndexLabel.of(i));
                }
                TitleNavigator commonNavigator = new TitleNavigator(TimeActivity.this);
                commonNavigator.setAdjustMode(true);
                adapter = new RewardTitleAdapter(tittleArrayList, magicIndicator);
                commonNavigator.setAdapter(adapter);
                magicIndicator.setNavigator(commonNavigator);
                // Adds one polygon per area, in index order.
                for (int i = 0; i < latLngMap.size(); i++) {
                    aMap.addPolygon(buildPolygon(latLngMap.get(i)));
                }
                fitBounds(pointsSum);
            }

            @Override
            public void onError() {

            }
        };
        apiRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/resource/merchant/guaranteeGeoData");
        apiRequest.addOAuthParams();
        // Sends the request after the OAuth parameters have been added.
        apiRequest.request(this, true);

    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，实现地图生命周期管理
        mapView.onDestroy();
    }

    private void initMap() {
        aMap = mapView.getMap();
        // Turning off rotation and tilt keeps the map flat and north-up for reading the area
        // outlines.
        aMap.getUiSettings().setRotateGesturesEnabled(false);//禁止旋转手势
        aMap.getUiSettings().setTiltGesturesEnabled(false);//禁止倾斜手势
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        aMap.getUiSettings().setZoomControlsEnabled(true);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Position updates every 3000 ms. The stroke and fill are transparent, so only the custom
        // marker inflated from map_location_marker is drawn.
        myLocationStyle.interval(3000);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromView(LayoutInflater.from(this).inflate(R.layout.map_location_marker, mapView, false)));
        myLocationStyle.myLocationType(5);
        myLocationStyle.strokeColor(getResources().getColor(R.color.float_transparent));
        myLocationStyle.radiusFillColor(getResources().getColor(R.color.float_transparent));
        aMap.setMyLocationStyle(myLocationStyle);
        // Turning on my-location after the style is set makes the driver's position appear with
        // that style.
        aMap.setMyLocationEnabled(true);
    }

    private PolygonOptions buildPolygon(ArrayList<LatLng> listPoints) {
        polygonOptions = new PolygonOptions();
        polygonOptions.addAll(listPoints);
        // The stroke uses alpha 255, which is fully opaque. The fill uses alpha 102 of 255, about
        // 40 percent, so the map shows through each area.
        polygonOptions.strokeWidth(2f)
                .strokeColor(Color.argb(255, 13, 129, 255))
                .fillColor(Color.argb(102, 59, 153, 252));
        return polygonOptions;
    }

    private void initTitleAndMap(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_title_content);
        titleView.setText("计时区域");
        titleBar = findViewById(R.id.rl_title_black);
        titleBar.setOnClickListener(this);
        magicIndicator = findViewById(R.id.magic_indicator);
        mapView = (MapView) findViewById(R.id.order_info_map);
        // mapView.onCreate must get the saved state before initMap calls getMap.
        mapView.onCreate(savedInstanceState);
        initMap();
    }

    private ArrayList<LatLng> points;
    private PolygonOptions polygonOptions;

    /**
     * Builds bounds from the given points plus the current position held by DomesticApplication,
     * then animates the camera to them with 200 pixels of padding. Any Throwable is printed and
     * the camera stays where it is.
     */
    public void fitBounds(ArrayList<LatLng> points) {
        try {
            LatLngBounds.Builder build = LatLngBounds.builder();
            //将途径点包含进地图可视区域中
            for (int j = 0; j < points.size(); j++) {
                double lat = points.get(j).latitude;
                double lon = points.get(j).longitude;
                build.include(new LatLng(lat, lon));
            }
            // Including the current position keeps the driver in view even when outside every
            // area.
            build.include(new LatLng(DomesticApplication.getInstance().getLatitude(), DomesticApplication.getInstance().getLongitude()));
            if (aMap != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngBounds(build.build(), 200));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the title bar closes the page.
            case R.id.rl_title_black:
                finish();
                break;
        }
    }
}
