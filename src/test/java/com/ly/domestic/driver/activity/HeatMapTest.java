/*
 * Checks the heat map and the image viewer. The heat map test sets the city id in the config prefs
 * and opens the map. It then reaches through private fields of the map object, and of its first
 * tile overlay's provider, to the list of points drawn. Shanghai seed points must be in that list
 * and a Nanjing one must not. The viewer test loads an image from the backend's origin and waits
 * for its drawable.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import backend.AppHost;

/** Heat map and images: the city's order points on the map's overlay; the image viewer shows its image. */
@RunWith(RobolectricTestRunner.class)
public class HeatMapTest {

    private final AppHost host = new AppHost();

    /**
     * Reads a private field by reflection. getDeclaredField searches only the owner's own class,
     * so a field declared in a superclass throws NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void cityOrdersAreDrawnOnTheHeatMap() throws Exception {
        AppHost.loginDriver("13800000001", "driver123");
        // The cityId stored here selects which city's orders the map draws.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("cityId", "310100").commit();
        Activity map = host.start(HeatMapActivity.class, new Intent());
        host.settle();
        List<?> overlays = (List<?>) field(((MapView) map.findViewById(R.id.map)).getMap(), "tileOverlays");
        List<?> points = (List<?>) field(field(overlays.get(0), "tileProvider"), "data");
        // Every area's orders in the city are drawn (the seed's Shanghai ones among them), none of Nanjing.
        assertTrue(points.containsAll(Arrays.asList(new LatLng(31.2304, 121.4737), new LatLng(31.1979, 121.3363))));
        assertFalse(points.contains(new LatLng(32.0603, 118.7969)));
    }

    @Test
    public void imageViewerShowsTheImageItIsGiven() throws Exception {
        Activity viewer = host.start(ImageTwoActivity.class, new Intent().putExtra("url", AppHost.backend().origin() + "/images/photo.png"));
        // The image loads asynchronously. The loop runs the host in 100 ms steps, for up to 5
        // seconds, until the drawable is set.
        for (int i = 0; i < 50 && ((ImageView) viewer.findViewById(R.id.iv_image)).getDrawable() == null; i++) {
            host.runFor(100);
        }
        assertNotNull(((ImageView) viewer.findViewById(R.id.iv_image)).getDrawable());
    }
}
