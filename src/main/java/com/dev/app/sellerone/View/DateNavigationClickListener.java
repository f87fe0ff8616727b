package com.dev.app.sellerone.View;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;
import java.util.Date;

/**
 * Day-navigation and date-picker buttons of the deliveries header: modes 0 and 3 reset to today, mode 1 goes
 * to the previous day, mode 2 to the next day, any other mode opens a date picker seeded with the selected date.
 */
public final class DateNavigationClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityMisEntregas activity;

    public DateNavigationClickListener(ActivityMisEntregas activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                activity.selectedDate.setTime(new Date());
                activity.updateDateHeader();
                activity.loadEntregas();
                return;
            case 1:
                // Calendar.add rolls over month and year, so March 1 minus one day becomes the
                // last day of February.
                activity.selectedDate.add(Calendar.DAY_OF_MONTH, -1);
                activity.updateDateHeader();
                activity.loadEntregas();
                return;
            case 2:
                activity.selectedDate.add(Calendar.DAY_OF_MONTH, 1);
                activity.updateDateHeader();
                activity.loadEntregas();
                return;
            case 3:
                activity.selectedDate.setTime(new Date());
                activity.updateDateHeader();
                activity.loadEntregas();
                return;
            default:
                Calendar calendar = activity.selectedDate;
                // Calendar months are zero-based and DatePickerDialog expects zero-based months,
                // so the values pass through unchanged.
                new DatePickerDialog(
                        activity,
                        new DatePickerListener(activity, 2),
                        calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH))
                    .show();
                return;
        }
    }
}
