/*
 * Checks Helper's date text. A year/month/day string becomes the day, the month's name and the
 * year, with leading zeros dropped, and bad input gives an empty string. It also checks that the
 * Persian-digit converters turn day and month digits into ASCII.
 */
package ir.dorrilor.bonyan.Helpers;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class HelperTest {

    @Test
    public void numericDatesReadAsPersianWords() {
        assertEquals("7 مرداد سال 1403", Helper.convertNumericDateText("1403/05/07"));
        assertEquals("10 دی سال 1399", Helper.convertNumericDateText("1399/10/10"));
        // Spaces around the month are accepted, and month 12 is valid; month 13, a missing day or
        // null all give empty text.
        assertEquals("29 اسفند سال 1402", Helper.convertNumericDateText("1402/ 12 /29"));
        assertEquals("1 فروردین سال 1400", Helper.convertNumericDateText("1400/1/01"));
        assertEquals("no month 13", "", Helper.convertNumericDateText("1403/13/01"));
        assertEquals("", Helper.convertNumericDateText("1403/05"));
        assertEquals("", Helper.convertNumericDateText(null));
    }

    @Test
    public void persianDigitsOfDaysAndMonthsBecomeAscii() {
        assertEquals("07", Helper.CvonvertPesianDayToEnglish("۰۷"));
        assertEquals("31", Helper.CvonvertPesianDayToEnglish("۳۱"));
        assertEquals("12", Helper.CvonvertPesianMonthToEnglish("۱۲"));
        assertEquals("ascii passes unchanged", "05", Helper.CvonvertPesianMonthToEnglish("05"));
        // Month 13 is not converted and comes back as given, still in Persian digits.
        assertEquals("no month 13", "۱۳", Helper.CvonvertPesianMonthToEnglish("۱۳"));
    }
}
