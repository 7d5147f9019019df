// Stand-in for the Tencent HuiYan face-check SDK's check settings (the face check can't be done here).
package com.tencent.could.huiyansdk.entity;

/** Settings of one face check; kept as set. */
public class AuthConfig {

    private long authTimeOutMs;
    private String authLicense;
    private CustomerConfig customerConfig;

    public void setAuthTimeOutMs(long authTimeOutMs) {
        this.authTimeOutMs = authTimeOutMs;
    }

    /** Name of the licence file in the app's assets. */
    public void setAuthLicense(String authLicense) {
        this.authLicense = authLicense;
    }

    public void setCustomerConfig(CustomerConfig customerConfig) {
        this.customerConfig = customerConfig;
    }
}
