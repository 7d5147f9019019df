/*
 * Pairs a distance band label with a unit price, both kept as strings and supplied together
 * through the only constructor.
 */
package com.ly.domestic.driver.bean;

public class PricingRuleBean {
    /**
     * subsection : 0-5km含5km
     * unitPrice : 2
     */

    private String subsection;
    /**
     * Stored as text, so the price is shown as given and is never used in arithmetic here.
     */
    private String unitPrice;

    public PricingRuleBean(String subsection, String unitPrice) {
        this.subsection = subsection;
        this.unitPrice = unitPrice;
    }

    public String getSubsection() {
        return subsection;
    }

    public String getUnitPrice() {
        return unitPrice;
    }

    public void setSubsection(String subsection) {
        this.subsection = subsection;
    }

    public void setUnitPrice(String unitPrice) {
        this.unitPrice = unitPrice;
    }
}
