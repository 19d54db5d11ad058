package it.galrivex.mobile.shoppinglist.utils;

import it.galrivex.mobile.shoppinglist.webservice.SCSLClientServerData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers for the sync protocol. Every conversion goes through one shared formatter, so the
 * text sent to and read from the server always uses the same pattern and the Europe/Rome zone.
 */
public class SCSLDateUtils {

    /**
     * SimpleDateFormat is not thread-safe, and this single static instance is shared by every
     * caller.
     */
    private static SimpleDateFormat displayFormatter = new SimpleDateFormat(
	    "dd.MM.yyyy HH:mm:ss:SSS Z", Locale.ITALIAN);

    static {
	displayFormatter.setTimeZone(TimeZone.getTimeZone("Europe/Rome"));
	displayFormatter.setCalendar(new GregorianCalendar());
    }

    public static SimpleDateFormat getDisplayFormatter() {
	return displayFormatter;
    }

    /**
     * Returns null when the text does not match the pattern. Callers must check for null before
     * use.
     */
    public static Date dateFromString(String string) {
	Date date = null;
	try {
	    date = displayFormatter.parse(string);
	} catch (ParseException e) {
	    e.printStackTrace();
	}
	return date;
    }

    public static String stringFromTimestamp(long timestamp) {
	Date date;
	try {
	    date = new Date(timestamp);
	} catch (Exception e) {
	    e.printStackTrace();
	    // Fallback for a failed Date construction. new Date(0, 0, 1) is local midnight of 1
	    // January 1900 (year offset 0), not the epoch.
	    date = getFirstJanuary1970();
	}
	return stringFromDate(date);
    }

    public static String stringFromDate(Date date) {
	return displayFormatter.format(date);
    }

    // the deprecated constructor takes the year as an offset from 1900
    @SuppressWarnings("deprecation")
    public static Date getFirstJanuary1970() {
	return new Date(0, 0, 1);
    }

    /**
     * Checks if the input string is compatible with the server format date
     * 
     * @param string
     * @return TRUE if the date is compliant, FALSE otherwise
     */
    public static boolean isStringFormatCompliant(String string) {
	// Compliance means only that the text parses with the display pattern.
	return dateFromString(string) != null;
    }

    /**
     * Positive when targetDate is in the future. For example, a target 5000 ms ahead gives 5000.
     */
    private static long timeIntervalSinceNow(Date targetDate) {
	return targetDate.getTime() - System.currentTimeMillis();
    }

    /**
     * Long.MAX_VALUE is the sentinel for an unknown offset, so the date is returned unchanged
     * rather than overflowing.
     */
    public static Date dateWithOffset(Date date, long offset) {
	return offset != Long.MAX_VALUE ? new Date(date.getTime() + offset)
		: date;
    }

    public static Date dateWithServerOffset(Date date) {
	return dateWithOffset(date,
		SCSLClientServerData.clientServerTimeOffset());
    }

    /**
     * Offset in ms to add to client time to reach server time. If serverTime fails to parse, the
     * null date makes this throw.
     */
    public static long offsetWithServerTime(String serverTime) {
	Date serverDate = dateFromString(serverTime);
	long clientServerOffset = timeIntervalSinceNow(serverDate);

	// check wrong offset due to time synchronizations errors

	Date offsettedDate = dateWithOffset(new Date(), clientServerOffset);
	// This equals |offset|, give or take the ms between the two clock reads.
	long intervalSinceNow = Math.abs(timeIntervalSinceNow(offsettedDate));

	// assume that sync is not possible if offset is greater than 26 hours
	// (just in case) or less than 2 seconds (which is also just in case),
	// so set server offset equal to 0.

	if (intervalSinceNow > 26 * 3600 * 1000 || intervalSinceNow < 2 * 1000) {
	    // Offsets outside 2 s to 26 h are treated as noise or clock error. For example, 1500 ms or
	    // 27 h both become 0.
	    clientServerOffset = 0;
	}

	return clientServerOffset;
    }

    public static Date earlierDate(Date dateX, Date dateY) {
	return dateX.compareTo(dateY) > 0 ? dateY : dateX;
    }
}
