/*
 * Checks calculateAge against spans worked out by hand: month ends, leap days, time of day,
 * daylight saving, a year end and reversed order. One calculator serves every call, so each
 * assertion reads the Result just returned.
 */
package com.agecalc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.sql.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class AgeCalculatorTest {
    private final AgeCalculator calculator = new AgeCalculator();

    private static Date at(int year, int month, int day, int hour, int minute) {
        // Takes months from 1 and builds the moment in the default zone at call time, so dates
        // made after setDefault fall in Berlin time.
        return new Date(new GregorianCalendar(year, month - 1, day, hour, minute).getTimeInMillis());
    }

    private static Date day(int year, int month, int day) {
        return at(year, month, day, 0, 0);
    }

    private static void assertSpan(AgeCalculator.Result r, int years, int months, int days, int hours, int minutes) {
        assertEquals(years, r.years);
        assertEquals(months, r.months);
        assertEquals(days, r.days);
        assertEquals(hours, r.hours);
        assertEquals(minutes, r.minutes);
    }

    @Test
    public void monthEndsAndLeapDaysAddAsTheCalendarDoes() {
        // 31 January plus one month is 29 February 2024; one day more is 1 March.
        AgeCalculator.Result r = calculator.calculateAge(day(2024, 1, 31), day(2024, 3, 1));
        assertSpan(r, 0, 1, 1, 0, 0);
        assertEquals(30, r.totalDays);
        // Born on 29 February: the first year is full on 28 February; the next birthday is a year on.
        r = calculator.calculateAge(day(2000, 2, 29), day(2001, 2, 28));
        assertSpan(r, 1, 0, 0, 0, 0);
        assertEquals(365, r.daysToNextBirthday);
        // Packs each date as yyyymmdd so one assertion checks year, month and day together.
        assertEquals(2000 * 10000 + 2 * 100 + 29, r.birthYear * 10000 + r.birthMonth * 100 + r.birthDay);
        assertEquals(2001 * 10000 + 2 * 100 + 28, r.todayYear * 10000 + r.todayMonth * 100 + r.todayDay);
        // A later millisecond on the birth date does not take the birthday away.
        r = calculator.calculateAge(new Date(day(1990, 3, 10).getTime() + 5), day(2024, 3, 10));
        assertSpan(r, 34, 0, 0, 0, 0);
    }

    @Test
    public void anEarlierTimeOfDayOnTheLaterDateLeavesHours() {
        // 22:00 on 1 January plus one day is 22:00 on 2 January; 8 hours 30 minutes remain, and 24
        // plus 8 gives 32 total hours.
        AgeCalculator.Result r = calculator.calculateAge(at(2024, 1, 1, 22, 0), at(2024, 1, 3, 6, 30));
        assertSpan(r, 0, 0, 1, 8, 30);
        assertEquals(1, r.totalDays);
        assertEquals(32, r.totalHours);
        assertEquals(0, r.weeks);
        assertEquals(1, r.weekDays);
    }

    @Test
    public void daysAcrossADaylightSavingChangeAreCalendarDays() {
        TimeZone saved = TimeZone.getDefault();
        // Berlin moves its clocks inside both spans, an hour forward in March and back in October.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            AgeCalculator.Result r = calculator.calculateAge(day(2024, 3, 30), day(2024, 4, 1));
            assertSpan(r, 0, 0, 2, 0, 0);
            assertEquals(2, r.totalDays);
            r = calculator.calculateAge(day(2024, 10, 1), day(2024, 11, 1));
            assertSpan(r, 0, 1, 0, 0, 0);
            assertEquals(31, r.totalDays);
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void nextBirthdayAcrossAYearEnd() {
        AgeCalculator.Result r = calculator.calculateAge(day(2000, 1, 15), day(2024, 12, 20));
        // 15 January 2000 plus 24 years and 11 months is 15 December 2024, five days short; 15
        // January 2025 is 26 days on.
        assertSpan(r, 24, 11, 5, 0, 0);
        assertEquals(26, r.daysToNextBirthday);
    }

    @Test
    public void aFromAfterToGivesNoSpan() {
        AgeCalculator.Result r = calculator.calculateAge(day(2024, 3, 11), day(2024, 3, 10));
        assertSpan(r, 0, 0, 0, 0, 0);
        assertEquals(0, r.totalDays);
        assertEquals(11, r.birthDay);
        assertEquals(10, r.todayDay);
    }
}
