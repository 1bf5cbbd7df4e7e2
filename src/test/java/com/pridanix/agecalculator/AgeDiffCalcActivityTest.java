/*
 * Drives the date-difference screen under Robolectric through its two pickers, the mode icon and
 * the time rows, reading the result texts by id. The controller is kept so the last test can
 * recreate the activity while a time dialog is open.
 */
package com.pridanix.agecalculator;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AgeDiffCalcActivityTest {
    private ActivityController<AgeDiffCalcActivity> controller;
    private AgeDiffCalcActivity activity;
    private DatePicker first;
    private DatePicker last;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(AgeDiffCalcActivity.class).setup();
        activity = controller.get();
        first = activity.findViewById(R.id.dtFirstDate);
        last = activity.findViewById(R.id.dtLastDate);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    private void assertResult(String diff, String days, String weeks) {
        assertEquals(View.VISIBLE, visibility(R.id.loResult));
        assertEquals(View.INVISIBLE, visibility(R.id.txtResultWarningMessage));
        assertEquals(diff, text(R.id.txtResultDiffInfo));
        assertEquals(days, text(R.id.txtResultDaysInfo));
        assertEquals(weeks, text(R.id.txtResultWeeksInfo));
    }

    private void pickTime(int rowId, int hour, int minute) {
        activity.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog appears only after posted work runs, so the looper is idled before it is
        // read.
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled again so work posted by the OK button runs before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void twoDatesInEitherOrderGiveTheSpanAndEqualDatesTheWarning() {
        assertEquals(activity.getString(R.string.strAgeDiffCalcToolBar), text(R.id.toolbar_title));
        assertEquals(View.INVISIBLE, visibility(R.id.loResult));
        first.updateDate(2024, Calendar.JANUARY, 1);
        last.updateDate(2024, Calendar.MARCH, 15);
        // 1 January to 15 March 2024 is 2 months and 14 days; 31, 29 and 14 make 74 days, which is
        // 10 weeks and 4 days.
        assertResult("2 months, 14 days", "74 days", "10 weeks, 4 days");
        last.updateDate(2024, Calendar.JANUARY, 1);
        first.updateDate(2024, Calendar.MARCH, 15);
        // Putting the later date on the first picker gives the same span, so the order of the
        // pickers does not matter.
        assertResult("2 months, 14 days", "74 days", "10 weeks, 4 days");
        // Both pickers now show 1 January: equal dates hide the result and clear its text.
        first.updateDate(2024, Calendar.JANUARY, 1);
        assertEquals(View.INVISIBLE, visibility(R.id.loResult));
        assertEquals(View.VISIBLE, visibility(R.id.txtResultWarningMessage));
        assertEquals("", text(R.id.txtResultDiffInfo));
    }

    @Test
    public void timeModeAddsTheChosenTimes() {
        ImageView calcType = activity.findViewById(R.id.imgCalcType);
        calcType.performClick();
        assertEquals(R.drawable.ic_calendar, shadowOf(calcType.getDrawable()).getCreatedFromResId());
        for (int id : new int[] {R.id.loFirstTime, R.id.loFirstTimeSelected, R.id.loLastTime, R.id.loLastTimeSelected}) {
            assertEquals(View.VISIBLE, visibility(id));
        }
        first.updateDate(2024, Calendar.JANUARY, 1);
        last.updateDate(2024, Calendar.JANUARY, 3);
        pickTime(R.id.loFirstTime, 22, 0);
        // The row with the shown time opens the picker too.
        pickTime(R.id.loLastTimeSelected, 6, 30);
        assertEquals("22 : 00", text(R.id.txtFirstTime));
        assertEquals("06 : 30", text(R.id.txtLastTime));
        // 22:00 on 1 January to 06:30 on 3 January is 1 day 8 hours 30 minutes; the days line
        // repeats it and the weeks line stays empty.
        assertResult("1 day, 8 hours, 30 minutes", "1 day, 8 hours, 30 minutes", "");
        assertEquals("32 hours, 30 minutes", text(R.id.txtResultHoursInfo));
        assertEquals(View.VISIBLE, visibility(R.id.txtResultHoursInfo));

        calcType.performClick();
        assertEquals(R.drawable.ic_calendar_with_clock, shadowOf(calcType.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, visibility(R.id.loFirstTime));
        assertEquals("00 : 00", text(R.id.txtFirstTime));
        assertEquals("00 : 00", text(R.id.txtLastTime));
        // Leaving time mode resets both times to midnight, so the span falls back to a whole 2
        // days.
        assertResult("2 days", "2 days", "");

        activity.findViewById(R.id.loFirstTime).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No assertion follows: the test passes if recreating the activity with the time dialog
        // open throws nothing.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
