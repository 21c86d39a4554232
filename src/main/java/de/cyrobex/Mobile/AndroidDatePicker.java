/*
 * Shows date and time pickers as Android dialogs and reports the outcome to native code under one
 * handle: dateSet or timeSet with the picked values, or rejected when a dialog is cancelled or
 * closes without a choice. Dialog creation and dismissal run on the UI thread. Each show call
 * keeps its dialog in a field so the matching hide method can close it silently. Months are
 * 1-based on the native side and are converted in both directions.
 */
package de.cyrobex.Mobile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.TimePicker;

public class AndroidDatePicker {

    /**
     * Hold the most recently shown dialogs; a hide method clears the field only after dismissing
     * that dialog.
     */
    private DatePickerDialog m_datePicker = null;
    private TimePickerDialog m_timePicker = null;
    long m_handler = 0;
    Activity m_qtActivity;

    public AndroidDatePicker(long handler, Activity qtActivity) {
        m_handler = handler;
        m_qtActivity = qtActivity;
    }

    /**
     * The dialog is dismissed with its dismiss listener removed first, so no rejected callback is
     * sent for it.
     */
    public void hideDatePicker() {
        m_qtActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_datePicker != null) {
                    m_datePicker.setOnDismissListener(null);
                    m_datePicker.dismiss();
                    m_datePicker = null;
                }
            }
        });
    }

    /**
     * Like hideDatePicker: the dismiss listener is removed first, so closing from code sends no
     * rejected.
     */
    public void hideTimePicker() {
        m_qtActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (m_timePicker != null) {
                    m_timePicker.setOnDismissListener(null);
                    m_timePicker.dismiss();
                    m_timePicker = null;
                }
            }
        });
    }

    /**
     * month is 1 to 12. minimumDate and maximumDate are milliseconds since the epoch, as
     * setMinDate and setMaxDate take, and a value of zero or less leaves that bound open.
     */
    public void showDatePicker(final String title,
                               final int year, final int month, final int day,
                               final long minimumDate, final long maximumDate) {
        m_qtActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Set once the choice or its rejection is sent, so the dismissal that follows
                // sends nothing more.
                final boolean[] answered = {false};
                try {
                    m_datePicker = new DatePickerDialog(m_qtActivity,
                            new DatePickerDialog.OnDateSetListener() {

                                public void onDateSet(DatePicker view, int pickedYear,
                                                      int pickedMonth, int pickedDay) {
                                    answered[0] = true;
                                    // The picker's month is 0-based, so picking March gives
                                    // pickedMonth 2 and sends 3.
                                    dateSet(m_handler, pickedYear, pickedMonth + 1, pickedDay);
                                }
                            },
                            year, month - 1, day);
                }catch(Exception e){
                    // If the dialog cannot be built, nothing is shown and no callback of any kind
                    // is sent.
                    System.out.println("Exception while creating date picker");
                    e.printStackTrace(System.out);
                    return;
                }

                m_datePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        answered[0] = true;
                        rejected(m_handler);
                    }
                });
                // Android dismisses the dialog after a date is set and after a cancel; only a
                // dismissal with neither sends rejected.
                m_datePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered[0]) {
                            rejected(m_handler);
                        }
                    }
                });

                // An empty title keeps the dialog's default title.
                if (!title.isEmpty()) {
                    m_datePicker.setTitle(title);
                }

                DatePicker picker = m_datePicker.getDatePicker();
                // An exception from setting the range is logged and the dialog is still shown. If
                // setMaxDate is the call that throws, only the minimum is applied.
                try {
                    if (minimumDate > 0) {
                        picker.setMinDate(minimumDate);
                    }

                    if (maximumDate > 0) {
                        picker.setMaxDate(maximumDate);
                    }
                }catch(Exception e){
                    e.printStackTrace(System.out);
                }

                m_datePicker.show();
            }
        });
    }

    /**
     * hour and minutes pass to the dialog unchanged, and is24HourView chooses between a 24-hour
     * and a 12-hour clock.
     */
    public void showTimePicker(final String title,
                               final int hour, final int minutes,
                               final boolean is24HourView) {
        m_qtActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final boolean[] answered = {false};
                m_timePicker = new TimePickerDialog(m_qtActivity,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker picker, int hour, int minutes) {
                                answered[0] = true;
                                timeSet(m_handler, hour, minutes);
                            }
                        },
                        hour, minutes, is24HourView);

                m_timePicker.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        answered[0] = true;
                        rejected(m_handler);
                    }
                });
                // As with the date picker, only a dismissal after neither timeSet nor cancel sends
                // rejected.
                m_timePicker.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (!answered[0]) {
                            rejected(m_handler);
                        }
                    }
                });

                if (!title.isEmpty()) {
                    m_timePicker.setTitle(title);
                }

                m_timePicker.show();
            }
        });
    }

    /**
     * dateSet receives a 1-based month, and rejected carries no data.
     */
    public static native void dateSet(long handler, int y, int m, int d);
    public static native void timeSet(long handler, int h, int m);
    public static native void rejected(long handler);
}
