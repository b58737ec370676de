/*
 * Fluent builder for a time picker dialog. It starts at the current time, and each setter replaces
 * the calendar or the listener and returns the builder for chaining. build creates the dialog but
 * does not show it.
 */
package com.alririo.jc.ui.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;

import com.alririo.jc.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class TimePickerBuilder {

    private Calendar calendar;

    /**
     * When no listener is set, the dialog is built with a null listener.
     */
    TimePickerDialog.OnTimeSetListener listener;

    public TimePickerBuilder() {
        this.calendar = Calendar.getInstance();
    }

    public TimePickerDialog build(Context context) {
        // HOUR_OF_DAY gives 0 to 23, and the 12- or 24-hour display follows the device's time
        // format setting for this context.
        return new TimePickerDialog(context, this.listener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), DateFormat.is24HourFormat(context));
    }

    public TimePickerBuilder setCalendar(Calendar calendar) {
        this.calendar = calendar;
        return this;
    }

    public TimePickerBuilder setDate(Date date) {
        this.calendar = DateUtil.toCalendar(date);
        return this;
    }

    public TimePickerBuilder setListener(TimePickerDialog.OnTimeSetListener listener) {
        this.listener = listener;
        return this;
    }
}
