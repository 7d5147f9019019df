package com.ly.domestic.driver.bean;

/**
 * A merchant (company) the driver can sign up under.
 */
public class MerchantBean {

    private String code;
    private String companyName;

    public String getCode() {
        return code;
    }

    public String getCompanyName() {
        return companyName;
    }
}
