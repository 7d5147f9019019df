// Stand-in for the AMap search SDK (no registry serves it): a ride route result (this stand-in never plans ride routes).
package com.amap.api.services.route;

public class RideRouteResult {
}
