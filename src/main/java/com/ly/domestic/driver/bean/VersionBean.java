/*
 * Carries version check data as plain fields: two int fields (force, update) and four strings,
 * with no logic beyond getters and setters.
 */
package com.ly.domestic.driver.bean;

public class VersionBean {
    /**
     * Plain int with no range check; reads as 0 until set, so an unset value and an explicit 0
     * look the same.
     */
    private int force;
    private String message;
    private String newVersion;
    /**
     * Same rule as force: 0 until set and not validated.
     */
    private int update;
    /**
     * Stored as given; nothing here checks that it is well formed.
     */
    private String url;
    private String version;

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public int getUpdate() {
        return update;
    }

    public void setUpdate(int update) {
        this.update = update;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
