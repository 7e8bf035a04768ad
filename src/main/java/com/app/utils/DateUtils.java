/*
 * Parses the server's yyyy-MM-dd dates and maps a date to a star-sign index by comparing its month
 * and day against a table of each sign's first day.
 */
package com.app.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd") and the star sign of a birthday.
 */
public class DateUtils {

    /** First day of each sign, Aries first, in the order of PubInfoConst._constellation. */
    private static final int[][] SIGN_START = {
            {3, 21}, {4, 20}, {5, 21}, {6, 22}, {7, 23}, {8, 23},
            {9, 23}, {10, 24}, {11, 23}, {12, 22}, {1, 20}, {2, 19}
    };

    /**
     * A new SimpleDateFormat per call means no format is shared between threads; it is lenient by
     * default, so 2020-13-01 rolls into the next year instead of failing.
     */
    public static Date stringToDate(String text) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
    }

    /**
     * Index of the date's star sign, 0 (Aries, from 21 March) to 11 (Pisces, to 20 March).
     */
    public static int getConstellationIndex(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Month times 100 plus day orders dates within a year: 21 March gives 321 and 19 February
        // gives 219.
        int value = month * 100 + day;
        int index = 11;
        int best = -1;
        // The latest start not after the date wins: 320 matches 120 and 219, so index 11; 321 also
        // matches 321, so index 0; 1225 picks 1222, index 9.
        for (int i = 0; i < SIGN_START.length; i++) {
            int start = SIGN_START[i][0] * 100 + SIGN_START[i][1];
            if (start <= value && start > best) {
                best = start;
                index = i;
            }
        }
        // Before 20 January the date still belongs to the sign that began in December.
        return best < 0 ? 9 : index;
    }
}
