/*
 * Static helpers that convert between the app's date layouts (yyyy-MM-dd, dd-MMM-yyyy, yyyy-MM-dd
 * HH:mm:ss and HH:mm), count day spans, shift dates by a number of days and split a clock-time gap
 * into days, hours and minutes. Each method builds its own SimpleDateFormat on every call, so no
 * formatter is shared between threads. Methods that use SimpleDateFormat.parse catch the
 * ParseException and return a fallback (the input string, null, 0, false or an unfilled array)
 * instead of throwing. GetlongDateArray splits the string by hand and does not catch its errors.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util;

import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DateUtill {

    public static String getStringDateFromLongDate(long time) {

        // No locale is given, so the default locale is used; this layout is all digits.
        DateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
        Date result = new Date(time);
        String stringDate = simple.format(result);
        System.out.println("Converted String: " + stringDate);
        return stringDate;

    }

    /**
     * Turns a yyyy-MM-dd date into yyyy-MM-dd HH:mm:ss; the time part is always 00:00:00 because
     * only the date was parsed. If parsing fails, the input string is returned unchanged.
     */
    public static String SetDBDateFormat(String strSourceDate) {
        String strDestinationDate = strSourceDate;

        // string The code to format the date
        SimpleDateFormat sourceDate = new SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH);
        SimpleDateFormat destinationDate = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);

        try {
            Date date = sourceDate.parse(strSourceDate);
            strDestinationDate = destinationDate.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDestinationDate;
    }

    public static String parseDatetoDBField(Date objDate) {
        SimpleDateFormat sourceDate = new SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH);
        return sourceDate.format(objDate);
    }

    /**
     * Reverse of GetDateNewFormat with English month names: a dd-MMM-yyyy string such as
     * "05-Mar-…" becomes yyyy-MM-dd with month 03. Unparseable input is returned as it was.
     */
    public static String SetDBDateFormat1(String strSourceDate) {
        String strDestinationDate = strSourceDate;

        // string code to format the date
        SimpleDateFormat sourceDate = new SimpleDateFormat(
                "dd-MMM-yyyy", Locale.ENGLISH);
        SimpleDateFormat destinationDate = new SimpleDateFormat("yyyy-MM-dd",
                Locale.ENGLISH);

        try {
            Date date = sourceDate.parse(strSourceDate);
            strDestinationDate = destinationDate.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return strDestinationDate;
    }

    public static String getDateFromCalenderObject(Calendar cal) {
        DateFormat formatter;
        // MMM takes its month abbreviation from the default locale, while SetDBDateFormat1 only
        // parses English names.
        formatter = new SimpleDateFormat("dd-MMM-yyyy");

        return formatter.format(cal.getTime());
    }

    public static String getDateTime() {

        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        return dateFormat.format(date);

    }

    /**
     * Converts yyyy-MM-dd to dd-MMM-yyyy using the default locale, falling back to the original
     * string on a parse error.
     */
    public static String GetDateNewFormat(String crDate) {
        DateFormat simple = new SimpleDateFormat("yyyy-MM-dd");
        Date result = null;
        try {
            result = simple.parse(crDate);

            DateFormat newDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
            return newDateFormat.format(result);

        } catch (ParseException e) {
            e.printStackTrace();
            return crDate;
        }
    }


    /**
     * Counts days inclusively between two dd-MMM-yyyy dates: the 1st to the 3rd of a month gives a
     * 2-day gap plus 1, so 3. Returns 0 when either string cannot be parsed, and a negative or
     * zero count when the end comes before the start.
     */
    public static long GetDaysbetwwenDates(String Sdate, String Edate) {

        SimpleDateFormat myFormat = new SimpleDateFormat("dd-MMM-yyyy");
        long diff = 0;
        try {
            Date StartDate = myFormat.parse(Sdate);
            Date endDate = myFormat.parse(Edate);

            diff = (endDate.getTime() - StartDate.getTime());

            // Rounds to whole days, so a gap of 23 or 25 hours (across a daylight-saving change)
            // counts as 1 day before the +1.
            diff = Math.round((double) diff / TimeUnit.DAYS.toMillis(1));
            diff = diff + 1;

        } catch (ParseException e) {
            return diff;
        }

        return diff;
    }

    /**
     * Returns true when the given yyyy-MM-dd date is today or later, and false when it is earlier
     * or cannot be parsed.
     */
    public static boolean isDatebelowCurrentDate(String date) {

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date StartDate = null;
        Date currentDate = null;
        try {
            StartDate = dateFormat.parse(date);

            // Formatting today and parsing it back drops the time of day, so the comparison is
            // between midnights and today itself counts as >= 0.
            String currDate = dateFormat.format(new Date());
            currentDate = dateFormat.parse(currDate);

            if (StartDate.compareTo(currentDate) >= 0) {
                return true;
            } else
                return false;

        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Same inclusive day count as GetDaysbetwwenDates, but for yyyy-MM-dd input; equal dates give
     * 1, and a parse failure gives 0.
     */
    public static long GetDaysbetwwenDatesDB(String Sdate, String Edate) {

        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
        long diff = 0;
        try {
            Date StartDate = myFormat.parse(Sdate);
            Date endDate = myFormat.parse(Edate);

            diff = (endDate.getTime() - StartDate.getTime());

            diff = Math.round((double) diff / TimeUnit.DAYS.toMillis(1));
            diff = diff + 1;

        } catch (ParseException e) {
            return diff;
        }

        return diff;
    }

    /**
     * Splits a dd-MMM-yyyy string on "-" into {day, month number, year}. A month part containing
     * none of the English abbreviations maps to -1. Fewer than three parts throws
     * ArrayIndexOutOfBoundsException and non-numeric day or year throws NumberFormatException, as
     * nothing here catches them.
     */
    public static int[] GetlongDateArray(String strDate) {
        int day = 0, mon = 0, year = 0;

        String[] strDateArray = strDate.split("-");

        day = Integer.parseInt(strDateArray[0]);
        year = Integer.parseInt(strDateArray[2]);
        if (strDateArray[1].contains("Jan")) {
            mon = 1;
        } else if (strDateArray[1].contains("Feb")) {
            mon = 2;
        } else if (strDateArray[1].contains("Mar")) {
            mon = 3;
        } else if (strDateArray[1].contains("Apr")) {
            mon = 4;
        } else if (strDateArray[1].contains("May")) {
            mon = 5;
        } else if (strDateArray[1].contains("Jun")) {
            mon = 6;
        } else if (strDateArray[1].contains("Jul")) {
            mon = 7;
        } else if (strDateArray[1].contains("Aug")) {
            mon = 8;
        } else if (strDateArray[1].contains("Sep")) {
            mon = 9;
        } else if (strDateArray[1].contains("Oct")) {
            mon = 10;
        } else if (strDateArray[1].contains("Nov")) {
            mon = 11;
        } else if (strDateArray[1].contains("Dec")) {
            mon = 12;
        } else
            mon = -1;

        return new int[]{day, mon, year};

    }

    public static Date getDateObject() {
        return new Date();

    }

    /**
     * True when the end time is the same as or later than the start time; a parse failure of
     * either string gives false.
     */
    public static boolean IsEndDateAfterStartDate(String Stime, String Etime) {
        boolean ret;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date t1;
        Date t2;
        try {
            t1 = format.parse(Stime);

            t2 = format.parse(Etime);
            ret = t2.after(t1) || t2.equals(t1);
        } catch (ParseException e) {
            ret = false;
        }

        return ret;
    }

    /**
     * Unlike the other day counters, this neither rounds nor adds 1: TimeUnit.convert truncates,
     * so 47 hours apart gives 1 and less than 24 hours gives 0.
     */
    public static long GetDaysbetwwenDates2(String Sdate, String Edate) {

        SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long diff = 0;
        try {
            java.util.Date StartDate = myFormat.parse(Sdate);
            java.util.Date endDate = myFormat.parse(Edate);

            diff = (endDate.getTime() - StartDate.getTime());

            diff = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS);

        } catch (ParseException e) {
            return diff;
        }

        return diff;
    }

    /*
     *get Incremented Date.
     */
    public static String GetIncrementDate(String strDate, long days) {
        String newDt = null;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = df.parse(strDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            // Adds days - 1, so the start date counts as the first day: days = 1 returns the same
            // date, days = 3 returns two days later. Calendar.add rolls over month and year ends.
            cal.add(Calendar.DATE, (int) days - 1);
            newDt = df.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when strDate could not be parsed.
        return newDt;
    }

    /**
     * Moves back the full count, so days = 1 gives the previous day; null on a parse error.
     */
    public static String GetDecrementDate(String strDate, int days) {
        String newDt = null;

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");

        try {
            Date date = df.parse(strDate);

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            cal.add(Calendar.DATE, -days);
            newDt = df.format(cal.getTime());

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return newDt;
    }

    /**
     * Returns {{"days", d}, {"hours", h}, {"min", m}} for the gap between two HH:mm times; on a
     * parse error the array is returned with all entries still null.
     */
    public static String[][] getTimeDiff(String startDate, String endDate) {
        String[][] aRes = new String[3][2];

        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        try {
            Date d1 = dateFormat.parse(startDate);
            Date d2 = dateFormat.parse(endDate);

            long diffTime = d2.getTime() - d1.getTime();
            // An end earlier than the start is read as crossing midnight. The default lenient
            // parser turns "24:00" into the next day's 00:00, so from 22:30 to 01:15 this adds
            // 1h30 to midnight and 1h15 after it, giving 0 days, 2 hours, 45 minutes.
            if (diffTime < 0) {
                long diff_24 = (dateFormat.parse("24:00").getTime() - d1.getTime());
                diffTime = diff_24 + (d2.getTime() - dateFormat.parse("00:00").getTime());
            }
            // Since both times fall within one day, the gap is under 24 hours and days stays 0.
            int days = (int) (diffTime / (1000 * 60 * 60 * 24));
            int diffHours = (int) (diffTime - (days * 1000 * 60 * 60 * 24)) / (60 * 60 * 1000);
            int diffMin = (int) (diffTime - (days * 1000 * 60 * 60 * 24) - (diffHours * 60 * 60 * 1000)) / (60 * 1000);

            aRes[0][0] = "days";
            aRes[0][1] = days + "";

            aRes[1][0] = "hours";
            aRes[1][1] = diffHours + "";

            aRes[2][0] = "min";
            aRes[2][1] = diffMin + "";


            Log.i("log_tag", "Hours: " + diffHours
                    + ", Mins: " + diffMin);


        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return aRes;

    }

    /**
     * Current time as dd-MMM-yyyy HH:mm, with the month name from the default locale.
     */
    public static String getCurrentDateTime() {
        DateFormat df = new SimpleDateFormat("dd-MMM-yyyy HH:mm");
        String date = df.format(new Date(System.currentTimeMillis()));
        System.out.println("Converted String: " + date);
        return date;
    }
}
