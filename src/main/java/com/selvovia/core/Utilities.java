/*
 * Static helpers used across the app: reflective instantiation, a substring test for SQL
 * comparison operators, date parsing and formatting in the device's default time zone, a weekday
 * counter, JSON wrapping of store comparison records, a cache-age test, name formatting and
 * English ordinals. The date helpers pair up: parseLongDateString reads what formatDate writes.
 * Both empty-string parsers return the epoch, the same instant AbstractRecord uses as
 * MISSING_DATE. No method keeps state between calls.
 */
package com.selvovia.core;

import android.util.Log;

import com.selvovia.core.store.AbstractStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Utilities {
    
    /**
     * Durations are counted in seconds, not milliseconds, to match olderThan; ONE_WEEK works out
     * to 7*24*60*60 = 604800.
     */
    public final static Long ONE_SECOND = 1L;
    public final static Long TEN_SECONDS = 10*ONE_SECOND;
    public final static Long ONE_MINUTE = 60*ONE_SECOND;
    public final static Long THREE_MINUTES = 3*ONE_MINUTE;
    public final static Long FIFTEEN_MINUTES = 15*ONE_MINUTE;
    public final static Long ONE_HOUR = 60*ONE_MINUTE;
    public final static Long FOUR_HOURS = 4*ONE_HOUR;
    public final static Long TWENTY_FOUR_HOURS = 24*ONE_HOUR;
    public final static Long ONE_WEEK = 7*TWENTY_FOUR_HOURS;
    
    /**
     * Needs a class with an accessible no-argument constructor. The three checked reflection
     * failures are rethrown as IllegalStateException, while a wrong type surfaces as the
     * ClassCastException from type.cast.
     */
    public static <T> T instantiate(String className, Class<T> type) {
        try {
            return type.cast(Class.forName(className).newInstance());
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
    
    public static boolean containsSQLComparator(String s) {
        // A plain substring test, so "=" also catches "<=", ">=" and "!=". "age>5" and "id in
        // (1,2)" return true, and "active" returns false.
        return s.contains("=")||s.toLowerCase().contains(">")||s.toLowerCase().contains("<")||s.toLowerCase().contains(" in")||s.toLowerCase().contains(" between");
    }
    
    public static Date parseLongDateString(String s) throws ParseException{
        Date dt;
        // Empty input maps to the epoch instead of a parse error.
        if(!s.equals("")){
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The T separator becomes a space and a trailing Z is dropped, so the value is read as
            // local time in the default zone.
            dt = sdf.parse(s.replaceAll("T", " ").replaceAll("Z", ""));
        }else{
            dt = new Date(0);
        }
        return dt;
    }
    
    public static Date parseShortDateString(String s) throws ParseException{
        Date dt;
        if(!s.equals("")){
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
            dt = sdf.parse(s);
        }else{
            dt = new Date(0);
        }
        return dt;
    }
    
    public static String formatDate(Date dt){
        java.text.SimpleDateFormat sdf =
        new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String formattedDate = sdf.format(dt);        
        // The inverse of parseLongDateString: the local-time string gets a T between date and time
        // and a Z appended.
        formattedDate = formattedDate.replace(" ","T");
        formattedDate+="Z";
        return formattedDate;
    }
    
    public static String formatShortDate(Date dt){
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(dt);
    }
    
    public static Date getMidnight(Date dt) {
    	GregorianCalendar gc = new GregorianCalendar();
    	gc.setTime(dt);
    	// Clears every field below the day, giving the start of the same calendar day in the
    	// default time zone.
    	gc.set(Calendar.HOUR_OF_DAY, 0);
    	gc.set(Calendar.MINUTE, 0);
    	gc.set(Calendar.SECOND, 0);
    	gc.set(Calendar.MILLISECOND, 0);
    	return gc.getTime();
    }
    
    // counts weekdays from the start of the year up to the given date
    public static int getDayNumberFromDate(Date date) {
        Calendar cstart = Calendar.getInstance();
        // date.getYear() counts years since 1900, so adding 1900 gives the calendar year; the
        // start keeps the current time of day.
        cstart.set(Calendar.YEAR, date.getYear()+1900);
        cstart.set(Calendar.DAY_OF_YEAR,1);
        Calendar cend = Calendar.getInstance();
        cend.setTime(date);
        // Day one is counted whatever weekday it falls on. Each loop step then moves one day
        // forward and counts it only when it is Monday to Friday, stopping once a step reaches or
        // passes the given date.
        int c = 1;
        if ( cstart.getTimeInMillis() < cend.getTimeInMillis() ) {
            android.util.Log.d("uts", "looking for day number between "+cstart.getTime().toString()+" and "+cend.getTime().toString());
            do {
                cstart.add(Calendar.DAY_OF_MONTH, 1);
                if ( (cstart.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY) && (cstart.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) )
                    c++;
            } while ( cstart.getTimeInMillis() < cend.getTimeInMillis());
            android.util.Log.d("uts", "found day number: "+c);
        }
        return c;
    }

	public static JSONObject ListToJSON(List<? extends AbstractStore<?>.CompareInfo> toSendList, String listName) {
        JSONObject result;
		JSONArray array = new JSONArray();
		for (AbstractStore<?>.CompareInfo rec : toSendList) {
			// A record whose toJSON throws is logged and left out, so the array can be shorter
			// than the list; a null entry is skipped without logging.
			try { array.put(rec.toJSON());
            } catch (Exception e) { if (rec!=null) Log.e("ListToJSON", "Could not convert to JSON: "+rec.id+" updated at "+rec.updatedAt, e); }
		}
		try {
			result = new JSONObject();
			// The array ends up under listName, as in {"items": [...]}; null is returned only if
			// this wrapping fails.
			result.put(listName, array);
        } catch (Exception e) { Log.e("ListToJSON", "Could not convert array to JSON", e); result=null; }
    	return result;
	}
	
	/**
	 * Given a cache time (in seconds), return true if the date occured before the timeout.
	 * In other words: if the date is more than 60 seconds ago, then olderThan(date, 60L) should return true
	 * @param date
	 * @param seconds
	 * @return
	 */
	public static Boolean olderThan(Date date, Long seconds) {
	    if (date==null) return true;
	    Long age = new Date().getTime()-date.getTime();
	    // Whole seconds are compared with a strict greater-than. With seconds = 60, an age of 60.9
	    // s truncates to 60 and gives false, while 61 s gives true.
	    age = age/1000; //convert to seconds, truncating
        return age>seconds;
	}
	
	public static String fullName(String firstName, String lastName) {
		StringBuilder sb = new StringBuilder();
		if (firstName!=null) sb.append(firstName);
		// The space is added only when a first name precedes it and a last name follows, so (null,
		// "B") gives "B" and ("A", "B") gives "A B".
		if (sb.length()>0 && lastName!=null) sb.append(" ");
		if (lastName!=null) sb.append(lastName);
		return sb.toString();
	}
	
	public static String fullNameWithEmail(String firstName, String lastName, String email) {
		// The bracketed email is always appended, so with both names null the result starts with "
		// <".
		StringBuilder sb = new StringBuilder(fullName(firstName, lastName));
		sb.append(" <");
		sb.append(email);
		sb.append(">");
		
		return sb.toString();
	}

	/**
	 * Appends the English ordinal suffix to the number.
	 * @param i
	 * @return
	 */
	public static String ordinalize(int i) {
		String[] sufixes = new String[] { "th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th" };
		// The teens 11 to 13 of each hundred take "th"; otherwise the last digit picks the suffix,
		// so 22 gives "22nd", 112 gives "112th" and 101 gives "101st".
		switch (i % 100) {
			case 11:
			case 12:
			case 13:
				return i + "th";
			default:
				return i + sufixes[i % 10];
	
			}
		}

}
