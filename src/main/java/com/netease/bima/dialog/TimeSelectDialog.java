/*
 * Shows a date and time wheel picker bounded by a start and an end Calendar, opened at a given
 * Calendar, and passes the chosen Date to a listener. newInstance stores every setting on fields
 * that createPickerView reads when it builds the picker. The type array goes straight to setType,
 * which decides which columns appear.
 */
package com.netease.bima.dialog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.Date;

public class TimeSelectDialog extends SelectBaseDialog {

    private Calendar startDate;
    private Calendar endDate;
    private Calendar currentDate;
    private boolean[] type;
    private OnTimeSelectedListener listener;

    public static TimeSelectDialog newInstance(Calendar startDate, Calendar endDate, Calendar currentDate, boolean[] type, OnTimeSelectedListener listener) {
        TimeSelectDialog dialog = new TimeSelectDialog();
        dialog.startDate = startDate;
        dialog.endDate = endDate;
        dialog.currentDate = currentDate;
        dialog.type = type;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected com.bigkoo.pickerview.view.BasePickerView createPickerView(ViewGroup container) {
        return new com.bigkoo.pickerview.builder.TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                if (listener != null) {
                    listener.onTimeSelected(date);
                }
            }
        }).setType(type).setLabel("", "", "", "", "", "")
                .setTextColorCenter(Color.DKGRAY)
                .setContentTextSize(20)
                .setDate(currentDate)
                .setRangDate(startDate, endDate)
                .setDecorView(container)
                .setOutSideColor(Color.parseColor("#00000000"))
                .setOutSideCancelable(true)
                .build();
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(Date date);
    }
}
