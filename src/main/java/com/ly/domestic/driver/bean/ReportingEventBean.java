/*
 * Declares an empty type with no fields or methods, so its instances carry no data.
 */
package com.ly.domestic.driver.bean;

public class ReportingEventBean {
}
