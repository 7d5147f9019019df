package com.ly.domestic.driver.bean;

import java.util.List;

/**
 * One FAQ group (faq/list data.faq[]): name, icon URL and its questions.
 * open is kept by the screen only: whether the group's inner list is shown in full.
 */
public class CustomerProblemOneBean {

    private String name;
    private String icon;
    private List<CustomerProblemTwoBean> faqDetails;
    private boolean open;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public List<CustomerProblemTwoBean> getFaqDetails() {
        return faqDetails;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }
}
