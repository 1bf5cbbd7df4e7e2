/*
 * Finds the calendar span between two moments and holds the banner and menu code both screens
 * share. calculateAge cuts both moments to the minute. It then takes whole years, months and days
 * by adding them to the start and stepping back one wherever the sum passes the end. The
 * milliseconds left give hours and minutes. Day totals use wall-clock time, so a daylight-saving
 * hour does not shift them.
 */
package com.agecalc.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.WindowManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.pridanix.agecalculator.AgeCalcActivity;
import com.pridanix.agecalculator.AgeDiffCalcActivity;
import com.pridanix.agecalculator.R;

import java.sql.Date;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The helper that both screens share: the calendar span between two moments, the banner and the
 * menu.
 */
public class AgeCalculator {

    /** The span between two moments, as both screens read it. */
    public static class Result {
        public int years, months, days, hours, minutes;
        public int totalDays, totalHours, weeks, weekDays, daysToNextBirthday;
        /** Milliseconds from the first moment to the second. */
        public long totalTime;
        /** The dates of the two moments; months count from 1. */
        public int birthYear, birthMonth, birthDay, todayYear, todayMonth, todayDay;
    }

    /**
     * The one Result that calculateAge fills anew on each call: a caller that calls again while it
     * reads, as the age screen does when it moves its picker back to today, then reads the newer span.
     */
    private final Result result = new Result();

    /**
     * The span from one moment to a later one in the default time zone: whole years, then whole
     * months, days, hours and minutes, so that adding them to from in that order gives to. Seconds
     * and milliseconds do not count. When to is not later than from, only the dates are filled.
     */
    public Result calculateAge(Date from, Date to) {
        Calendar start = minuteOf(from.getTime());
        Calendar end = minuteOf(to.getTime());
        Result r = result;
        r.birthYear = start.get(Calendar.YEAR);
        r.birthMonth = start.get(Calendar.MONTH) + 1;
        r.birthDay = start.get(Calendar.DAY_OF_MONTH);
        r.todayYear = end.get(Calendar.YEAR);
        r.todayMonth = end.get(Calendar.MONTH) + 1;
        r.todayDay = end.get(Calendar.DAY_OF_MONTH);
        // The shared Result keeps the previous call's counts, so they are cleared before the early
        // return below can hand it back.
        r.years = r.months = r.days = r.hours = r.minutes = 0;
        r.totalDays = r.totalHours = r.weeks = r.weekDays = r.daysToNextBirthday = 0;
        r.totalTime = end.getTimeInMillis() - start.getTimeInMillis();
        if (r.totalTime <= 0) {
            return r;
        }
        // The year difference can be one too many: 7 May 1990 to 10 March 2024 gives 34, but 34
        // years on is 7 May 2024, after the end, so it becomes 33.
        r.years = r.todayYear - r.birthYear;
        if (plus(start, r.years, 0, 0).after(end)) {
            r.years--;
        }
        // Months work the same way: 24291 months minus 23885, less 396 for the 33 years, is 10,
        // and 7 March 2024 does not pass the end, so 10 stays.
        r.months = r.todayYear * 12 + r.todayMonth - (r.birthYear * 12 + r.birthMonth) - r.years * 12;
        if (plus(start, r.years, r.months, 0).after(end)) {
            r.months--;
        }
        // Only the part under a month is left, so this steps a day at a time until one more would
        // pass the end.
        while (!plus(start, r.years, r.months, r.days + 1).after(end)) {
            r.days++;
        }
        // From 22:00 on 1 January to 06:30 on 3 January, whole days reach 22:00 on 2 January,
        // leaving 8 hours 30 minutes.
        long rest = end.getTimeInMillis() - plus(start, r.years, r.months, r.days).getTimeInMillis();
        r.hours = (int) (rest / DateUtils.HOUR_IN_MILLIS);
        r.minutes = (int) (rest % DateUtils.HOUR_IN_MILLIS / DateUtils.MINUTE_IN_MILLIS);
        // Division drops part days, so 32.5 hours give 1. In Berlin, 30 March to 1 April 2024 is
        // 47 real hours but 48 wall-clock hours, so it gives 2.
        r.totalDays = (int) ((localTime(end) - localTime(start)) / DateUtils.DAY_IN_MILLIS);
        r.totalHours = r.totalDays * 24 + r.hours;
        r.weeks = r.totalDays / 7;
        r.weekDays = r.totalDays % 7;
        // On the birthday itself the next one is a year away. Born on 29 February 2000 and seen on
        // 28 February 2001, the next is 28 February 2002, 365 days on.
        r.daysToNextBirthday = (int) ((localTime(plus(start, r.years + 1, 0, 0)) - localTime(end)) / DateUtils.DAY_IN_MILLIS);
        return r;
    }

    /** Sizes the banner to the window's width and loads it. */
    public void attachAdView(Activity activity, AdView adView, WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Pixels over density give dp, cut to a whole number: 1080 pixels at density 3 is 360 dp.
        int adWidth = (int) (metrics.widthPixels / metrics.density);
        // The Mobile Ads SDK needs the size set before loadAd.
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth));
        adView.loadAd(new AdRequest.Builder().build());
    }

    /** Opens the screen of a menu item; the toolbar's Up arrow leaves the current one. */
    public void handleMenuItem(MenuItem item, Resources resources, Activity activity) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            activity.finish();
        } else if (id == R.id.menuAgeCalc) {
            activity.startActivity(new Intent(activity, AgeCalcActivity.class));
        } else if (id == R.id.menuAgeDiffCalc) {
            activity.startActivity(new Intent(activity, AgeDiffCalcActivity.class));
        }
    }

    private static Calendar minuteOf(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * Adds to a clone, leaving start as it is for the next call. Years, then months, then days are
     * added, each cut to its month's length, so 31 January 2024 plus a month is 29 February.
     */
    private static Calendar plus(Calendar start, int years, int months, int days) {
        Calendar calendar = (Calendar) start.clone();
        calendar.add(Calendar.YEAR, years);
        calendar.add(Calendar.MONTH, months);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar;
    }

    /** The wall-clock time of the calendar as milliseconds, so that a daylight-saving shift does not count. */
    private static long localTime(Calendar calendar) {
        TimeZone zone = calendar.getTimeZone();
        // The offset at that instant includes any daylight-saving hour then in force.
        return calendar.getTimeInMillis() + zone.getOffset(calendar.getTimeInMillis());
    }
}
