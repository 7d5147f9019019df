/*
 * Holds one location fix and moves it between Android components as a Parcelable. A fix is made of
 * latitude, longitude, altitude, address text, accuracy, bearing, speed, a location source type,
 * and city, city code and area code strings. writeToParcel and the protected Parcel constructor
 * handle these eleven fields in the same fixed order, and CREATOR exposes that constructor to the
 * framework. The Parcel constructor is the only constructor declared, so code outside the package
 * and subclasses obtains instances only through CREATOR.
 */
package com.ly.domestic.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationBean implements Parcelable {
    public static final Creator<LocationBean> CREATOR = new Creator<LocationBean>() {
        @Override
        public LocationBean createFromParcel(Parcel in) {
            return new LocationBean(in);
        }

        @Override
        public LocationBean[] newArray(int size) {
            return new LocationBean[size];
        }
    };

    /**
     * 纬度
     */
    private double latitude;
    /**
     * 经度
     */
    private double longitude;
    /**
     * 海拔
     */
    private double altitude;
    /**
     * 具体地址描述
     */
    private String address;
    /**
     * 精度
     */
    private float accuracy;
    /**
     * 方向
     */
    private float bearing;
    /**
     * 速度
     */
    private float speed;

    /**
     * 定位结果来源
     */
    private int locationType;
    /**
     * These three strings are written and read last, after locationType, so a new field belongs
     * after adCode in both lists.
     */
    private String city;
    private String cityCode;
    private String adCode;

    /**
     * Reads three doubles, one string, three floats, one int and three strings, matching
     * writeToParcel type for type. Reading the floats with readDouble, for example, would misalign
     * every field that follows.
     */
    protected LocationBean(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        address = in.readString();
        accuracy = in.readFloat();
        bearing = in.readFloat();
        speed = in.readFloat();
        locationType = in.readInt();
        city = in.readString();
        cityCode = in.readString();
        adCode = in.readString();
    }

    public float getAccuracy() {
        return accuracy;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getBearing() {
        return bearing;
    }

    public String getCity() {
        return city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public int getLocationType() {
        return locationType;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getSpeed() {
        return speed;
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setBearing(float bearing) {
        this.bearing = bearing;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel carries only primitives and strings, with no file
        // descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeString(address);
        dest.writeFloat(accuracy);
        dest.writeFloat(bearing);
        dest.writeFloat(speed);
        dest.writeInt(locationType);
        dest.writeString(city);
        dest.writeString(cityCode);
        dest.writeString(adCode);
    }
}
