package com.ly.domestic.driver.bean;

/**
 * A month row of the money-flow date dialog: its label ("yyyy年M月"), its month number and whether
 * it is the selected month.
 */
public class MoneyDialogBean {

    private String time;
    private int mouth;
    private boolean select;

    /**
     * A month row that is not selected.
     */
    public MoneyDialogBean(String time, int mouth) {
        this(time, mouth, false);
    }

    public MoneyDialogBean(String time, int mouth, boolean select) {
        this.time = time;
        this.mouth = mouth;
        this.select = select;
    }

    public String getTime() {
        return time;
    }

    public int getMouth() {
        return mouth;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
