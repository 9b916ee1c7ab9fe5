/*
 * Converts a stored yyyy-MM-dd HH:mm:ss edition date to epoch milliseconds, and formats
 * milliseconds as English weekday, month name, day and year. A parse failure is logged and returns
 * -1. Both directions use the default time zone.
 */
package com.prirovo.newsomatic.homeapp34.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final SimpleDateFormat[] FORMATS = {
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH),
            new SimpleDateFormat("EEEE, MMMM d, yyyy", Locale.ENGLISH)
    };

    public static Long parseEditionDate(String value) {
        try {
            return FORMATS[0].parse(value).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1L;
    }

    public static String formatEditionDate(long value) {
        Date date = new Date(value);
        return FORMATS[1].format(date);

    }

}
