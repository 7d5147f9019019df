/*
 * Holds a vehicle's registration record: brand, model, colour, owner, VIN, plate, seat count,
 * mileage, photos of the car, licence, insurance and road permit, plus the issue, register, start
 * and expiry times of those documents. Every field has a plain getter and setter, so values are
 * stored exactly as given and no rule links one field to another. All 24 fields are Strings except
 * roadStatus, which is an int.
 */
package com.ly.domestic.driver.bean;

public class CarInfoBean {

    private String carBrand;
    private String carColor;
    private String carModel;
    private String carOwner;
    /**
     * carPhoto and the other photo fields hold whatever the caller stores; nothing is loaded here.
     */
    private String carPhoto;
    /**
     * carType is text here, whereas ReportCenterRVAdapter switches on an int car type from
     * ReportListBean, so moving a value between them needs a conversion.
     */
    private String carType;
    private String carVin;
    /**
     * driveLicenseArchiveNo exists here but not in ChangeCarBean, which instead adds fields such
     * as carEngineNo and roadPermitIssueCityName.
     */
    private String driveLicenseArchiveNo;
    /**
     * The document times are plain Strings. No format is enforced and no order between issue,
     * register and expiry is checked.
     */
    private String driveLicenseExpiryTime;
    private String driveLicenseIssueTime;
    private String driveLicensePhoto;
    private String driveLicenseRegisterTime;
    private String insuranceExpiryTime;
    private String insurancePhoto;
    /**
     * mileage and seatNumber are text, so numeric checks or sums must parse them first.
     */
    private String mileage;
    private String plateNumber;
    private String registerDate;
    private String roadPermitExpiryTime;
    private String roadPermitNo;
    private String roadPermitPhoto;
    private String roadPermitStartTime;
    /**
     * roadStatus is an int that reads 0 until set, while ChangeCarBean keeps the same name as a
     * String.
     */
    private int roadStatus;
    /**
     * roadValidMessage is stored apart from roadStatus; nothing here keeps the two consistent.
     */
    private String roadValidMessage;
    private String seatNumber;

    /**
     * Getters return the field as it is, so a String never set comes back null.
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

    public String getCarType() {
        return carType;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public String getCarVin() {
        return carVin;
    }

    public void setCarVin(String carVin) {
        this.carVin = carVin;
    }

    public String getDriveLicenseArchiveNo() {
        return driveLicenseArchiveNo;
    }

    public void setDriveLicenseArchiveNo(String driveLicenseArchiveNo) {
        this.driveLicenseArchiveNo = driveLicenseArchiveNo;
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
     * Returns 0 both when unset and when explicitly set to 0.
     */
    public int getRoadStatus() {
        return roadStatus;
    }

    public void setRoadStatus(int roadStatus) {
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

    /**
     * Accepts any string, including null or empty, with no validation.
     */
    public void setSeatNumber(String seatNumber) {
        this.seatNumber = seatNumber;
    }
}
