/*
 * Fluent builder for a date picker dialog. It starts at the current date, and each setter replaces
 * the calendar or the listener and returns the builder for chaining. build creates the dialog but
 * does not show it.
 */
package com.alririo.jc.ui.dialog;

import android.app.DatePickerDialog;
import android.content.Context;

import com.alririo.jc.util.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class DatePickerBuilder {

    private Calendar calendar;

    /**
     * When no listener is set, the dialog is built with a null listener.
     */
    DatePickerDialog.OnDateSetListener listener;

    public DatePickerBuilder() {
        this.calendar = Calendar.getInstance();
    }

    public DatePickerDialog build(Context context) {
        // Calendar.MONTH is zero-based, which is the same convention DatePickerDialog expects, so
        // no adjustment is made.
        return new DatePickerDialog(context, this.listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public DatePickerBuilder setCalendar(Calendar calendar) {
        this.calendar = calendar;
        return this;
    }

    public DatePickerBuilder setDate(Date date) {
        this.calendar = DateUtil.toCalendar(date);
        return this;
    }

    public DatePickerBuilder setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
        return this;
    }
}
