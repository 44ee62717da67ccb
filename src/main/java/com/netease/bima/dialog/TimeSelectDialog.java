package com.netease.bima.dialog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.pickerview.d.g;

import java.util.Calendar;
import java.util.Date;

public class TimeSelectDialog extends SelectBaseDialog {

    private Calendar startDate;
    private Calendar endDate;
    private Calendar currentDate;
    private boolean[] type;
    private OnTimeSelectedListener listener;

    /**
     * All arguments are stored as given, not copied. The picker is built from them when
     * createPickerView runs, so later changes before that are seen.
     */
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
    protected com.bigkoo.pickerview.f.a_2 createPickerView(ViewGroup container) {
        return new com.bigkoo.pickerview.b.b_2(getActivity(), new g() {
            @Override
            public void a(Date date, View v) {
                // With no listener, a selection is ignored.
                if (listener != null) {
                    listener.onTimeSelected(date);
                }
            }
        }).a(type).a("", "", "", "", "", "")
                .b(Color.DKGRAY)
                .a(20)
                .a(currentDate)
                .a(startDate, endDate)
                .a(container)
                .c(Color.parseColor("#00000000"))
                .a(true)
                .a();
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(Date date);
    }
}
