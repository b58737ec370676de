/*
 * Date range picker view that holds an inclusive pair of dates, first at 00:00:00.000 and last at
 * 23:59:59.999, for one of six range modes. The reset method builds a fresh range around a chosen
 * day for the current mode, move shifts an existing range by one unit, and the Period mode lets
 * each end be picked on its own. Every change then refreshes the labels through showText and
 * reports both dates to the optional ChangeListener. The constructor must look up all child views
 * before setRangeVariants runs, because reset touches them.
 */
package com.alririo.jc.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alririo.jc.R;
import com.alririo.jc.ui.dialog.DatePickerBuilder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Range extends LinearLayout {
    public enum RangeVariants {
        Day, Week, Month, Year, Period, All
    }

    /**
     * Receives both inclusive bounds after every change to the range, whether from arrows, pickers
     * or setRangeVariants.
     */
    public interface ChangeListener {
        void changed(Date firstDate, Date lastDate);
    }

    private ChangeListener mListener;
    /**
     * Starts as Day, so a freshly built view covers today until told otherwise.
     */
    private RangeVariants mRangeVariants = RangeVariants.Day;
    /**
     * Inclusive lower bound, always set to the start of a day except in All mode.
     */
    private Date mFirstDate;
    /**
     * Inclusive upper bound, always set to the last millisecond of a day except in All mode.
     */
    private Date mLastDate;

    private View vOne;
    private View vTwo;
    private TextView tvText;
    private TextView tvTwo1;
    private TextView tvTwo2;

    public Range(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_range, this);

        // The left and right arrows step the range back or forward by one unit of the current
        // mode.
        findViewById(R.id.range_left).setOnClickListener(v -> back());

        findViewById(R.id.range_right).setOnClickListener(v -> next());

        // Picking a day in the single-label mode rebuilds the whole range around that day for the
        // current mode, so in Week mode the picked day selects its whole week.
        findViewById(R.id.range_text).setOnClickListener(v -> new DatePickerBuilder()
                .setDate(mFirstDate)
                .setListener((view, year, month, dayOfMonth) -> reset(mRangeVariants, year, month, dayOfMonth))
                .build(getContext())
                .show());

        vOne = findViewById(R.id.range_one);
        vTwo = findViewById(R.id.range_two);
        tvText = findViewById(R.id.range_text);
        tvTwo1 = findViewById(R.id.range_two_t1);
        tvTwo2 = findViewById(R.id.range_two_t2);

        // In Period mode each end is picked separately; this one sets only the start, at midnight,
        // and leaves the mode and the end date unchanged, so no check keeps the start before the
        // end.
        tvTwo1.setOnClickListener(v -> new DatePickerBuilder()
                .setDate(mFirstDate)
                .setListener((view, year, month, dayOfMonth) -> {
                    Calendar first = Calendar.getInstance();
                    first.set(Calendar.YEAR, year);
                    first.set(Calendar.MONTH, month);
                    first.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    first.set(Calendar.HOUR_OF_DAY, 0);
                    first.set(Calendar.MINUTE, 0);
                    first.set(Calendar.SECOND, 0);
                    first.set(Calendar.MILLISECOND, 0);
                    setFirstDate(first.getTime());

                    showText();

                    if (mListener != null)
                        mListener.changed(mFirstDate, mLastDate);
                })
                .build(getContext())
                .show());

        // Sets only the end of the period, at the last millisecond of the chosen day so that day
        // is fully included.
        tvTwo2.setOnClickListener(v -> new DatePickerBuilder()
                .setDate(mLastDate)
                .setListener((view, year, month, dayOfMonth) -> {
                    Calendar last = Calendar.getInstance();
                    last.set(Calendar.YEAR, year);
                    last.set(Calendar.MONTH, month);
                    last.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    last.set(Calendar.HOUR_OF_DAY, 23);
                    last.set(Calendar.MINUTE, 59);
                    last.set(Calendar.SECOND, 59);
                    last.set(Calendar.MILLISECOND, 999);
                    setLastDate(last.getTime());

                    showText();

                    if (mListener != null)
                        mListener.changed(mFirstDate, mLastDate);
                })
                .build(getContext())
                .show());

        // Must run after the child views are assigned above, since reset calls hideView and
        // showText on them.
        setRangeVariants(mRangeVariants);
    }

    private void back() {
        move(mRangeVariants, -1);
    }

    /**
     * Day through Year share the single-label row, Period shows the two-date row, and All hides
     * both.
     */
    private void hideView(RangeVariants rangeVariants) {
        switch (rangeVariants) {
            case Day:
            case Week:
            case Month:
            case Year:
                vOne.setVisibility(VISIBLE);
                vTwo.setVisibility(GONE);
                break;
            case Period:
                vOne.setVisibility(GONE);
                vTwo.setVisibility(VISIBLE);
                break;
            case All:
                vOne.setVisibility(GONE);
                vTwo.setVisibility(GONE);
                break;
        }
    }

    /**
     * Shifts both bounds by the same amount of the given unit; Period and All have no case, so
     * their dates stay as they are while the labels are redrawn and the listener is still called.
     */
    private void move(RangeVariants rangeVariants, int value) {
        Calendar first = Calendar.getInstance();
        first.setTime(mFirstDate);
        Calendar last = Calendar.getInstance();
        last.setTime(mLastDate);

        switch (rangeVariants) {
            case Week:
                first.add(Calendar.WEEK_OF_YEAR, value);
                last.add(Calendar.WEEK_OF_YEAR, value);
                break;
            case Month:
                first.add(Calendar.MONTH, value);
                last.add(Calendar.MONTH, value);

                // Adding a month clamps the day, so an end on day 31 moved into a 30-day month
                // lands on day 30, but an end on day 28 moved out of a 28-day month stays on 28;
                // this line pushes it to the real last day.
                last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
                break;
            case Year:
                first.add(Calendar.YEAR, value);
                last.add(Calendar.YEAR, value);
                break;
            case Day:
                first.add(Calendar.DAY_OF_MONTH, value);
                last.add(Calendar.DAY_OF_MONTH, value);
                break;
        }
        setFirstDate(first.getTime());
        setLastDate(last.getTime());

        showText();

        if (mListener != null)
            mListener.changed(mFirstDate, mLastDate);
    }

    private void next() {
        move(mRangeVariants, 1);
    }

    /**
     * Builds a one-day range on the given day first, then widens it by mode; mRangeVariants is
     * assigned first because the switch, hideView and showText all read the field.
     */
    private void reset(RangeVariants rangeVariants, int year, int month, int day) {
        mRangeVariants = rangeVariants;

        Calendar first = Calendar.getInstance();
        first.set(Calendar.YEAR, year);
        first.set(Calendar.MONTH, month);
        first.set(Calendar.DAY_OF_MONTH, day);
        first.set(Calendar.HOUR_OF_DAY, 0);
        first.set(Calendar.MINUTE, 0);
        first.set(Calendar.SECOND, 0);
        first.set(Calendar.MILLISECOND, 0);
        Calendar last = Calendar.getInstance();
        last.set(Calendar.YEAR, year);
        last.set(Calendar.MONTH, month);
        last.set(Calendar.DAY_OF_MONTH, day);
        last.set(Calendar.HOUR_OF_DAY, 23);
        last.set(Calendar.MINUTE, 59);
        last.set(Calendar.SECOND, 59);
        last.set(Calendar.MILLISECOND, 999);

        switch (mRangeVariants) {
            case Day:
                break;
            case Week: {
                // Both ends move to the locale's first day of the same week, then the end moves
                // six days on, giving seven whole days; for a Wednesday with Monday first, the
                // range is Monday 00:00 to Sunday 23:59:59.999. Reading a field first resolves the
                // picked day, so the week set below is its week and not the one computed for today.
                first.get(Calendar.DAY_OF_WEEK);
                last.get(Calendar.DAY_OF_WEEK);
                first.set(Calendar.DAY_OF_WEEK, first.getFirstDayOfWeek());
                last.set(Calendar.DAY_OF_WEEK, last.getFirstDayOfWeek());
                last.add(Calendar.DAY_OF_WEEK, 6);
            }
            break;
            case Month: {
                first.set(Calendar.DAY_OF_MONTH, 1);
                last.set(Calendar.DAY_OF_MONTH, last.getActualMaximum(Calendar.DAY_OF_MONTH));
            }
            break;
            case Year: {
                first.set(Calendar.DAY_OF_YEAR, 1);
                // getActualMaximum gives 365 or 366, so leap years still end on the last day of
                // the year.
                last.set(Calendar.DAY_OF_YEAR, last.getActualMaximum(Calendar.DAY_OF_YEAR));
            }
            break;
            case Period:
                break;
            case All: {
                // All mode uses the smallest and largest representable dates so any stored date
                // falls inside the range.
                first.setTime(new Date(Long.MIN_VALUE));
                last.setTime(new Date(Long.MAX_VALUE));
            }
            break;
        }
        setFirstDate(first.getTime());
        setLastDate(last.getTime());

        hideView(mRangeVariants);

        showText();

        if (mListener != null)
            mListener.changed(mFirstDate, mLastDate);
    }

    private void setFirstDate(Date firstDate) {
        mFirstDate = firstDate;
    }

    private void setLastDate(Date lastDate) {
        mLastDate = lastDate;
    }

    /**
     * Builds the label text for the current mode; tvText and tvTwo1 both get the first string,
     * tvTwo2 gets the end date in Period mode and is otherwise blank.
     */
    private void showText() {
        String one = "";
        String two = "";
        String three = "";

        switch (mRangeVariants) {
            case Day:
                one = new SimpleDateFormat("EE, dd MMM yyyy").format(mFirstDate);
                break;
            case Week: {
                String start = new SimpleDateFormat("dd").format(mFirstDate);
                // A week within one month shows only the start day before the full end date; the
                // start gains its month abbreviation when the week crosses months, and its year
                // when the week also crosses years.
                if (mFirstDate.getMonth() != mLastDate.getMonth())
                    start += " " + new SimpleDateFormat("MMM").format(mFirstDate);
                if (mFirstDate.getYear() != mLastDate.getYear())
                    start += " " + new SimpleDateFormat("yyy").format(mFirstDate);

                three = new SimpleDateFormat("dd MMM yyyy").format(mLastDate);
                one = String.format("%s - %s", start, three);
            }
            break;
            case Month: {
                one = new SimpleDateFormat("MMMM yyyy").format(mFirstDate);
            }
            break;
            case Year: {
                one = new SimpleDateFormat("yyyy").format(mFirstDate);
            }
            break;
            case Period: {
                SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");

                one = sdf.format(mFirstDate);
                two = sdf.format(mLastDate);
            }
            break;
            case All: {
                one = "-";
            }
            break;
        }

        tvText.setText(one);
        tvTwo1.setText(one);
        tvTwo2.setText(two);
    }

    public Date getFirstDate() {
        return mFirstDate;
    }

    public Date getLastDate() {
        return mLastDate;
    }

    public RangeVariants getRangeVariants() {
        return mRangeVariants;
    }

    public void setChangeListener(ChangeListener listener) {
        mListener = listener;
    }

    /**
     * Resets the range to the given mode around the current day, as used at construction.
     */
    public void setRangeVariants(RangeVariants rangeVariants) {
        Calendar calendar = Calendar.getInstance();
        reset(rangeVariants, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }
}
