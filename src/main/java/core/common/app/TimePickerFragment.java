/*
 * Wraps a TimePickerDialog in a DialogFragment, which builds the dialog through onCreateDialog;
 * the listener is fixed at construction and passed to each dialog built.
 */
package core.common.app;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * A time picker dialog, opened at the current time, that hands the chosen time to the given
 * listener.
 */
public class TimePickerFragment extends DialogFragment {
    private final TimePickerDialog.OnTimeSetListener listener;

    public TimePickerFragment(TimePickerDialog.OnTimeSetListener listener) {
        this.listener = listener;
    }

    /**
     * Used when the system restores the dialog with a recreated screen, which has left time mode:
     * the chosen time then goes nowhere.
     */
    public TimePickerFragment() {
        this(null);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar now = Calendar.getInstance();
        // The picker follows the device's 24-hour setting; in 12-hour format it shows AM and PM.
        return new TimePickerDialog(getActivity(), listener, now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE), DateFormat.is24HourFormat(getActivity()));
    }
}
