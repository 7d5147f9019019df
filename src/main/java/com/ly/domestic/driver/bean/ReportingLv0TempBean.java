/*
 * Groups a class id and title with a list of ReportingLv1TempBean entries, one level above them.
 * Everything is set through the constructor or setters.
 */
package com.ly.domestic.driver.bean;

import java.util.ArrayList;

public class ReportingLv0TempBean {
    /**
     * classId : 1
     * classTitle : 服务失误类
     */

    private String classId;
    private String classTitle;
    /**
     * Stored by reference from the constructor or setter, so later changes to the caller's list
     * show up here. Null is accepted.
     */
    private ArrayList<ReportingLv1TempBean> reportClassDtoList;

    public ReportingLv0TempBean(String classId, String classTitle, ArrayList<ReportingLv1TempBean> reportClassDtoList) {
        this.classId = classId;
        this.classTitle = classTitle;
        this.reportClassDtoList = reportClassDtoList;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassTitle() {
        return classTitle;
    }

    public ArrayList<ReportingLv1TempBean> getReportClassDtoList() {
        return reportClassDtoList;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassTitle(String classTitle) {
        this.classTitle = classTitle;
    }

    public void setReportClassDtoList(ArrayList<ReportingLv1TempBean> reportClassDtoList) {
        this.reportClassDtoList = reportClassDtoList;
    }

}
