/*
 * Holds one order record as twenty-one fields and lets it be passed between Android components as
 * a Parcelable or stored by the DAO in this package. writeToParcel and the Parcel constructor form
 * a pair: the constructor must read the fields in exactly the order writeToParcel writes them. The
 * all-arguments constructor takes its parameters in the same order as the DAO's table columns, and
 * the DAO's readEntity calls it positionally. rowId is the only boxed field, so it is the only
 * field that can be null without being a String; the DAO uses that null to mean "not stored yet".
 */
package com.ly.domestic.driver.green.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class JPushOrderListBean implements Parcelable {
    /**
     * Database key of the record. It stays null until the DAO's updateKeyAfterInsert stores the
     * generated id, and the DAO's hasKey tests exactly this null.
     */
    private Long rowId;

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
    /**
     * Apart from rowId, the only long field. It goes through writeLong/readLong here and into an
     * INTEGER NOT NULL column in the DAO.
     */
    private long pushTime;
    private String arrCity;
    private String depCity;
    private int orderType;
    private int carTypeId;
    private String latencySecond;
    private int awardFlag;
    private int springFestivalSubsidy;
    private String remark; // 备注
    private int isAddRoadAmount;

    /**
     * Leaves every int and pushTime at 0 and every String and rowId at null.
     */
    public JPushOrderListBean() {
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field carries a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel has no nullable long, so a marker byte goes first: 0 alone for null, or 1
        // followed by the value. For example, rowId 42 writes 1 then 42, and null writes only 0.
        if (this.rowId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(this.rowId);
        }
        // From here on, writes must follow the read order in the Parcel constructor field for
        // field. Inserting or moving one write shifts every later read, for example reading a
        // string where an int was written.
        dest.writeInt(this.code);
        dest.writeString(this.orderId);
        dest.writeInt(this.productId);
        dest.writeString(this.product);
        dest.writeString(this.depAddress);
        dest.writeString(this.arrAddress);
        dest.writeString(this.exKilo);
        dest.writeString(this.exTime);
        dest.writeInt(this.remindSecd);
        dest.writeString(this.price);
        dest.writeLong(this.pushTime);
        dest.writeString(this.arrCity);
        dest.writeString(this.depCity);
        dest.writeInt(this.orderType);
        dest.writeInt(this.carTypeId);
        dest.writeString(this.latencySecond);
        dest.writeInt(this.awardFlag);
        dest.writeInt(this.springFestivalSubsidy);
        dest.writeString(this.remark);
        dest.writeInt(this.isAddRoadAmount);
    }

    public JPushOrderListBean(Parcel in) {
        // Only a 0 marker restores null. Any other byte causes the following long to be read as
        // the id.
        if (in.readByte() == 0) {
            this.rowId = null;
        } else {
            this.rowId = in.readLong();
        }
        this.code = in.readInt();
        this.orderId = in.readString();
        this.productId = in.readInt();
        this.product = in.readString();
        this.depAddress = in.readString();
        this.arrAddress = in.readString();
        this.exKilo = in.readString();
        this.exTime = in.readString();
        this.remindSecd = in.readInt();
        this.price = in.readString();
        this.pushTime = in.readLong();
        this.arrCity = in.readString();
        this.depCity = in.readString();
        this.orderType = in.readInt();
        this.carTypeId = in.readInt();
        this.latencySecond = in.readString();
        this.awardFlag = in.readInt();
        this.springFestivalSubsidy = in.readInt();
        this.remark = in.readString();
        this.isAddRoadAmount = in.readInt();
    }

    /**
     * The parameter order matches column indexes 0 to 20 in the DAO. readEntity passes cursor
     * values in that order with no names, so changing the order here silently assigns columns to
     * the wrong fields.
     */
    public JPushOrderListBean(Long rowId, int code, String orderId, int productId,
                              String product, String depAddress, String arrAddress, String exKilo,
                              String exTime, int remindSecd, String price, long pushTime, String arrCity,
                              String depCity, int orderType, int carTypeId, String latencySecond,
                              int awardFlag, int springFestivalSubsidy, String remark,
                              int isAddRoadAmount) {
        this.rowId = rowId;
        this.code = code;
        this.orderId = orderId;
        this.productId = productId;
        this.product = product;
        this.depAddress = depAddress;
        this.arrAddress = arrAddress;
        this.exKilo = exKilo;
        this.exTime = exTime;
        this.remindSecd = remindSecd;
        this.price = price;
        this.pushTime = pushTime;
        this.arrCity = arrCity;
        this.depCity = depCity;
        this.orderType = orderType;
        this.carTypeId = carTypeId;
        this.latencySecond = latencySecond;
        this.awardFlag = awardFlag;
        this.springFestivalSubsidy = springFestivalSubsidy;
        this.remark = remark;
        this.isAddRoadAmount = isAddRoadAmount;
    }

    /**
     * Parcelable machinery uses this to rebuild instances. createFromParcel delegates to the
     * Parcel constructor, and newArray returns an array of the given size with every slot null.
     */
    public static final Creator<JPushOrderListBean> CREATOR = new Creator<JPushOrderListBean>() {
        @Override
        public JPushOrderListBean createFromParcel(Parcel source) {
            return new JPushOrderListBean(source);
        }

        @Override
        public JPushOrderListBean[] newArray(int size) {
            return new JPushOrderListBean[size];
        }
    };

    public Long getRowId() {
        return this.rowId;
    }

    public int getCode() {
        return this.code;
    }

    public String getOrderId() {
        return this.orderId;
    }

    public int getProductId() {
        return this.productId;
    }

    public String getProduct() {
        return this.product;
    }

    public String getDepAddress() {
        return this.depAddress;
    }

    public String getArrAddress() {
        return this.arrAddress;
    }

    public String getExKilo() {
        return this.exKilo;
    }

    public String getExTime() {
        return this.exTime;
    }

    public int getRemindSecd() {
        return this.remindSecd;
    }

    public String getPrice() {
        return this.price;
    }

    public long getPushTime() {
        return this.pushTime;
    }

    public String getArrCity() {
        return this.arrCity;
    }

    public String getDepCity() {
        return this.depCity;
    }

    public int getOrderType() {
        return this.orderType;
    }

    public int getCarTypeId() {
        return this.carTypeId;
    }

    public String getLatencySecond() {
        return this.latencySecond;
    }

    public int getAwardFlag() {
        return this.awardFlag;
    }

    public int getSpringFestivalSubsidy() {
        return this.springFestivalSubsidy;
    }

    public String getRemark() {
        return this.remark;
    }

    public int getIsAddRoadAmount() {
        return this.isAddRoadAmount;
    }

    /**
     * The DAO calls this with the id SQLite generates on insert and sets null when the key column
     * of a read row is NULL.
     */
    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setDepAddress(String depAddress) {
        this.depAddress = depAddress;
    }

    public void setArrAddress(String arrAddress) {
        this.arrAddress = arrAddress;
    }

    public void setExKilo(String exKilo) {
        this.exKilo = exKilo;
    }

    public void setExTime(String exTime) {
        this.exTime = exTime;
    }

    public void setRemindSecd(int remindSecd) {
        this.remindSecd = remindSecd;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setPushTime(long pushTime) {
        this.pushTime = pushTime;
    }

    public void setArrCity(String arrCity) {
        this.arrCity = arrCity;
    }

    public void setDepCity(String depCity) {
        this.depCity = depCity;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public void setCarTypeId(int carTypeId) {
        this.carTypeId = carTypeId;
    }

    public void setLatencySecond(String latencySecond) {
        this.latencySecond = latencySecond;
    }

    public void setAwardFlag(int awardFlag) {
        this.awardFlag = awardFlag;
    }

    public void setSpringFestivalSubsidy(int springFestivalSubsidy) {
        this.springFestivalSubsidy = springFestivalSubsidy;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setIsAddRoadAmount(int isAddRoadAmount){
        this.isAddRoadAmount = isAddRoadAmount;
    }
}
