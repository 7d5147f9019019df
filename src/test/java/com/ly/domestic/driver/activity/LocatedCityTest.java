/*
 * Feeds a known location and a geocoder answer into the framework's shadows, then starts the
 * application's location timer and lets the host settle. It then checks that the city selection
 * screen shows the locality the geocoder returned. Both location permissions are granted before
 * anything asks for a position.
 */
package com.ly.domestic.driver.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.amap.api.location.DevicePlaces;
import com.ly.domestic.driver.DomesticApplication;
import com.ly.domestic.driver.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Locale;

import backend.AppHost;

/** The city choice shows the city the device is in, as the framework's geocoder names it. */
@RunWith(RobolectricTestRunner.class)
public class LocatedCityTest {

    private final AppHost host = new AppHost();

    @Test
    public void locatedCityIsOfferedAndChosen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        // The position is stored as the last known GPS location on the shadow location manager,
        // not sent as a live update.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address place = new Address(Locale.CHINA);
        place.setLocality("上海市");
        // The geocoder comes from DevicePlaces.geocoder(app), so the answer is set on the instance
        // that call returns. Any reverse lookup on it yields this single address, whatever
        // coordinates are passed.
        shadowOf(DevicePlaces.geocoder(app)).setFromLocation(Collections.singletonList(place));
        // The timer is started by hand and run by settle() before the city screen starts, so the
        // lookup has already happened when that screen opens.
        DomesticApplication.getInstance().startLocationTimer();
        host.settle();
        Activity select = host.start(SelectCityActivity.class, new Intent());
        host.settle();
        assertEquals("上海市", ((TextView) select.findViewById(R.id.tv_city_location)).getText().toString());
    }
}
