/*
 * Drives the age screen under Robolectric: setup runs the activity's lifecycle, and the tests move
 * the date picker and read texts and visibility by id. Tests that check spans first pin the
 * activity's today, so their texts do not depend on the real date. Only the startup test compares
 * the picker with the real date.
 */
package com.pridanix.agecalculator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.sql.Date;
import java.util.Calendar;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class AgeCalcActivityTest {
    private final Calendar now = new GregorianCalendar();
    private AgeCalcActivity activity;
    private DatePicker picker;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AgeCalcActivity.class).setup().get();
        // Runs work posted to the main thread during setup before any view is read.
        shadowOf(Looper.getMainLooper()).idle();
        picker = activity.findViewById(R.id.datepicker1);
    }

    /** Sets the activity's today to 10 March 2024. */
    private void todayIs10March2024() {
        activity.today = new GregorianCalendar(2024, Calendar.MARCH, 10);
        // Set before the picker moves, so the expected texts below stay fixed whatever the real
        // date is.
        activity.birthDate = new GregorianCalendar(2024, Calendar.MARCH, 10);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void startsWithTitleBannerAndPickerAtToday() {
        assertEquals(activity.getString(R.string.app_name), text(R.id.toolbar_title));
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        FrameLayout container = activity.findViewById(R.id.ad_view_container);
        assertEquals(activity.adView, container.getChildAt(0));
        assertEquals(activity.getString(R.string.banner_ad_unit_id), activity.adView.getAdUnitId());
        // AdView measures itself from its AdSize, so a height above zero shows the size was set
        // before layout.
        assertTrue(activity.adView.getHeight() > 0);
        assertEquals(now.get(Calendar.YEAR), picker.getYear());
        assertEquals(now.get(Calendar.MONTH), picker.getMonth());
        assertEquals(now.get(Calendar.DAY_OF_MONTH), picker.getDayOfMonth());
        // The deprecated java.sql.Date constructor counts years from 1900 and months from 0, so
        // this is 1 January 1900 at local midnight.
        assertEquals(new Date(0, 0, 1).getTime(), picker.getMinDate());
        for (int id : new int[] {R.id.line2, R.id.line3, R.id.ageInfo, R.id.message}) {
            assertEquals(View.INVISIBLE, visibility(id));
        }
    }

    @Test
    public void aPickedBirthDateShowsTheAge() {
        todayIs10March2024();
        picker.updateDate(1990, Calendar.MAY, 7);
        assertEquals("Your birth date : May 7, 1990", text(R.id.birthDateInfo));
        assertEquals("33 years, 10 months and 3 days old", text(R.id.ageInfo));
        // 34 years of 365 days plus 9 leap days reach 7 May 2024 at 12,419 days; less the 58 days
        // from 10 March, that leaves 12,361.
        assertEquals("12,361 days in total", text(R.id.totalDays));
        assertEquals("Next birthday 07 May 2024: you turn 34 and enter year 35.", text(R.id.message));
        for (int id : new int[] {R.id.line2, R.id.line3, R.id.birthDateInfo, R.id.ageInfo, R.id.totalDays, R.id.message}) {
            assertEquals(View.VISIBLE, visibility(id));
        }
    }

    private void assertAge(int year, int month, int day, String age, String message) {
        picker.updateDate(year, month, day);
        assertEquals(age, text(R.id.ageInfo));
        assertEquals(message, text(R.id.message));
    }

    @Test
    public void theAgeAndMessageFitTheSpan() {
        todayIs10March2024();
        // 1 April is 22 days after 10 March, and the message counts them.
        assertAge(1990, Calendar.APRIL, 1, "33 years, 11 months and 9 days old",
                "22 days to go: soon you turn 34 and enter year 35.");
        assertAge(1990, Calendar.MARCH, 10, "34 years old", "Happy birthday! Today you enter year 35 of your life.");
        // Under a year the message names the months; 31, 31, 29 and 9 days make the 100 in total.
        assertAge(2023, Calendar.DECEMBER, 1, "3 months and 9 days old", "A little one of 3 months!");
        assertEquals("100 days in total", text(R.id.totalDays));
        // One month and one day take the singular forms.
        assertAge(2024, Calendar.FEBRUARY, 9, "1 month and 1 day old", "A little one of 1 month!");
        assertAge(2024, Calendar.MARCH, 1, "9 days old", "A newborn of 9 days!");
    }

    @Test
    public void aFutureDateShowsTheToastAndGoesBackToToday() {
        todayIs10March2024();
        activity.birthDate.set(Calendar.MILLISECOND, 1);
        picker.updateDate(2024, Calendar.MARCH, 10);
        assertNull(ShadowToast.getLatestToast());
        // A past date fills the texts first, so the checks below show that the future date clears
        // them.
        picker.updateDate(2023, Calendar.MARCH, 10);
        picker.updateDate(2024, Calendar.MARCH, 11);
        Toast toast = ShadowToast.getLatestToast();
        assertEquals(activity.getString(R.string.strSelectableDateInfo),
                ((TextView) toast.getView().findViewById(R.id.text)).getText().toString());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, toast.getGravity());
        // The toast sits at the bottom, raised above the banner by the banner's height plus 10
        // pixels.
        assertEquals(activity.adView.getHeight() + 10, toast.getYOffset());
        assertEquals(2024, picker.getYear());
        assertEquals(Calendar.MARCH, picker.getMonth());
        assertEquals(10, picker.getDayOfMonth());
        for (int id : new int[] {R.id.birthDateInfo, R.id.ageInfo, R.id.totalDays, R.id.message}) {
            assertEquals("", text(id));
            assertEquals(View.INVISIBLE, visibility(id));
        }
        assertEquals(View.INVISIBLE, visibility(R.id.line2));
    }

    @Test
    public void theMenuOpensTheDifferenceScreenAndUpLeaves() {
        shadowOf(activity).clickMenuItem(R.id.menuAgeDiffCalc);
        // Robolectric's getNextStartedActivity consumes the recorded intent, so the second check
        // sees only the second click.
        assertEquals(AgeDiffCalcActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.menuAgeCalc);
        assertEquals(AgeCalcActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // Up finishes the activity rather than starting one.
        assertTrue(activity.isFinishing());
    }
}
