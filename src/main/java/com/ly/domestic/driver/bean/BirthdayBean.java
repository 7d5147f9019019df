/*
 * Carries birthday award data: an amount as text, an int grade, a boolean flag and a name, with
 * plain accessors.
 */
package com.ly.domestic.driver.bean;

public class BirthdayBean {

    private String awardAmount;
    private int awardGrade;
    private boolean isBirthday;
    private String name;

    public String getAwardAmount() {
        return awardAmount;
    }

    public void setAwardAmount(String awardAmount) {
        this.awardAmount = awardAmount;
    }

    public int getAwardGrade() {
        return awardGrade;
    }

    public void setAwardGrade(int awardGrade) {
        this.awardGrade = awardGrade;
    }

    public boolean isBirthday() {
        return isBirthday;
    }

    /**
     * The accessors isBirthday and setBirthday name the property birthday, while the field itself
     * is isBirthday. Mappers working by field and by accessor therefore see different names.
     */
    public void setBirthday(boolean isBirthday) {
        this.isBirthday = isBirthday;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
