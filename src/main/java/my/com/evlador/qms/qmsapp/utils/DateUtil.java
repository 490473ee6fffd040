/*
 * Calendar and time helpers for queue timing. The wait checks each parse a start time in the
 * yyyy-MM-dd HH:mm:ss pattern that now() produces, add a number of minutes read from
 * AppPreferences, and compare the result with the current time; they differ only in which
 * preference supplies the minutes. Other helpers merge a date with a time, round to five minutes,
 * find the start of a day and measure the gap to an instant.
 */
package my.com.evlador.qms.qmsapp.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import my.com.evlador.qms.qmsapp.model.AppPreferences;

public class DateUtil {


    public static Calendar mergeDateTime(Calendar d, Calendar t){
        // getInstance starts from the current moment and set() leaves MILLISECOND alone, so the
        // result keeps the current milliseconds.
        Calendar dt = Calendar.getInstance();
        dt.set(d.get(Calendar.YEAR), d.get(Calendar.MONTH), d.get(Calendar.DATE), t.get(Calendar.HOUR_OF_DAY), t.get(Calendar.MINUTE), t.get(Calendar.SECOND));
        return dt;
    }

    /**
     * Turns true once the clock passes the midnight that starts the day after c; for c at 15:00 on
     * one day, the result becomes true just after 00:00 of the next day.
     */
    public static boolean isPastNextDay(Calendar c){
        boolean isPast = false;
        Calendar cal = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        cal.setTimeInMillis(c.getTimeInMillis());
        cal.add(Calendar.DAY_OF_YEAR,1);
        if(now.after(DateUtil.startOfDay(cal))){
            isPast = true;
        }
        return isPast;
    }

    /**
     * Compares year, month and day of month with today, ignoring the time of day, and returns true
     * when c falls on the current date.
     */
    public static boolean isSameDay(Calendar c){
        boolean isPast = false;
        Calendar cal = Calendar.getInstance();
        if(cal.get(Calendar.YEAR) == c.get(Calendar.YEAR) && cal.get(Calendar.MONTH) ==c.get(Calendar.MONTH) && cal.get(Calendar.DATE) == c.get(Calendar.DATE)){
            isPast = true;
        }
        return isPast;
    }

    public static Calendar roundToFiveMinutes(Calendar d){

        // Integer division floors non-negative minutes, e.g. 37 / 5 = 7, and 7 * 5 = 35; the
        // Calendar passed in is modified and also returned.
        int minute = (int) (d.get(Calendar.MINUTE)/5);

        minute = (int) (Math.floor(Math.abs(minute))*5);

        d.set(Calendar.MINUTE, minute);
        d.set(Calendar.SECOND, 0);
        return d;
    }

    public static Calendar startOfDay(Calendar c){

        Calendar calToday = Calendar.getInstance();

        calToday.set(Calendar.YEAR, c.get(Calendar.YEAR));
        calToday.set(Calendar.MONTH, c.get(Calendar.MONTH));
        calToday.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
        // HOUR is the 12-hour field, so it is set together with AM_PM = AM to land on 00:00;
        // milliseconds keep the value captured by getInstance.
        calToday.set(Calendar.HOUR, 0);
        calToday.set(Calendar.MINUTE, 0);
        calToday.set(Calendar.SECOND, 0);
        calToday.set(Calendar.AM_PM, Calendar.AM);

        return calToday;
    }

    public static boolean hasWaitElapsed(Context ctx, String key, String beginTime){

        boolean hasElapsed = false;

        try{

            AppPreferences prefs = new AppPreferences(ctx);
            // A missing preference means zero minutes, so the wait has elapsed as soon as
            // beginTime is reached.
            String defaultWait = prefs.getWaitMinutes(key, "0");

            Calendar calNow = Calendar.getInstance();
            Calendar calFuture = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            calFuture.setTime(dateFormat.parse(beginTime));
            calFuture.add(Calendar.MINUTE, Integer.parseInt(defaultWait));

            // Not before means at or after, so a start of 10:00:00 with a 15-minute wait returns
            // true from 10:15:00 on. Any parse error, null input or non-numeric minutes ends in
            // the catch and leaves the result false.
            if(!calNow.before(calFuture)){
               hasElapsed = true;
            }
        }catch(Exception e){}
        return hasElapsed;
    }

    public static boolean hasWaitElapsedByKey(Context ctx, String key, String beginTime){

        boolean hasElapsed = false;

        try{

            AppPreferences prefs = new AppPreferences(ctx);
            String defaultWait = prefs.getWaitMinutes(key, "0");
            // The item-specific wait falls back to the per-key wait, which falls back to zero.
            String itemWait = prefs.getItemWaitMinutes(key, defaultWait);

            Calendar calNow = Calendar.getInstance();
            Calendar calFuture = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            calFuture.setTime(dateFormat.parse(beginTime));
            calFuture.add(Calendar.MINUTE, Integer.parseInt(itemWait));

            if(!calNow.before(calFuture)){
                hasElapsed = true;
            }
        }catch(Exception e){}
        return hasElapsed;
    }

    public static long millisUntil(Calendar c){

        Calendar calNow = Calendar.getInstance();

        // Negative when c is already in the past.
        return c.getTimeInMillis() - calNow.getTimeInMillis();
    }

    public static String now(){

        Calendar calNow = Calendar.getInstance();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return dateFormat.format(calNow.getTime());
    }

    public static boolean hasDefaultWaitElapsed(Context ctx, String beginTime){

        boolean hasElapsed = false;

        try{

            AppPreferences prefs = new AppPreferences(ctx);
            String defaultWait = prefs.getDefaultWaitMinutes("0");

            Calendar calNow = Calendar.getInstance();
            Calendar calFuture = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            calFuture.setTime(dateFormat.parse(beginTime));
            calFuture.add(Calendar.MINUTE, Integer.parseInt(defaultWait));

            if(!calNow.before(calFuture)){
                hasElapsed = true;
            }
        }catch(Exception e){}
        return hasElapsed;
    }

    public static boolean hasWaitElapsedForKey(Context ctx, String key, String beginTime ){

        boolean hasElapsed = false;

        try{

            AppPreferences prefs = new AppPreferences(ctx);
            String defaultWait = prefs.getWaitMinutes(key, "0");
            // Same fallback chain as hasWaitElapsedByKey, but the override comes from the
            // alternate wait preference.
            String itemWait = prefs.getAlternateWaitMinutes(key, defaultWait);

            Calendar calNow = Calendar.getInstance();
            Calendar calFuture = Calendar.getInstance();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            calFuture.setTime(dateFormat.parse(beginTime));
            calFuture.add(Calendar.MINUTE, Integer.parseInt(itemWait));

            if(!calNow.before(calFuture)){
                hasElapsed = true;
            }
        }catch(Exception e){}
        return hasElapsed;
    }





}
