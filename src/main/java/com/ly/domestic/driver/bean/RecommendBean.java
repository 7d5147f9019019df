/*
 * Holds an avatar, a cellphone number, a status kept as a string and doubleCard kept as an int,
 * all read and written through plain accessors with no checks.
 */
package com.ly.domestic.driver.bean;

public class RecommendBean {
    /**
     * avatar : 头像
     * cellphone : 手机号
     * status : 1  1 正常其他非正常 正常  非正常
     * doubleCard : 1  主动被动推荐  1主动  0被动
     */

    private String avatar;
    private String cellphone;
    /**
     * An int, so an unset value reads as 0, which the field notes above list as the passive case.
     */
    private int doubleCard;
    /**
     * Kept as a string, so callers compare text, and an unset status is null rather than 0.
     */
    private String status;

    public String getAvatar() {
        return avatar;
    }

    public String getCellphone() {
        return cellphone;
    }

    public int getDoubleCard() {
        return doubleCard;
    }

    public String getStatus() {
        return status;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public void setDoubleCard(int doubleCard) {
        this.doubleCard = doubleCard;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
