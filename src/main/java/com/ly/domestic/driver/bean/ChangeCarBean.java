/*
 * Carries a vehicle's car, licence, insurance and road-permit details like CarInfoBean. It adds
 * dimension, engine number, swept volume, the permit's issuing city id and name, the permit issue
 * time and a second vin field. All 30 fields are Strings with plain getters and setters, so the
 * class does no conversion or checking.
 */
package com.ly.domestic.driver.bean;

public class ChangeCarBean {

    private String carBrand;
    private String carColor;
    /**
     * carDimension and carSweptVolume are text, so any size or volume arithmetic must parse them
     * first.
     */
    private String carDimension;
    private String carEngineNo;
    private String carModel;
    private String carOwner;
    private String carPhoto;
    private String carSweptVolume;
    private String carType;
    /**
     * carVin and vin are independent fields; setting one leaves the other unchanged, so readers
     * must pick the one the source filled.
     */
    private String carVin;
    /**
     * The licence, insurance and permit times are raw Strings with no format or ordering enforced
     * here.
     */
    private String driveLicenseExpiryTime;
    private String driveLicenseIssueTime;
    /**
     * Photo fields only hold the value given to the setter; nothing is fetched or uploaded here.
     */
    private String driveLicensePhoto;
    private String driveLicenseRegisterTime;
    private String insuranceExpiryTime;
    private String insurancePhoto;
    /**
     * mileage and seatNumber are text too, and nothing here checks that they hold numbers.
     */
    private String mileage;
    private String plateNumber;
    private String registerDate;
    private String roadPermitExpiryTime;
    /**
     * The permit city id and city name are set separately; nothing here keeps them matching.
     */
    private String roadPermitIssueCityId;
    private String roadPermitIssueCityName;
    /**
     * roadPermitIssueTime is separate from roadPermitStartTime, and both are stored as given.
     */
    private String roadPermitIssueTime;
    /**
     * roadPermitNo is kept as text, so leading zeros or letters are stored unchanged.
     */
    private String roadPermitNo;
    private String roadPermitPhoto;
    private String roadPermitStartTime;
    /**
     * roadStatus is a String here but an int in CarInfoBean, so copying between them needs parsing
     * or formatting, and comparisons here are by text.
     */
    private String roadStatus;
    private String roadValidMessage;
    private String seatNumber;
    private String vin;

    /**
     * Getters hand back the stored reference, or null if the field was never set.
     */
    public String getCarBrand() {
        return carBrand;
    }

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public String getCarColor() {
        return carColor;
    }

    public void setCarColor(String carColor) {
        this.carColor = carColor;
    }

    public String getCarDimension() {
        return carDimension;
    }

    public void setCarDimension(String carDimension) {
        this.carDimension = carDimension;
    }

    public String getCarEngineNo() {
        return carEngineNo;
    }

    public void setCarEngineNo(String carEngineNo) {
        this.carEngineNo = carEngineNo;
    }

    public String getCarModel() {
        return carModel;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    public String getCarOwner() {
        return carOwner;
    }

    public void setCarOwner(String carOwner) {
        this.carOwner = carOwner;
    }

    public String getCarPhoto() {
        return carPhoto;
    }

    public void setCarPhoto(String carPhoto) {
        this.carPhoto = carPhoto;
    }

    public String getCarSweptVolume() {
        return carSweptVolume;
    }

    public void setCarSweptVolume(String carSweptVolume) {
        this.carSweptVolume = carSweptVolume;
    }

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    /**
     * Returns only carVin and never falls back to vin.
     */
    public String getCarVin() {
        return carVin;
    }

    public void setCarVin(String carVin) {
        this.carVin = carVin;
    }

    public String getDriveLicenseExpiryTime() {
        return driveLicenseExpiryTime;
    }

    public void setDriveLicenseExpiryTime(String driveLicenseExpiryTime) {
        this.driveLicenseExpiryTime = driveLicenseExpiryTime;
    }

    public String getDriveLicenseIssueTime() {
        return driveLicenseIssueTime;
    }

    public void setDriveLicenseIssueTime(String driveLicenseIssueTime) {
        this.driveLicenseIssueTime = driveLicenseIssueTime;
    }

    public String getDriveLicensePhoto() {
        return driveLicensePhoto;
    }

    public void setDriveLicensePhoto(String driveLicensePhoto) {
        this.driveLicensePhoto = driveLicensePhoto;
    }

    public String getDriveLicenseRegisterTime() {
        return driveLicenseRegisterTime;
    }

    public void setDriveLicenseRegisterTime(String driveLicenseRegisterTime) {
        this.driveLicenseRegisterTime = driveLicenseRegisterTime;
    }

    public String getInsuranceExpiryTime() {
        return insuranceExpiryTime;
    }

    public void setInsuranceExpiryTime(String insuranceExpiryTime) {
        this.insuranceExpiryTime = insuranceExpiryTime;
    }

    public String getInsurancePhoto() {
        return insurancePhoto;
    }

    public void setInsurancePhoto(String insurancePhoto) {
        this.insurancePhoto = insurancePhoto;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getPlateNumber() {
        return plateNumber;
    }

    public void setPlateNumber(String plateNumber) {
        this.plateNumber = plateNumber;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public String getRoadPermitExpiryTime() {
        return roadPermitExpiryTime;
    }

    public void setRoadPermitExpiryTime(String roadPermitExpiryTime) {
        this.roadPermitExpiryTime = roadPermitExpiryTime;
    }

    public String getRoadPermitIssueCityId() {
        return roadPermitIssueCityId;
    }

    /**
     * Stores only the id; the city name is not looked up or updated.
     */
    public void setRoadPermitIssueCityId(String roadPermitIssueCityId) {
        this.roadPermitIssueCityId = roadPermitIssueCityId;
    }

    public String getRoadPermitIssueCityName() {
        return roadPermitIssueCityName;
    }

    public void setRoadPermitIssueCityName(String roadPermitIssueCityName) {
        this.roadPermitIssueCityName = roadPermitIssueCityName;
    }

    public String getRoadPermitIssueTime() {
        return roadPermitIssueTime;
    }

    public void setRoadPermitIssueTime(String roadPermitIssueTime) {
        this.roadPermitIssueTime = roadPermitIssueTime;
    }

    public String getRoadPermitNo() {
        return roadPermitNo;
    }

    public void setRoadPermitNo(String roadPermitNo) {
        this.roadPermitNo = roadPermitNo;
    }

    public String getRoadPermitPhoto() {
        return roadPermitPhoto;
    }

    public void setRoadPermitPhoto(String roadPermitPhoto) {
        this.roadPermitPhoto = roadPermitPhoto;
    }

    public String getRoadPermitStartTime() {
        return roadPermitStartTime;
    }

    public void setRoadPermitStartTime(String roadPermitStartTime) {
        this.roadPermitStartTime = roadPermitStartTime;
    }

    /**
     * Returns the text as stored, so null and an empty string reach callers as different states.
     */
    public String getRoadStatus() {
        return roadStatus;
    }

    /**
     * Stores any text, including values that wouldn't parse as a number.
     */
    public void setRoadStatus(String roadStatus) {
        this.roadStatus = roadStatus;
    }

    public String getRoadValidMessage() {
        return roadValidMessage;
    }

    public void setRoadValidMessage(String roadValidMessage) {
        this.roadValidMessage = roadValidMessage;
    }

    public String getSeatNumber() {
        return seatNumber;
    }

    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }

    /**
     * Reads the separate vin field, not carVin.
     */
    public String getVin() {
        return vin;
    }

    /**
     * Does not update carVin.
     */
    public void setVin(String vin) {
        this.vin = vin;
    }
}
