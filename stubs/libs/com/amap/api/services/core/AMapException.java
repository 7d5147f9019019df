// Stand-in for the AMap search SDK (no registry serves it): the checked exception its search clients declare, and the success code they report.
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
