/*
 * Gathers an order id, a map engine code, an event time, a route type and id, a route duration and
 * distance, a road traffic id, and two lists of route points and traffic segments. Outer fields
 * are read and written through accessors. The two nested types take all their values in their
 * constructors and expose no getters, so their contents can be read only by reflection or by code
 * inside this class. toString joins every outer field into one line.
 */
package com.ly.domestic.driver.bean;

import java.util.List;

/**
 * @describe 实时路况信息上报Bean
 */
public class SCTXBean {
    /**
     * orderId : SDFG-1234-23FA
     * mapEngine : 1
     * eventTime : 01451585345345
     * routeType : 1
     * routeId : 0
     * roadTrafficId : 1
     * routePoints : [{"lng":23434.567,"lat":23434.567},{"lng":23434.567,"lat":23434.567},{"lng":23434.567,"lat":23434.567}]
     * traffics : [{"startIndex":1,"endIndex":51,"status":1},{"startIndex":1,"endIndex":51,"status":1},{"startIndex":1,"endIndex":51,"status":1}]
     */

    private String orderId;
    private int mapEngine;
    /**
     * A long, as is routeId, while the remaining numbers are int, so values above 2147483647 fit
     * only in these two.
     */
    private long eventTime;
    private int routeType;
    private long routeId;
    /**
     * Not among the sample fields above. It stays 0 until setRouteDuration runs, and routeDistance
     * behaves the same way.
     */
    private int routeDuration;
    private int routeDistance;

    public int getRouteDuration() {
        return routeDuration;
    }

    public void setRouteDuration(int routeDuration) {
        this.routeDuration = routeDuration;
    }

    public int getRouteDistance() {
        return routeDistance;
    }

    public void setRouteDistance(int routeDistance) {
        this.routeDistance = routeDistance;
    }

    private int roadTrafficId;
    /**
     * Both lists are null until set and are stored by reference.
     */
    private List<RoutePoints> routePoints;
    private List<Traffics> traffics;

    public SCTXBean() {
    }

    public long getEventTime() {
        return eventTime;
    }

    public int getMapEngine() {
        return mapEngine;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getRoadTrafficId() {
        return roadTrafficId;
    }

    public long getRouteId() {
        return routeId;
    }

    public List<RoutePoints> getRoutePoints() {
        return routePoints;
    }

    public int getRouteType() {
        return routeType;
    }

    public List<Traffics> getTraffics() {
        return traffics;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public void setMapEngine(int mapEngine) {
        this.mapEngine = mapEngine;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRoadTrafficId(int roadTrafficId) {
        this.roadTrafficId = roadTrafficId;
    }

    public void setRouteId(long routeId) {
        this.routeId = routeId;
    }

    public void setRoutePoints(List<RoutePoints> routePoints) {
        this.routePoints = routePoints;
    }

    public void setRouteType(int routeType) {
        this.routeType = routeType;
    }

    public void setTraffics(List<Traffics> traffics) {
        this.traffics = traffics;
    }

    @Override
    public String toString() {
        return "SCTXBean{" +
                "orderId='" + orderId + '\'' +
                ", mapEngine=" + mapEngine +
                ", eventTime=" + eventTime +
                ", routeType=" + routeType +
                ", routeId=" + routeId +
                ", routeDuration=" + routeDuration +
                ", routeDistance=" + routeDistance +
                ", roadTrafficId=" + roadTrafficId +
                ", routePoints=" + routePoints +
                ", traffics=" + traffics +
                '}';
    }

    /**
     * 轨迹点组：{纬度，经度}
     */
    public static class RoutePoints {
        /**
         * Private fields with no accessors, so values leave this object only through reflection,
         * for example a reflection-based JSON serializer.
         */
        private double lat;
        private double lng;

        /**
         * Takes latitude first and longitude second. The sample JSON above lists lng first, so
         * check the argument order when building points from such data.
         */
        public RoutePoints(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    /**
     * 拥堵信息点组：{起点位置、终点位置、拥堵类型、速率}
     */
    public static class Traffics {
        private int startIndex;
        private int endIndex;
        private int status;
        private float speed;

        /**
         * Takes all four values at once, and the private fields have no setters, so a segment
         * cannot change after it is built.
         */
        public Traffics(int startIndex, int endIndex, int status, float speed) {
            this.startIndex = startIndex;
            this.endIndex = endIndex;
            this.status = status;
            this.speed = speed;
        }
    }
}
