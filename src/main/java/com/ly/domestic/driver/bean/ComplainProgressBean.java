package com.ly.domestic.driver.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One appeal (appeal/appealList data[]) or one handled penalty (punish/list data.list).
 * status "2" and appealStatus "0".."3" drive the row's labels; process is the penalty's timeline,
 * handed to the detail screen as a Serializable extra.
 */
public class ComplainProgressBean {

    private String orderId;
    private String finishTime;
    private String statusName;
    private String status;
    private String reason;
    private String result;
    private String createTime;
    private String appealStatus;
    private ArrayList<ProgressBean> process;

    public String getOrderId() {
        return orderId;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getStatus() {
        return status;
    }

    public String getReason() {
        return reason;
    }

    public String getResult() {
        return result;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAppealStatus() {
        return appealStatus;
    }

    public ArrayList<ProgressBean> getProcess() {
        return process;
    }

    /**
     * One step of a penalty's timeline.
     */
    public static class ProgressBean implements Serializable {

        private String content;
        private String time;

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }
    }
}
