/*
 * Static helpers for the app's screens, with no shared state and no required call order. One
 * checks permission results and ends the process on any refusal. One turns a slash-separated
 * year/month/day string into day, month-name and year text. Two map two-digit Persian-script day
 * and month numbers to ASCII digits, and one converts dp to pixels. When nothing matches, the text
 * methods fall back to an empty string or return their input unchanged.
 */
package ir.dorrilor.bonyan.Helpers;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.TypedValue;

import ir.dorrilor.bonyan.Custom.ToastBn;
import ir.dorrilor.bonyan.Custom.ToastBnType;

public class Helper {

    /**
     * For the screens' onRequestPermissionsResult: true when every permission asked for was
     * granted. A refusal ends the process, as the screens can't work without them.
     */
    public static boolean endProcessUnlessGranted(Activity activity, int[] grantResults) {
        // An empty grantResults array skips the loop and yields true. Otherwise the first entry
        // that is not PERMISSION_GRANTED decides the result, and later entries are never checked.
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                try {
                    android.os.Process.killProcess(android.os.Process.myPid());
                    activity.finish();
                } catch (Exception e) {
                    // If ending the process or finishing the activity throws, the exception's
                    // message appears as an error toast and the method still returns false.
                    ToastBn.Show(activity, e.getMessage(), ToastBnType.Error);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the day without a leading zero, the month's name and the year, joined by spaces with
     * a fixed word before the year. Any failure, such as a null input or fewer than three
     * slash-separated parts, is caught and gives an empty string.
     */
    public static String convertNumericDateText(String date) {
        String realDate = "";
        try {
            String[] splitedDate = date.split("/");
            String day = splitedDate[2];
            // A day such as 05 becomes 5, while 10, 20 and 30 don't start with 0 and skip this
            // step.
            if (day.startsWith("0"))
                day = day.replace("0", "");
            String month = splitedDate[1];
            String year = splitedDate[0];
            String monthName = "";
            // Only the month is trimmed before matching, so " 7" matches while the day and year
            // are used as they are. Months 1 to 9 match with or without a leading zero.
            if (month.trim().equals("01") || month.trim().equals("1")) {
                monthName = "فروردین";
            } else if (month.trim().equals("02") || month.trim().equals("2")) {
                monthName = "اردیبهشت";
            } else if (month.trim().equals("03") || month.trim().equals("3")) {
                monthName = "خرداد";
            } else if (month.trim().equals("04") || month.trim().equals("4")) {
                monthName = "تیر";
            } else if (month.trim().equals("05") || month.trim().equals("5")) {
                monthName = "مرداد";
            } else if (month.trim().equals("06") || month.trim().equals("6")) {
                monthName = "شهریور";
            } else if (month.trim().equals("07") || month.trim().equals("7")) {
                monthName = "مهر";
            } else if (month.trim().equals("08") || month.trim().equals("8")) {
                monthName = "آبان";
            } else if (month.trim().equals("09") || month.trim().equals("9")) {
                monthName = "آذر";
            } else if (month.trim().equals("10")) {
                monthName = "دی";
            } else if (month.trim().equals("11")) {
                monthName = "بهمن";
            } else if (month.trim().equals("12")) {
                monthName = "اسفند";
            }
            // A month outside these cases, such as 13 or 007, leaves monthName empty, so an empty
            // string is returned rather than a partial date. For example, parts year, 05, 09 give
            // "9", a space, the fifth name, the fixed word and the year.
            if (!monthName.equals(""))
                realDate = day + " " + monthName + " سال " + year;
        } catch (Exception ex) {
            //ignore
        }
        return realDate;
    }

    /**
     * Maps ۰۱ to ۳۱ to the same number in ASCII digits, e.g. ۰۹ gives 09. Any other string,
     * including a single digit such as ۹ or text already in ASCII, comes back unchanged. Null
     * throws NullPointerException because equals is called on it.
     */
    public static String CvonvertPesianDayToEnglish(String pesianDay) {
        if (pesianDay.equals("۰۱"))
            return "01";
        if (pesianDay.equals("۰۲"))
            return "02";
        if (pesianDay.equals("۰۳"))
            return "03";
        if (pesianDay.equals("۰۴"))
            return "04";
        if (pesianDay.equals("۰۵"))
            return "05";
        if (pesianDay.equals("۰۶"))
            return "06";
        if (pesianDay.equals("۰۷"))
            return "07";
        if (pesianDay.equals("۰۸"))
            return "08";
        if (pesianDay.equals("۰۹"))
            return "09";
        if (pesianDay.equals("۱۰"))
            return "10";
        if (pesianDay.equals("۱۱"))
            return "11";
        if (pesianDay.equals("۱۲"))
            return "12";
        if (pesianDay.equals("۱۳"))
            return "13";
        if (pesianDay.equals("۱۴"))
            return "14";
        if (pesianDay.equals("۱۵"))
            return "15";
        if (pesianDay.equals("۱۶"))
            return "16";
        if (pesianDay.equals("۱۷"))
            return "17";
        if (pesianDay.equals("۱۸"))
            return "18";
        if (pesianDay.equals("۱۹"))
            return "19";
        if (pesianDay.equals("۲۰"))
            return "20";
        if (pesianDay.equals("۲۱"))
            return "21";
        if (pesianDay.equals("۲۲"))
            return "22";
        if (pesianDay.equals("۲۳"))
            return "23";
        if (pesianDay.equals("۲۴"))
            return "24";
        if (pesianDay.equals("۲۵"))
            return "25";
        if (pesianDay.equals("۲۶"))
            return "26";
        if (pesianDay.equals("۲۷"))
            return "27";
        if (pesianDay.equals("۲۸"))
            return "28";
        if (pesianDay.equals("۲۹"))
            return "29";
        if (pesianDay.equals("۳۰"))
            return "30";
        if (pesianDay.equals("۳۱"))
            return "31";
        return pesianDay;
    }

    /**
     * Same mapping as the day method but only for ۰۱ to ۱۲, so ۱۳ comes back unchanged.
     */
    public static String CvonvertPesianMonthToEnglish(String pesianMonth) {
        if (pesianMonth.equals("۰۱"))
            return "01";
        if (pesianMonth.equals("۰۲"))
            return "02";
        if (pesianMonth.equals("۰۳"))
            return "03";
        if (pesianMonth.equals("۰۴"))
            return "04";
        if (pesianMonth.equals("۰۵"))
            return "05";
        if (pesianMonth.equals("۰۶"))
            return "06";
        if (pesianMonth.equals("۰۷"))
            return "07";
        if (pesianMonth.equals("۰۸"))
            return "08";
        if (pesianMonth.equals("۰۹"))
            return "09";
        if (pesianMonth.equals("۱۰"))
            return "10";
        if (pesianMonth.equals("۱۱"))
            return "11";
        if (pesianMonth.equals("۱۲"))
            return "12";
        return pesianMonth;
    }

    /**
     * Uses the display metrics' density and then truncates by casting: 10 dp at density 2.0 gives
     * 20, and 3 dp at density 1.5 gives 4.5, cut to 4.
     */
    private static int getPixel(int dps, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dps, resources.getDisplayMetrics());
    }
}
