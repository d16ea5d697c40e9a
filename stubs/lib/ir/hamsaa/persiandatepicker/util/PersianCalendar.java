/*
 * Stand-in for the Persian date picker library's PersianCalendar (not served by any registry): a
 * date of the Persian (Solar Hijri) calendar, month 1 to 12.
 */
package ir.hamsaa.persiandatepicker.util;

public class PersianCalendar {
    private final int year, month, day;

    public PersianCalendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getPersianYear() {
        return year;
    }

    public int getPersianMonth() {
        return month;
    }

    public int getPersianDay() {
        return day;
    }
}
