/*
 * Navigation helpers: convert search-service points to map LatLng, launch an external map app with
 * driving directions through its URI scheme, format distances and durations in Chinese units, and
 * check GPS. Each launcher builds a URI from the start and end coordinates and sends an
 * ACTION_VIEW intent. If starting the activity throws, it shows a toast asking the user to install
 * that map.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.text.DecimalFormat;

public class NavigationUtil {

    public static LatLng toLatLng(LatLonPoint latLonPoint) {
        return new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
    }

    public static void navigateBaidu(Context context, double startLat, double startLon,
                                    double endLat, double endLon) {
        try {
            // The coordinates go into the URI as given, tagged with the coord_type it names; no
            // conversion happens here.
            String a = "baidumap://map/direction?origin=" + startLat + "," + startLon
                    + "&destination=" + endLat + "," + endLon + "&mode=driving&coord_type=bd09ll&src=andr.baidu.openAPIdemo";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(a));
            // Pinning the intent to one package makes startActivity throw when that app is absent,
            // which leads to the toast.
            intent.setPackage("com.baidu.BaiduMap");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(context, "请安装百度地图,或设置其它导航工具");
        }
    }

    /**
     * 导航距离格式化
     * @param distanceMeters 以米为单位的路程
     */
    public static String formatDistance(int distanceMeters) {
        // The thresholds are exclusive: 10000 m gives "10.0公里" and 10001 m gives "10公里".
        if (distanceMeters > 10000) {
            //大于10公里,取整(取公里为单位)
            int dis = distanceMeters / 1000;
            return dis  + "公里";
        } else if (distanceMeters > 1000) {
            //大于1公里,1位小数(取公里为单位)
            DecimalFormat format = new DecimalFormat("##0.0");
            // For example, 2300 m gives "2.3公里" and 1001 m gives "1.0公里".
            String dis = format.format(distanceMeters / 1000f);
            return dis + "公里";
        } else if (distanceMeters > 100) {
            //大于100米,向下取整到50的倍数(取米为单位)
            int dis = (distanceMeters / 50) * 50;
            // For example, 149 m gives "100米" and 1000 m gives "1000米".
            return dis + "米";
        } else {
            //100米以内,向下取整到10的倍数
            int dis = (distanceMeters / 10) * 10;
            // For example, 57 m gives "50米". Values 0 to 9 truncate to 0 and are shown as "10米".
            if (dis == 0) {
                //避免显示0米
                dis = 10;
            }
            return dis + "米";
        }
    }

    /**
     * 导航时间格式化
     * @param timeSecond 以秒为单位的时间
     */
    public static String formatDuration(int timeSecond) {
        // Exactly 3600 s falls to the minute branch and gives "60分钟". 3700 s gives "1小时1分钟".
        if (timeSecond > 3600) {
            //大于1小时
            int hour = timeSecond / 3600;
            int minute = timeSecond % 3600 / 60;
            return hour  + "小时" + minute + "分钟";
        } else if (timeSecond >= 60) {
            //不少于1分钟
            int minute = timeSecond / 60;
            // Leftover seconds are dropped, so 119 s gives "1分钟".
            return minute + "分钟";
        } else {
            //小于1分钟
            return timeSecond + "秒";
        }
    }
    
    public static void navigateAmap(Context context, double startLat, double startLon,
                                    double endLat, double endLon) {
        try {
            String a = "amapuri://route/plan/?slat=" + startLat + "&slon=" + startLon + "&sname=我的位置"
                    + "&dlat=" + endLat
                    + "&dlon=" + endLon + "&dname=目的地&dev=0&t=0";
            Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(a));
            intent2.setPackage("com.autonavi.minimap");
            context.startActivity(intent2);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(context, "请安装高德地图,或设置其它导航工具");
        }
    }

    public static void navigateQQ(Context context, double startLat, double startLon,
                                    double endLat, double endLon) {
        try {
            String a = "qqmap://map/routeplan?type=drive&fromcoord="
                    + startLat + "," + startLon + "&tocoord=" + endLat + "," + endLon;
            Intent intent3 = new Intent(Intent.ACTION_VIEW, Uri.parse(a));
            // No package is set, so any app that handles the scheme may open it. If none does, the
            // toast is shown.
            context.startActivity(intent3);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showShort(context, "请安装腾讯地图,或设置其它导航工具");
        }
    }

    public static final boolean isGpsEnabled(Context context) {
        LocationManager lm = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // Reports only whether the GPS provider is switched on, not whether a position fix exists.
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
