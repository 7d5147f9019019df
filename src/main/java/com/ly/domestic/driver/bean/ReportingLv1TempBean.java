package com.ly.domestic.driver.bean;

/**
 * A report entry under a report class (getClass data.classDtoList[].reportClassDtoList[]).
 */
public class ReportingLv1TempBean {

    private String reportId;
    private String reportTitle;

    public String getReportId() {
        return reportId;
    }

    public String getReportTitle() {
        return reportTitle;
    }
}
