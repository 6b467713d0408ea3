/*
 * A date picker dialog whose start date and listener are set by the caller before it is shown.
 * onCreateDialog reads both fields only when the dialog is built, so calls to setDate or
 * setListener after that have no effect on it.
 */
package com.brinerex.spazioit;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker dialog set to the given date, reporting the chosen day to the given listener.
 */
public class DatePickerFragment extends DialogFragment {

    /**
     * Defaults to the current moment, so the picker opens on today when setDate is not called.
     */
    Date date = new Date();
    DatePickerDialog.OnDateSetListener listener;

    public void setDate(Date date) {
        this.date = date;
    }

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // Calendar.MONTH is zero-based and DatePickerDialog expects it the same way, so no shift
        // is needed: 15 January 2000 gives 2000, 0, 15.
        return new DatePickerDialog(getActivity(), listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH));
    }
}
