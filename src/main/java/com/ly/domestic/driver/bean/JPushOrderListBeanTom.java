/*
 * Carries one order's sixteen fields and implements Android Parcelable, so an instance can be
 * written into a Parcel and rebuilt from one. writeToParcel writes the fields in a fixed sequence,
 * and the Parcel constructor, reached through CREATOR.createFromParcel, reads them back in exactly
 * that sequence. Parcel data carries no field names, so the write list and the read list must stay
 * in step. Separately, the no-argument constructor plus the setters build an instance one field at
 * a time.
 */
package com.ly.domestic.driver.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class JPushOrderListBeanTom implements Parcelable {

    /**
     * Android finds this public static CREATOR field by name when unparcelling. createFromParcel
     * hands the Parcel to the Parcel constructor, and newArray only allocates an array of nulls of
     * the requested size.
     */
    public static final Creator<JPushOrderListBeanTom> CREATOR = new Creator<JPushOrderListBeanTom>() {
        @Override
        public JPushOrderListBeanTom createFromParcel(Parcel in) {
            return new JPushOrderListBeanTom(in);
        }

        @Override
        public JPushOrderListBeanTom[] newArray(int size) {
            return new JPushOrderListBeanTom[size];
        }
    };

    private int code;
    private String orderId;
    private int productId;
    private String product;
    private String depAddress;
    private String arrAddress;
    private String exKilo;
    private String exTime;
    private int remindSecd;
    private String price;
    private long pushTime;
    private String arrCity;
    private String depCity;
    private int orderType;
    private int carTypeId;
    private String latencySecond;

    /**
     * Leaves every int field and pushTime at zero and every String null until setters run.
     */
    public JPushOrderListBeanTom(){};

    /**
     * Reads the values in the same order and with the same types as writeToParcel. For example,
     * writeInt(code) followed by writeString(orderId) must be matched by readInt and then
     * readString, or every later field would be read from the wrong position.
     */
    public JPushOrderListBeanTom(Parcel in){
        code = in.readInt();
        orderId = in.readString();
        productId = in.readInt();
        product = in.readString();
        depAddress = in.readString();
        arrAddress = in.readString();
        exKilo = in.readString();
        exTime = in.readString();
        remindSecd = in.readInt();
        price = in.readString();
        // pushTime is the only long, so it must be read with readLong to match writeLong; reading
        // it as an int would shift every field after it.
        pushTime = in.readLong();
        arrCity = in.readString();
        depCity = in.readString();
        orderType = in.readInt();
        carTypeId = in.readInt();
        latencySecond = in.readString();
    }

    public String getArrAddress() {
        return arrAddress;
    }

    public String getArrCity() {
        return arrCity;
    }

    public int getCarTypeId() {
        return carTypeId;
    }

    public int getCode() {
        return code;
    }

    public String getDepAddress() {
        return depAddress;
    }

    public String getDepCity() {
        return depCity;
    }

    public String getExKilo() {
        return exKilo;
    }

    public String getExTime() {
        return exTime;
    }

    public String getLatencySecond() {
        return latencySecond;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getOrderType() {
        return orderType;
    }

    public String getPrice() {
        return price;
    }

    public String getProduct() {
        return product;
    }

    public int getProductId() {
        return productId;
    }

    public long getPushTime() {
        return pushTime;
    }

    public int getRemindSecd() {
        return remindSecd;
    }

    public void setArrAddress(String arrAddress) {
        this.arrAddress = arrAddress;
    }

    public void setArrCity(String arrCity) {
        this.arrCity = arrCity;
    }

    public void setCarTypeId(int carTypeId) {
        this.carTypeId = carTypeId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDepAddress(String depAddress) {
        this.depAddress = depAddress;
    }

    public void setDepCity(String depCity) {
        this.depCity = depCity;
    }

    public void setExKilo(String exKilo) {
        this.exKilo = exKilo;
    }

    public void setExTime(String exTime) {
        this.exTime = exTime;
    }

    public void setLatencySecond(String latencySecond) {
        this.latencySecond = latencySecond;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public void setRemindSecd(int remindSecd) {
        this.remindSecd = remindSecd;
    }

    /**
     * Returns 0 because no field holds a file descriptor, which is the only content flag
     * Parcelable defines.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(orderId);
        dest.writeInt(productId);
        dest.writeString(product);
        dest.writeString(depAddress);
        dest.writeString(arrAddress);
        dest.writeString(exKilo);
        dest.writeString(exTime);
        dest.writeInt(remindSecd);
        dest.writeString(price);
        dest.writeLong(pushTime);
        dest.writeString(arrCity);
        dest.writeString(depCity);
        dest.writeInt(orderType);
        dest.writeInt(carTypeId);
        dest.writeString(latencySecond);
    }
}
