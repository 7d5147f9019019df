/*
 * Holds one driver's subsidy time query result as plain fields with getters and setters, with no
 * other logic. Most durations come in pairs: a String field and an int field whose name ends in
 * Minute. The two halves of each pair are stored independently, so whoever fills the bean must set
 * both; nothing here converts one into the other or checks that they agree. Unset String fields
 * read back as null and unset int fields as 0, so a reader cannot tell an explicit 0 from a
 * missing value. Accessors are listed alphabetically rather than in field order.
 */
package com.ly.domestic.driver.bean;

public class TimeQueryBean {

    /**
     * Identifier of the driver the other fields belong to; stored as text with no format check.
     */
    private String driverId;
    //补贴标准
    private String standard;
    //当前补贴状态
    private String status;
    //补贴记录状态
    private String fillStatus;
    //入选司机最低保障在线时长
    private String minGuaranteeOnlineTime;
    //入选司机最低保障在线时长 以分钟为单位
    private int minGuaranteeOnlineTimeMinute;
    /**
     * Text form paired with minGuaranteeTotaltimeMinute; note the lowercase t in Totaltime, which
     * the accessor names repeat.
     */
    private String minGuaranteeTotaltime;
    /**
     * Minute counterpart of minGuaranteeTotaltime; stays 0 when never set.
     */
    private int minGuaranteeTotaltimeMinute;
    /**
     * Text value with no int counterpart, unlike morningLength.
     */
    private String morning;
    /**
     * Paired with morningLengthMinute below; the setters do not keep the two in step.
     */
    private String morningLength;
    private int morningLengthMinute;
    /**
     * Paired with eveningLengthMinute, with the same independent-storage rule as the morning pair.
     */
    private String eveningLength;
    private int eveningLengthMinute;
    /**
     * Paired with eveningLengthIntervalMinute; each half must be set on its own.
     */
    private String eveningLengthInterval;
    private int eveningLengthIntervalMinute;
    /**
     * Paired with morningLengthIntervalMinute; each half must be set on its own.
     */
    private String morningLengthInterval;
    private int morningLengthIntervalMinute;
    /**
     * Text value with no int counterpart, like morning.
     */
    private String evening;
    /**
     * Stored as text; no date parsing or format check happens here.
     */
    private String fillDate;
    //最低服务订单数
    private int minGuaranteeOrderNumber;
    //实际司机做单数
    private int driverFinishOrderNumber;

    /**
     * Returns 0 when never set, the same as a real count of zero.
     */
    public int getDriverFinishOrderNumber() {
        return driverFinishOrderNumber;
    }

    public String getDriverId() {
        return driverId;
    }

    public String getEvening() {
        return evening;
    }

    public String getEveningLength() {
        return eveningLength;
    }

    public String getEveningLengthInterval() {
        return eveningLengthInterval;
    }

    public int getEveningLengthIntervalMinute() {
        return eveningLengthIntervalMinute;
    }

    public int getEveningLengthMinute() {
        return eveningLengthMinute;
    }

    public String getFillDate() {
        return fillDate;
    }

    public String getFillStatus() {
        return fillStatus;
    }

    public String getMinGuaranteeOnlineTime() {
        return minGuaranteeOnlineTime;
    }

    public int getMinGuaranteeOnlineTimeMinute() {
        return minGuaranteeOnlineTimeMinute;
    }

    public int getMinGuaranteeOrderNumber() {
        return minGuaranteeOrderNumber;
    }

    public String getMinGuaranteeTotaltime() {
        return minGuaranteeTotaltime;
    }

    public int getMinGuaranteeTotaltimeMinute() {
        return minGuaranteeTotaltimeMinute;
    }

    public String getMorning() {
        return morning;
    }

    public String getMorningLength() {
        return morningLength;
    }

    public String getMorningLengthInterval() {
        return morningLengthInterval;
    }

    public int getMorningLengthIntervalMinute() {
        return morningLengthIntervalMinute;
    }

    public int getMorningLengthMinute() {
        return morningLengthMinute;
    }

    public String getStandard() {
        return standard;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Accepts any int, including negatives; nothing compares it with minGuaranteeOrderNumber.
     */
    public void setDriverFinishOrderNumber(int driverFinishOrderNumber) {
        this.driverFinishOrderNumber = driverFinishOrderNumber;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setEvening(String evening) {
        this.evening = evening;
    }

    public void setEveningLength(String eveningLength) {
        this.eveningLength = eveningLength;
    }

    public void setEveningLengthInterval(String eveningLengthInterval) {
        this.eveningLengthInterval = eveningLengthInterval;
    }

    public void setEveningLengthIntervalMinute(int eveningLengthIntervalMinute) {
        this.eveningLengthIntervalMinute = eveningLengthIntervalMinute;
    }

    public void setEveningLengthMinute(int eveningLengthMinute) {
        this.eveningLengthMinute = eveningLengthMinute;
    }

    public void setFillDate(String fillDate) {
        this.fillDate = fillDate;
    }

    public void setFillStatus(String fillStatus) {
        this.fillStatus = fillStatus;
    }

    public void setMinGuaranteeOnlineTime(String minGuaranteeOnlineTime) {
        this.minGuaranteeOnlineTime = minGuaranteeOnlineTime;
    }

    /**
     * Does not update minGuaranteeOnlineTime; set that text field separately so both forms
     * describe the same duration.
     */
    public void setMinGuaranteeOnlineTimeMinute(int minGuaranteeOnlineTimeMinute) {
        this.minGuaranteeOnlineTimeMinute = minGuaranteeOnlineTimeMinute;
    }

    public void setMinGuaranteeOrderNumber(int minGuaranteeOrderNumber) {
        this.minGuaranteeOrderNumber = minGuaranteeOrderNumber;
    }

    public void setMinGuaranteeTotaltime(String minGuaranteeTotaltime) {
        this.minGuaranteeTotaltime = minGuaranteeTotaltime;
    }

    public void setMinGuaranteeTotaltimeMinute(int minGuaranteeTotaltimeMinute) {
        this.minGuaranteeTotaltimeMinute = minGuaranteeTotaltimeMinute;
    }

    public void setMorning(String morning) {
        this.morning = morning;
    }

    public void setMorningLength(String morningLength) {
        this.morningLength = morningLength;
    }

    public void setMorningLengthInterval(String morningLengthInterval) {
        this.morningLengthInterval = morningLengthInterval;
    }

    public void setMorningLengthIntervalMinute(int morningLengthIntervalMinute) {
        this.morningLengthIntervalMinute = morningLengthIntervalMinute;
    }

    public void setMorningLengthMinute(int morningLengthMinute) {
        this.morningLengthMinute = morningLengthMinute;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
