/*
 * Checks AndroidDatePicker against the date and time dialogs it opens: the values shown, the
 * limits, and what a confirm, cancel or hide sends to the native side, as recorded by the picker
 * shadow.
 */
package de.cyrobex.Mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;

import de.cyrobex.nativeside.ShadowAndroidDatePicker;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidDatePicker.class)
public class AndroidDatePickerTest {
    /**
     * Declared before the picker so the shared static record is emptied before anything the
     * picker's creation could record.
     */
    private final List<String> calls = ApeActivityTest.cleared(ShadowAndroidDatePicker.calls);
    /**
     * Id 7 appears in every recorded report, so the assertions can tell whose report it is.
     */
    private final AndroidDatePicker picker = new AndroidDatePicker(7, ApeActivityTest.start().get());

    @Test
    public void dateIsShownAndSetWithOneBasedMonths() {
        // Month 3 is passed one-based and shows as 2 in the zero-based DatePicker.
        picker.showDatePicker("Date", 2026, 3, 14, 0, 0);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        DatePicker date = dialog.getDatePicker();
        assertEquals(List.of(2026, 2, 14), List.of(date.getYear(), date.getMonth(), date.getDayOfMonth()));

        // updateDate takes the zero-based month 3, and the report turns it back into the one-based
        // 4.
        dialog.updateDate(2026, 3, 1);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything posted to the main looper so the report is recorded before the check.
        ApeActivityTest.idle();
        assertEquals(List.of("dateSet 7 2026 4 1"), calls);
    }

    @Test
    public void dateCancelIsRejectedAndLimitsBoundThePicker() {
        long min = 1767225600000L;
        long max = 1798761600000L;
        // Nonzero limits become the picker's min and max date in milliseconds; an empty title is
        // accepted.
        picker.showDatePicker("", 2026, 3, 14, min, max);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertEquals(min, dialog.getDatePicker().getMinDate());
        assertEquals(max, dialog.getDatePicker().getMaxDate());
        dialog.cancel();
        ApeActivityTest.idle();
        assertEquals(List.of("rejected 7"), calls);

        picker.showDatePicker("Date", 2026, 3, 14, 0, 0);
        DatePickerDialog hidden = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Hiding dismisses the dialog without a report, so the record still holds only the earlier
        // rejection.
        picker.hideDatePicker();
        ApeActivityTest.idle();
        assertFalse(hidden.isShowing());
        assertEquals(1, calls.size());
    }

    @Test
    public void timeIsShownAndSet() {
        picker.showTimePicker("Time", 9, 30, true);
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(10, 15);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ApeActivityTest.idle();
        assertEquals(List.of("timeSet 7 10 15"), calls);

        picker.showTimePicker("Time", 9, 30, true);
        // A cancelled time dialog reports rejected after the earlier timeSet.
        ShadowDialog.getLatestDialog().cancel();
        ApeActivityTest.idle();
        assertEquals(List.of("timeSet 7 10 15", "rejected 7"), calls);

        picker.showTimePicker("Time", 9, 30, true);
        TimePickerDialog hidden = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // No idle is needed here because hiding dismisses the dialog at once.
        picker.hideTimePicker();
        assertFalse(hidden.isShowing());
    }
}
