/*
 * Robolectric shadow: in tests that use it, AndroidDatePicker's static callbacks run these bodies
 * instead of the real ones. Each call appends one space-separated line to the shared static list,
 * in call order. For example, timeSet(7, 9, 30) adds "timeSet 7 9 30".
 */
package de.cyrobex.nativeside;

import de.cyrobex.Mobile.AndroidDatePicker;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Plays the Qt app's native side (the tests clear the record) for AndroidDatePicker: its native callbacks are recorded as "name handler values". */
@Implements(AndroidDatePicker.class)
public class ShadowAndroidDatePicker {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void dateSet(long handler, int y, int m, int d) {
        calls.add("dateSet " + handler + " " + y + " " + m + " " + d);
    }

    @Implementation
    protected static void timeSet(long handler, int h, int m) {
        calls.add("timeSet " + handler + " " + h + " " + m);
    }

    @Implementation
    protected static void rejected(long handler) {
        calls.add("rejected " + handler);
    }

}
