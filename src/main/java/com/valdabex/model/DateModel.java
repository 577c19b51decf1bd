package com.valdabex.model;

/**
 * A calendar date as three numbers; the month is 1-based.
 */
public class DateModel {

    private int dayOfMonth;
    private int year;
    private int month;

    /**
     * The parameter order is day, year, month, as AppUtil.getCurrentDate passes them.
     */
    public void setDate(int dayOfMonth, int year, int month) {
        this.dayOfMonth = dayOfMonth;
        this.year = year;
        this.month = month;
    }

    public int getDayOfMonth() {
        return dayOfMonth;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
