/*
 * Keeps a Gregorian calendar that starts at the current moment. It formats and parses dates with
 * the pattern "E dd MMM yyyy" in the default locale.
 */
package it.galrivex.mobile.hd.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CalendarUtil{
    private Calendar cal = null;
      
    public CalendarUtil(){
	cal = new GregorianCalendar();
	cal.setTime(new Date());
    }
	
    public String getDate(){
	SimpleDateFormat sdf = new SimpleDateFormat("E dd MMM yyyy");
	return sdf.format(cal.getTime());
    }
	
    public void nextDay(){
	// Calendar.add carries into larger fields, so stepping past the last day of the year moves
	// into the next year.
	cal.add(Calendar.DAY_OF_YEAR, 1);
    }   
    
    /**
     * A null or unparsable string yields the current date and time instead of an error.
     */
    public static Date stringToDate(final String date)
    {
    	Date result;
    	try
    	{
    		if (date != null)
    		{
		    	final SimpleDateFormat sdf = new SimpleDateFormat("E dd MMM yyyy");
		    	result = sdf.parse(date);
    		}
    		else
    		{
    			result = new Date();
    		}
    	}
    	catch (final ParseException pe)
    	{
    		result = new Date();
    	}
    	return result;
    }
}
