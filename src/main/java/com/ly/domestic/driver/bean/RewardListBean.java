/*
 * Wraps RewardBean rows as section entities for the com.chad.library sectioned adapter.
 */
package com.ly.domestic.driver.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class RewardListBean extends SectionEntity<RewardBean> {
    private String mTitle;

    /**
     * Header rows pass their text to the section entity and leave mTitle null.
     */
    public RewardListBean(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Item rows keep the header text in mTitle instead of the entity's own header field.
     */
    public RewardListBean(RewardBean info, String header) {
        super(info);
        mTitle = header;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
