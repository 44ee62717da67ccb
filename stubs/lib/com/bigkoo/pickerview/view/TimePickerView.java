// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): year/month/day/hour/minute/second columns (those the type shows), within a date range.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener selectListener;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];
    private Calendar start;
    private Calendar end;

    TimePickerView(Context context, OnTimeSelectListener selectListener, boolean[] type,
                   Calendar date, Calendar start, Calendar end) {
        super(context);
        this.selectListener = selectListener;
        this.start = start;
        this.end = end;
        Calendar selected = date != null ? date : Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            final NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // A null type shows all six columns in this stub, while Android-PickerView's options
            // default to year, month and day only; the builder passes null here when setType is
            // never called.
            picker.setVisibility(type == null || (i < type.length && type[i]) ? View.VISIBLE : View.GONE);
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    updateRanges();
                }
            });
            pickers[i] = picker;
            columns.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        pickers[0].setMinValue(start != null ? start.get(Calendar.YEAR) : 1900);
        pickers[0].setMaxValue(end != null ? end.get(Calendar.YEAR) : 2100);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i > 0) {
                updateRanges();
            }
            int value = selected.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
            pickers[i].setValue(value);
        }
        updateRanges();
    }

    /**
     * Each column's range, from the columns left of it and the date range.
     */
    private void updateRanges() {
        Calendar calendar = picked();
        boolean atStart = start != null;
        boolean atEnd = end != null;
        for (int i = 1; i < FIELDS.length; i++) {
            int field = FIELDS[i];
            int offset = field == Calendar.MONTH ? 1 : 0;
            atStart = atStart && pickers[i - 1].getValue() == start.get(FIELDS[i - 1]) + (FIELDS[i - 1] == Calendar.MONTH ? 1 : 0);
            atEnd = atEnd && pickers[i - 1].getValue() == end.get(FIELDS[i - 1]) + (FIELDS[i - 1] == Calendar.MONTH ? 1 : 0);
            int min = atStart ? start.get(field) + offset : calendar.getActualMinimum(field) + offset;
            int max = atEnd ? end.get(field) + offset : calendar.getActualMaximum(field) + offset;
            pickers[i].setMinValue(min);
            pickers[i].setMaxValue(Math.max(min, max));
        }
    }

    private Calendar picked() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, pickers[0].getValue());
        calendar.set(Calendar.MONTH, Math.max(pickers[1].getValue() - 1, 0));
        calendar.set(Calendar.DAY_OF_MONTH, Math.max(Math.min(pickers[2].getValue(),
                calendar.getActualMaximum(Calendar.DAY_OF_MONTH)), 1));
        calendar.set(Calendar.HOUR_OF_DAY, pickers[3].getValue());
        calendar.set(Calendar.MINUTE, pickers[4].getValue());
        calendar.set(Calendar.SECOND, pickers[5].getValue());
        return calendar;
    }

    @Override
    protected void returnData(View v) {
        if (selectListener != null) {
            selectListener.onTimeSelect(picked().getTime(), v);
        }
    }
}
