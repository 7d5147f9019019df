package com.ly.domestic.driver.photopicker;

/**
 * How many photos the picker lets the user choose.
 */
public enum SelectModel {
    SINGLE,
    MULTI
}
