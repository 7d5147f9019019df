// Stand-in for the AMap search SDK (no registry serves it): a forward geocoding result (this stand-in only does reverse geocoding).
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
