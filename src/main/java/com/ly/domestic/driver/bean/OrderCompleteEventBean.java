package com.ly.domestic.driver.bean;

/**
 * 订单完成后事件总线
 */
public class OrderCompleteEventBean {
}
