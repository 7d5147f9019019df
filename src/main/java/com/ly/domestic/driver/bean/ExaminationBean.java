/*
 * A plain holder with no logic: each getter returns what its setter last stored, and every field
 * is null until set, because no constructor fills them.
 */
package com.ly.domestic.driver.bean;

/**
 * One exam question with its two options (code sent back as the answer, describe shown).
 */
public class ExaminationBean {

    private String title;
    /**
     * The options are two fixed pairs rather than a list, so a question always has exactly two
     * choices. codeA belongs with describeA and codeB with describeB, and callers must set them
     * together.
     */
    private String codeA;
    private String describeA;
    private String codeB;
    private String describeB;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCodeA() {
        return codeA;
    }

    public void setCodeA(String codeA) {
        this.codeA = codeA;
    }

    public String getDescribeA() {
        return describeA;
    }

    public void setDescribeA(String describeA) {
        this.describeA = describeA;
    }

    public String getCodeB() {
        return codeB;
    }

    public void setCodeB(String codeB) {
        this.codeB = codeB;
    }

    public String getDescribeB() {
        return describeB;
    }

    public void setDescribeB(String describeB) {
        this.describeB = describeB;
    }
}
