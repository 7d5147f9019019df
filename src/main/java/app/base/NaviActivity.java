package app.base;

import android.os.Bundle;

import com.amap.api.maps.AMapException;
import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the navigation screen: holds the navigator and the navigation view and passes the
 * screen's lifecycle on to them. The subclass sets naviView from its layout and plans the route
 * once the navigator reports onInitNaviSuccess.
 */
public abstract class NaviActivity extends HomeActivity implements AMapNaviListener, AMapNaviViewListener {

    protected AMapNaviView naviView;
    protected AMapNavi navi;
    // Way points between start and end; none unless a subclass adds them.
    protected final List<NaviLatLng> naviPoints = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            navi = AMapNavi.getInstance(getApplicationContext());
            navi.addAMapNaviListener(this);
        } catch (AMapException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        naviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        naviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        naviView.onDestroy();
        // Null when the navigator could not be created in onCreate.
        if (navi != null) {
            navi.stopNavi();
            navi.destroy();
        }
    }
}
