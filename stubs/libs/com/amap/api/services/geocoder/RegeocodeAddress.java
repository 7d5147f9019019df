// Stand-in for the AMap search SDK (no registry serves it): an address built from coordinates, with the place names the framework's geocoder gives (empty where it knows none).
package com.amap.api.services.geocoder;

import android.location.Address;

public class RegeocodeAddress {
    private final String formatAddress;
    private final Address place;

    RegeocodeAddress(String formatAddress, Address place) {
        this.formatAddress = formatAddress;
        this.place = place == null ? new Address(java.util.Locale.CHINA) : place;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public String getProvince() {
        return orEmpty(place.getAdminArea());
    }

    public String getCity() {
        return orEmpty(place.getLocality());
    }

    public String getDistrict() {
        return orEmpty(place.getSubLocality());
    }

    public String getTownship() {
        return orEmpty(place.getThoroughfare());
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
