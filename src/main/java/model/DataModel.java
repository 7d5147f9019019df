package model;

/**
 * The data part the test page logs: a single value.
 */
public class DataModel {

    private String value;

    public String getValue() {
        return value;
    }
}
