// Stand-in for the AMap maps SDK (no registry serves it): the checked exception its factories declare.
package com.amap.api.maps;

public class AMapException extends Exception {
}
