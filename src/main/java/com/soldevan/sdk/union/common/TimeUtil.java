/*
 * Supplies the current time as Unix seconds and as formatted strings, and tests whether a date
 * string names the current day. The now* methods format in GMT+8 through android.text.format.Time.
 * isToday parses with getDateFormat and compares in the device's default time zone, so around
 * midnight the two can disagree on the day.
 */
package com.soldevan.sdk.union.common;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@SuppressLint("NewApi")
public class TimeUtil {
    /**
     * Integer division drops the milliseconds, so 1999 ms gives 1 second. The catch branch returns
     * a fixed constant instead of failing.
     */
    public static long unixTime() {
        try {
            return System.currentTimeMillis() / 1000;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("TimeUtil unixTime, " + e.getMessage());
            return 19970701;
        }
    }
    
    /**
     * Computes the same value as unixTime, turned into a decimal string. getChannelFromXML uses it
     * for its fallback suffix.
     */
    public static String unixTimeString() {
    	try {
			return System.currentTimeMillis()/1000 + "";
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("TimeUtil unixTime, " + e.getMessage());
			return 19970701 + "" ;
		}
    }
    
    /**
     * 返回现在的时间, 格式如:
     * 2010-09-15-12-26-59
     */
    public static String now() {
        Time t=new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d-%H-%M-%S");
    }
    
    /**
     * Unlike now, the date and time here are separated by a space, and the time fields are joined
     * by colons instead of hyphens.
     */
    public static String nowYYDDMM() {
        Time t=new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d %H:%M:%S");
    }
    
    /**
     * 返回现在的时间, 格式如:
     * 2010-09-15-12-26
     */
    public static String nowMinute() {
        Time t=new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d-%H-%M");
    }
    
    /**
     * 2015-06-29-13
     */
    public static String nowHour() {
        Time t=new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d-%H");
    }
    
    /**
     * 2015-06-29
     */
    public static String nowDay() {
        Time t=new Time("GMT+8");
        t.setToNow();
        return t.format("%Y-%m-%d");
    }
    
    /**
     * The day is parsed as "yyyy-MM-dd". Two checks must pass: the year must equal the current
     * year, and the day-of-year must match as well. Any parse failure or null input returns false.
     */
    public static boolean isToday(String day){
    	try {
			Calendar pre = Calendar.getInstance();
			Date predate = new Date(System.currentTimeMillis());
			pre.setTime(predate);
			
			Calendar cal = Calendar.getInstance();
			Date date = getDateFormat().parse(day);
			cal.setTime(date);
			if (cal.get(Calendar.YEAR) != (pre.get(Calendar.YEAR))) {
				return false;
			}
			int diffDay = cal.get(Calendar.DAY_OF_YEAR)
					- pre.get(Calendar.DAY_OF_YEAR);
			
			
			if (diffDay != 0) {
				return false;
			}
			return true;
    	} catch (Exception e) {
			return false;
		}
    }
    /**
     * A new ThreadLocal is built on each call, so its get is always null at first. Every call
     * therefore returns a fresh SimpleDateFormat.
     */
    public static SimpleDateFormat getDateFormat() {
		final ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<SimpleDateFormat>();
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA));

        }
        return DateLocal.get();
    }
}
