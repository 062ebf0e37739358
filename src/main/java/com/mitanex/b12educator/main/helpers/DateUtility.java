/*
 * Converts between epoch milliseconds, Date objects and formatted strings with SimpleDateFormat.
 * Every formatter uses Locale.ENGLISH, so the AM/PM text does not change with the device language.
 * A new formatter is created on each call rather than shared. Parse failures print a stack trace
 * and come back as null or an empty string, not as exceptions.
 */
package com.mitanex.b12educator.main.helpers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtility {
    public static String getDateFromTimestamp(long timestamp, String timeZone) {
        // Z writes an RFC 822 offset. For example, timestamp 0 in "UTC" gives
        // "1970-01-01T00:00:00+0000".
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone(timeZone));
        return format.format(new Date(timestamp));
    }

    public static String getDateFromTimestampForDisplay(Long timestamp) {
        // This uses the device's default time zone. hh with aa gives a 12-hour clock, e.g.
        // "05/03/2021 02:30 PM".
        return new SimpleDateFormat("dd/MM/yyyy hh:mm aa", Locale.ENGLISH).format(new Date(timestamp.longValue()));
    }

    public static Date getDateFromString(String date, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        try {
            return format.parse(date);
        }
        catch(ParseException e) {
            e.printStackTrace();
            // An unparseable string yields null.
            return null;
        }
    }

    public static String getFormattedDate(String date, String inputPattern, String outputPattern, String inputTimeZone, String outputTimeZone) {
        SimpleDateFormat format;
        // parsedDate stays null when parsing fails, and the method then returns "".
        Date parsedDate = null;
        try {
            format = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone(inputTimeZone));
            parsedDate = format.parse(date);
        }
        catch(ParseException e) {
            e.printStackTrace();
        }

        if(parsedDate != null) {
            format = new SimpleDateFormat(outputPattern, Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone(outputTimeZone));
            return format.format(parsedDate);
        }

        return "";
    }
}
