/*
 * Data holder that extends BaseEntity and exposes its fields only through getters and setters,
 * with no validation or conversion. Every field is a String except importance, which is an int.
 * The date and value fields are therefore raw text that callers must parse. An unset String reads
 * as null, and an unset importance reads as 0.
 */
package com.raltalor.entity.live;

import com.raltalor.base.BaseEntity;

public class MenologyBean extends BaseEntity {
    private String title;
    private String countryName;
    private String countryCode;
    /**
     * Defaults to 0 when never set, so a stored 0 cannot be told apart from a missing value.
     */
    private int importance;
    /**
     * Stored as text rather than a date type; no parsing or format check happens here.
     */
    private String fb_datetime;
    /**
     * before_value, fb_value and yq_value are independent strings; nothing here compares them or
     * checks that they are numeric.
     */
    private String before_value;
    private String fb_value;
    private String yq_value;
    /**
     * Set separately from countryName and countryCode; the class does not keep the three
     * consistent.
     */
    private String country;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getImportance() {
        return importance;
    }

    public void setImportance(int importance) {
        this.importance = importance;
    }

    public String getFb_datetime() {
        return fb_datetime;
    }

    public void setFb_datetime(String fb_datetime) {
        this.fb_datetime = fb_datetime;
    }

    public String getBefore_value() {
        return before_value;
    }

    public void setBefore_value(String before_value) {
        this.before_value = before_value;
    }

    public String getFb_value() {
        return fb_value;
    }

    public void setFb_value(String fb_value) {
        this.fb_value = fb_value;
    }

    public String getYq_value() {
        return yq_value;
    }

    public void setYq_value(String yq_value) {
        this.yq_value = yq_value;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }
}
