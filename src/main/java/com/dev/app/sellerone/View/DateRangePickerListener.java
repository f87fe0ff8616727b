/*
 * Date-set listener for the report fragment's date range. It builds a Calendar from the picked day
 * and writes it, formatted with the fragment's dateFormat, into either the from field or the to
 * field.
 */
package com.dev.app.sellerone.View;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Writes a picked date into the report fragment. which 0 fills the from field; any other value
 * fills the to field.
 */
public final class DateRangePickerListener implements DatePickerDialog.OnDateSetListener {
	
	/**
	 * Fixed per instance, so each field needs its own listener.
	 */
	public final int which;
	public final DateRangeReportFragment owner;

	public DateRangePickerListener(DateRangeReportFragment owner,
			int which) {
		this.which = which;
		this.owner = owner;
	}

	@Override
	public final void onDateSet(DatePicker picker, int year,
			int month, int dayOfMonth) {
		switch (this.which) {
		case 0: {
			Calendar calendar = Calendar.getInstance();
			// DatePicker months are 0-based, as Calendar.set expects. The time of day stays
			// current but dateFormat does not print it.
			calendar.set(year, month, dayOfMonth);
			this.owner.fromDateField.setText(this.owner.dateFormat
					.format(calendar.getTime()));
			return;
		}
		default: {
			// Same steps as the from branch, writing into the to field.
			Calendar calendar = Calendar.getInstance();
			calendar.set(year, month, dayOfMonth);
			this.owner.toDateField.setText(this.owner.dateFormat
					.format(calendar.getTime()));
			return;
		}
		}

	}

}
