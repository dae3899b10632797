/*
 * Keeps the request code and the date from the constructor. onCreateDialog turns the 1-based month
 * into the picker's 0-based one, and onDateSet formats the chosen date with DateUtill and calls
 * the target fragment's onActivityResult with RESULT_OK.
 */
package wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.UI.View.DialogFragment;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

import wifi.automatic.wifi.auto.connect.wifi.manager.networkManag.Operations.Util.DateUtill;

/**
 * A date picker that opens on the given date (month 1 to 12) and hands the date set to its target
 * fragment as extra "Data", in the "dd-MMM-yyyy" form.
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private final int requestCode;
    private final int day;
    private final int month;
    private final int year;

    public DatePickerDialogFragment(int requestCode, int day, int month, int year) {
        this.requestCode = requestCode;
        this.day = day;
        this.month = month;
        this.year = year;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // For example, month 3 (March) becomes 2, the Calendar value for March.
        return new DatePickerDialog(getActivity(), this, year, month - 1, day);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // The picker's month is already 0-based, so it goes to Calendar unchanged; the hour,
        // minute and second stay those of now.
        calendar.set(year, month, dayOfMonth);
        Intent intent = new Intent();
        intent.putExtra("Data", DateUtill.getDateFromCalenderObject(calendar));
        // A target fragment must be set before the dialog is shown; the result is delivered by a
        // direct call, not through the fragment manager.
        getTargetFragment().onActivityResult(requestCode, Activity.RESULT_OK, intent);
    }
}
