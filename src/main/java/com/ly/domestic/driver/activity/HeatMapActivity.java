/*
 * Shows where orders start in the driver's city as a heat map on an AMap view, with a pin held at
 * the screen center that marks a chosen destination. onCreate sets up the map in initViews and
 * then fetches the points, which drawHeatMap turns into a tile overlay. The map pulls positions
 * through activate and onLocationChanged, which keep currentLatLng up to date. Each finished
 * camera move stores the new center in centerPoint, reverse-geocodes it into the address label and
 * asks for the driving distance from currentLatLng. The go button navigates from currentLatLng to
 * centerPoint, so both must be set first.
 */
package com.ly.domestic.driver.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jiguang.analytics.android.api.CalculateEvent;
import cn.jiguang.analytics.android.api.CountEvent;
import cn.jiguang.analytics.android.api.JAnalyticsInterface;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Gradient;
import com.amap.api.maps.model.HeatmapTileProvider;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.DistanceItem;
import com.amap.api.services.route.DistanceResult;
import com.amap.api.services.route.DistanceSearch;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;

import app.base.HomeActivity;
import app.util.ApiRequest;
import app.util.LogUtil;
import app.util.NavigationUtil;
import app.util.ToastUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the map's location source, as the listener of its own location client and as the
 * receiver of reverse-geocode results, so location and address updates all arrive through this one
 * instance.
 */
public class HeatMapActivity extends HomeActivity implements View.OnClickListener,
        LocationSource, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener {

    private MapView mapView;
    private AMap aMap;
    private RelativeLayout titleLayout;
    private TextView titleText;
    private MyLocationStyle myLocationStyle;
    /**
     * Cleared on the first successful fix so that only that fix recenters the camera; later fixes
     * leave a panned map alone.
     */
    private boolean isFirstLocate = true;
    /**
     * Null until the map has loaded; startJumpAnimation and the camera callback both check for
     * that.
     */
    private Marker screenMarker;
    /**
     * The destination point. It is set at start from the application's stored coordinates, then
     * replaced by the camera target after every finished move.
     */
    private LatLonPoint centerPoint;
    private LocationSource.OnLocationChangedListener locationChangedListener;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption locationOption;
    private GeocodeSearch geocodeSearch;
    private TextView addressText;
    private TextView distanceText;
    private LinearLayout goLayout;
    /**
     * The last successful location fix. It stays null until the first one arrives, which keeps
     * navigation, distance lookup and the return button inactive.
     */
    private LatLng currentLatLng;
    /**
     * Inflated on first request and reused for every later showing of the pin's info window.
     */
    private View infoWindowView;

    //Gradient colors
    private static final int[] gradientColors = {
            Color.argb(0, 0, 31, 254), // transparent blue
            Color.argb(160, 80, 22, 192), // indigo
            Color.rgb(130, 16, 152),
            Color.rgb(189, 9, 105),
            Color.rgb(255, 0, 0) // red
    };

    /**
     * Paired by index with gradientColors, so both arrays need the same length. Density 0 maps to
     * transparent blue, 0.10 to indigo and 1.0 to red, with the middle colours in between.
     */
    public static final float[] gradientStartPoints = {
            0.0f, 0.10f, 0.20f, 0.60f, 1.0f
    };

    //Construct the gradient from the colors and their corresponding start points on the color gradient
    public static final Gradient heatGradient = new Gradient(gradientColors, gradientStartPoints);

    //回到当前定位
    private ImageView goBackButton;

    /**
     * Runs from onMapLoaded, when the projection can convert the camera target to screen pixels.
     * Positioning by pixels ties the pin to the screen center instead of a coordinate, so it stays
     * put while the map pans; the 0.5 anchor centers the icon on that point.
     */
    private void addScreenMarker() {
        LatLng center = aMap.getCameraPosition().target;
        Point centerPoint = aMap.getProjection().toScreenLocation(center);
        screenMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f,0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin))
        );
        screenMarker.setPositionByPixels(centerPoint.x, centerPoint.y);
        screenMarker.setZIndex(1.0f);
        // The custom view forms the whole info window, so getInfoContents is not needed and
        // returns null.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker arg0) {
                if (infoWindowView == null) {
                    infoWindowView = LayoutInflater.from(HeatMapActivity.this).inflate(
                            R.layout.custom_heatmap_airpao, null);
                }
                return infoWindowView;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return null;
            }

        });
        // Shown at first; later camera moves show or hide it depending on whether the center is at
        // the current location.
        screenMarker.showInfoWindow();
    }






    //绘制热力图
    private void drawHeatMap(JSONObject response){
        // A missing or empty data array ends with a toast, and no overlay is added.
        JSONArray array = response.optJSONArray("data");
        if(array == null || array.length() <= 0){
            ToastUtil.showShort(this,"当前城市暂无订单");
            return;
        }
        LatLng[] data = new LatLng[array.length()];
        for(int i=0; i < array.length(); i++){
            // Each element must be a JSON object holding startLat and startLng; the points keep
            // the array's order.
            JSONObject item = (JSONObject) array.opt(i);
            data[i] =  new LatLng(item.optDouble("startLat"),item.optDouble("startLng"));
        }
        HeatmapTileProvider heatmapTileProvider =
                new HeatmapTileProvider.Builder().data(Arrays.asList(data)).gradient(heatGradient).build();
        // Add a tile overlay to the map, using the heat map tile provider.
        TileOverlayOptions options = new TileOverlayOptions();
        options.tileProvider(heatmapTileProvider);
        // Each call adds another overlay on top of any earlier ones; onCreate reaches this path
        // once through requestHeatMapData.
        aMap.addTileOverlay(options);

    }



    /**
   * dp和pixel转换
   * @param context context
   * @param dpValue dp值
   * @return pixel值
   */
  private static int dpToPx(Context context, float dpValue) {
    // Adding 0.5 before truncating rounds to the nearest pixel: 125 dp at density 2.75 gives
    // 343.75 + 0.5 = 344.25, which becomes 344 px.
    float scale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * scale + 0.5f);
   }


    /////////////////////////////////////////手机位置到目的地距离

    private void calculateDistance(LatLonPoint start, LatLonPoint end){
        // Asks AMap for the driving distance between the two points. The answer arrives
        // asynchronously in the listener below, which writes it into the distance label.
        DistanceSearch distanceSearch = null;
        try {
            distanceSearch = new DistanceSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        DistanceSearch.DistanceQuery distanceQuery = new DistanceSearch.DistanceQuery();
        distanceQuery.addOrigins(start);
        //setDestination(LatLonPoint dest) 设置测量距离的终点
        distanceQuery.setDestination(end);
        //setType(int type) 设置测量距离的方式
        distanceQuery.setType(DistanceSearch.TYPE_DRIVING_DISTANCE);
        distanceSearch.setDistanceSearchListener(new DistanceSearch.OnDistanceSearchListener() {
            @Override
            public void onDistanceSearched(DistanceResult distanceResult, int errorCode) {
                // Failed or empty results are dropped, leaving the label at its previous value.
                if (errorCode != AMapException.CODE_AMAP_SUCCESS || distanceResult == null
                        || distanceResult.getDistanceResults() == null) {
                    return;
                }
                List <DistanceItem> list=distanceResult.getDistanceResults();
                LogUtil.logWithTag(HeatMapActivity.this.getClass().getSimpleName(), "高德距离集合大小="+list.size());
                if(list.size()>0){
                    // The first item's distance is in metres: 12345 m becomes 12.345, shown as
                    // 12.3 after roundDistance to one decimal.
                    float size=list.get(0).getDistance()/1000.0f;
                    distanceText.setText(roundDistance(size,1)+ " 公里");
                    LogUtil.logWithTag(HeatMapActivity.this.getClass().getSimpleName(), "高德驾车距离="+size+"====="+roundDistance(size,1)+ " 公里");
                }
            }
        });
        distanceSearch.calculateRouteDistanceAsyn(distanceQuery);//开始 算路
    }

    //经纬度保留四位小数，用于判断是否相邻
    private double roundCoordinate(double originalCoordinate){
        // Rounds half up to four decimals, so 31.23461 becomes 31.2346. Two positions therefore
        // count as the same when they fall in the same grid cell of roughly eleven metres of
        // latitude.
        BigDecimal bigDecimal = new BigDecimal(originalCoordinate);
        double roundCoordinate = bigDecimal.setScale(4,BigDecimal.ROUND_HALF_UP).doubleValue();
        return roundCoordinate;
    }


    //逆地址
    private void searchAddress() {
        // Queries the point in centerPoint at call time; the answer comes back in
        // onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(centerPoint, 200, GeocodeSearch.AMAP);
        // 第一个参数表示一个Latlng 第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocodeSearch.getFromLocationAsyn(query);
    }

    /**
     * Values 1 and 5 open the in-app navigation screen, values 2 to 4 hand off to the
     * NavigationUtil helpers, and any other value does nothing.
     */
    private void startNavigation(int navType, double startLat, double startLng, double endLat, double endLng) {
        if (navType != 1) {
            if (navType == 2) {
                NavigationUtil.navigateAmap(this, startLat, startLng, endLat, endLng);
                return;
            }
            if (navType == 3) {
                NavigationUtil.navigateQQ(this, startLat, startLng, endLat, endLng);
                return;
            }
            if (navType == 4) {
                NavigationUtil.navigateBaidu(this, startLat, startLng, endLat, endLng);
                return;
            }
            if (navType != 5) {
                return;
            }
        }
        // 应用内导航
        Intent intent = new Intent(this, AMapNaviActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("start_lat", startLat);
        bundle.putDouble("start_lng", startLng);
        bundle.putDouble("end_lat", endLat);
        bundle.putDouble("end_lng", endLng);
        bundle.putInt("strategy", 10);
        // The coordinates travel nested in a Bundle stored under the extra named bundle.
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    private void goNavigation() {
        // Needs both a location fix and a center. The stored nav_type preference defaults to 1,
        // which means in-app navigation.
        if (currentLatLng != null && centerPoint != null) {
            int navType = getPrefs().getInt("nav_type", 1);
            LatLng current = currentLatLng;
            // With no map app chosen (0), in-app navigation starts.
            startNavigation(navType == 0 ? 1 : navType, current.latitude, current.longitude, centerPoint.getLatitude(), centerPoint.getLongitude());
            return;
        }
        ToastUtil.showShort(this, "定位失败");
    }

    //按指定小数位数四舍五入
    private float roundDistance(float value, int scale) {
        // A negative scale is rejected before any rounding takes place.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // Going through Float.toString keeps the displayed decimal digits rather than the float's
        // binary expansion. Dividing by one at the given scale then rounds half up, so 3.25f
        // becomes 3.3 at scale 1.
        return new BigDecimal(Float.toString(value)).divide(new BigDecimal("1"), scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    protected void initViews(Bundle savedInstanceState) {
        mapView = (MapView) findViewById(R.id.map);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title_black);
        titleText = (TextView) findViewById(R.id.tv_title_content);
        titleLayout.setOnClickListener(this);
        titleText.setText("热力图");
        addressText = (TextView) findViewById(R.id.address);
        LogUtil.logWithTag("HeatMapActivity", "init = " + DomesticApplication.getInstance().getAddress());
        // The stored application address replaces the label only when it has more than one
        // character.
        if (DomesticApplication.getInstance().getAddress().length() > 1) {
            addressText.setText(DomesticApplication.getInstance().getAddress());
        }
        distanceText = (TextView) findViewById(R.id.km);
        goLayout = (LinearLayout) findViewById(R.id.go);
        goLayout.setOnClickListener(this);
        goBackButton = (ImageView) findViewById(R.id.goback);
        goBackButton.setOnClickListener(this);
        // MapView.onCreate has to receive the saved state before getMap is called or the map is
        // used in any other way.
        mapView.onCreate(savedInstanceState);
        if (aMap == null) {
            aMap = mapView.getMap();
            myLocationStyle = new MyLocationStyle();
            // Locations are refreshed every 5000 ms, and the transparent stroke and fill colours
            // hide the accuracy circle around the custom icon.
            myLocationStyle.myLocationType(5);
            myLocationStyle.interval(5000L);
            BitmapDescriptor locationIcon = BitmapDescriptorFactory.fromResource(R.drawable.custom_location_icon);
            myLocationStyle.myLocationIcon(locationIcon);
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
            aMap.setMyLocationStyle(myLocationStyle);
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setMyLocationButtonEnabled(false);
            // Registering this class as the location source before enabling my-location makes the
            // map call activate, which starts the location client.
            aMap.setLocationSource(this);
            aMap.setMyLocationEnabled(true);
        }
        try {
            geocodeSearch = new GeocodeSearch(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
        // Reverse-geocode results are delivered to onRegeocodeSearched.
        geocodeSearch.setOnGeocodeSearchListener(this);
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Comparing four-decimal roundings shows the info window only while the center
                // sits in the same cell as the current fix, for instance right after the return
                // button recenters the map.
                if (currentLatLng != null && screenMarker != null) {
                    double targetLat = roundCoordinate(cameraPosition.target.latitude);
                    double currentLat = roundCoordinate(currentLatLng.latitude);
                    double targetLng = roundCoordinate(cameraPosition.target.longitude);
                    double currentLng = roundCoordinate(currentLatLng.longitude);
                    if (targetLat == currentLat && targetLng == currentLng) {
                        screenMarker.showInfoWindow();
                    } else {
                        screenMarker.hideInfoWindow();
                    }
                }
                // Each finished move bounces the pin, then stores the new center and looks up its
                // address.
                startJumpAnimation();
                LatLng target = cameraPosition.target;
                centerPoint = new LatLonPoint(target.latitude, target.longitude);
                if (centerPoint != null) {
                    if (getPrefs().getInt("mapUseType", 0) == 0) {
                        searchAddress();
                    } else {
                        searchAddress();
                    }
                }
                if (currentLatLng != null && centerPoint != null) {
                    // The straight-line distance is only logged; the label gets the driving
                    // distance that calculateDistance fetches.
                    float lineDistance = AMapUtils.calculateLineDistance(currentLatLng,
                            new LatLng(centerPoint.getLatitude(), centerPoint.getLongitude())) / 1000.0f;
                    LogUtil.logWithTag(HeatMapActivity.this.getClass().getSimpleName(),
                            "高德直线距离=" + lineDistance + "=====" + roundDistance(lineDistance, 1) + " 公里");
                    calculateDistance(new LatLonPoint(currentLatLng.latitude, currentLatLng.longitude),
                            new LatLonPoint(centerPoint.getLatitude(), centerPoint.getLongitude()));
                }
            }

            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }
        });
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                // The pin can only be placed after loading, since its position is derived from the
                // projection.
                addScreenMarker();
            }
        });
        // Seeds the center with the application's stored coordinates so the address label is
        // looked up before any camera move.
        centerPoint = new LatLonPoint(DomesticApplication.getInstance().getLatitude(),
                DomesticApplication.getInstance().getLongitude());
        if (getPrefs().getInt("mapUseType", 0) == 0) {
            searchAddress();
        } else {
            searchAddress();
        }
    }

    //获取热力图数据
    protected void requestHeatMapData() {
        // The city id defaults to an empty string when none is stored and is sent as startCityId.
        // A successful reply goes straight to drawHeatMap, and errors are ignored.
        String cityId = getPrefs().getString("cityId", "");
        ApiRequest heatMapRequest = new ApiRequest() {
            @Override
            public void onSuccess(JSONObject response) {
                drawHeatMap(response);
            }

            @Override
            public void onError() {
            }
        };
        heatMapRequest.cancelTag("https://api.example/internalCarMerchantAppApi/v1/driver/orderList/poi");
        heatMapRequest.addParam("startCityId", cityId);
        heatMapRequest.request(this, true);
    }

    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is stored first because onLocationChanged forwards fixes only while it is
        // set. A client is built only when none exists, so repeated activation reuses it; it
        // reports continuously every 5000 ms in high-accuracy mode.
        locationChangedListener = listener;
        if (locationClient == null) {
            try {
                locationClient = new AMapLocationClient(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
            locationOption = new AMapLocationClientOption();
            locationClient.setLocationListener(this);
            locationOption.setOnceLocation(false);
            locationOption.setInterval(5000L);
            locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            locationClient.setLocationOption(locationOption);
            locationClient.startLocation();
        }
        LogUtil.logWithTag("HeatMapActivity", "activate");
    }

    //屏幕中心marker跳动
    public void startJumpAnimation() {
        // Projects the pin to the screen, lifts the point by 125 dp and converts it back to a map
        // position to serve as the animation target.
        if (screenMarker != null) {
            LatLng position = screenMarker.getPosition();
            Point point = aMap.getProjection().toScreenLocation(position);
            point.y -= dpToPx(this, 125);
            LatLng target = aMap.getProjection().fromScreenLocation(point);
            Animation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // The curve rises from 0 at the start to 0.5 at the midpoint and falls back to
                    // 0 at the end (0.5 minus the root of 0.5 × 0.5 at input 1). Over 600 ms the
                    // pin therefore jumps about half of 125 dp and lands where it started.
                    if (input <= 0.5) {
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    } else {
                        return (float) (0.5f - Math.sqrt((input - 0.5f) * (1.5f - input)));
                    }
                }
            });
            animation.setDuration(600);
            screenMarker.setAnimation(animation);
            screenMarker.startAnimation();
        } else {
            Log.e("ama", "screenMarker is null");
        }
    }

    @Override
    public void deactivate() {
        // Clearing the listener stops forwarding, and dropping the destroyed client makes the next
        // activate create a fresh one.
        locationChangedListener = null;
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        locationClient = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go:
                goNavigation();
                break;
            case R.id.goback:
                // Without a fix the return button does nothing; otherwise the camera jumps to the
                // fix at zoom 12.
                if (currentLatLng == null) {
                    return;
                }
                aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 12.0f));
                break;
            case R.id.rl_title_black:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heatmap);
        initViews(savedInstanceState);
        requestHeatMapData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is destroyed along with the screen, and a location client that is still
        // present is released too.
        mapView.onDestroy();
        if (locationClient != null) {
            locationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Only error code 0 counts as a fix. It is passed to the map to draw the location marker
        // and kept in currentLatLng, while failures are only logged and leave currentLatLng
        // unchanged.
        if (locationChangedListener != null && aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                locationChangedListener.onLocationChanged(aMapLocation);
                currentLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                if (isFirstLocate) {
                    isFirstLocate = false;
                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 12.0f));
                }
                LogUtil.logWithTag("HeatMapActivity", "高德地图定位地址" + aMapLocation.getAddress());
            } else {
                String errText = "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo();
                LogUtil.logWithTag("HeatMapActivity", "AmapErr=" + errText);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Pausing stops location updates through deactivate.
        deactivate();
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        // 1000 is AMap's search success code, the same value as the CODE_AMAP_SUCCESS constant
        // checked for distance results.
        if (rCode == 1000) {
            if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null
                    && regeocodeResult.getRegeocodeAddress().getFormatAddress() != null) {
                // The combined region text is only logged. The label shows the formatted address,
                // and only when it has more than one character.
                String area = regeocodeResult.getRegeocodeAddress().getProvince()
                        + regeocodeResult.getRegeocodeAddress().getCity()
                        + regeocodeResult.getRegeocodeAddress().getDistrict()
                        + regeocodeResult.getRegeocodeAddress().getTownship();
                String formatAddress = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                if (formatAddress.length() > 1) {
                    addressText.setText(formatAddress);
                }
                LogUtil.logWithTag("HeatMapActivity", "onRegeocodeSearched=" + area + "---" + formatAddress);
            }
            // The analytics events are sent for every successful search, even when no usable
            // address came back.
            JAnalyticsInterface.onEvent(this, new CountEvent("HeatMap_address"));
            JAnalyticsInterface.onEvent(this, new CalculateEvent("HeatMap_address", 1.0));
        }
        LogUtil.logWithTag("HeatMapActivity", "逆地址回调" + rCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MapView must receive the resume, pause and state-saving calls from the activity.
        mapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Required by the geocode listener interface; this screen only issues reverse lookups, so the
     * method stays empty.
     */
    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
    }

}
