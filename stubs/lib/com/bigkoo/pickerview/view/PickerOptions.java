// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): the settings a builder gathers for its picker.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {

    public OnOptionsSelectChangeListener changeListener;
    public String title;
    public int titleColor;
    public int option1;
    public int option2;
    public int textColorCenter;
    public int textSize;
    public ViewGroup decorView;
    public Integer outSideColor;
    public boolean outSideCancelable = true;
    public boolean[] type;
    public Calendar date;
    public Calendar start;
    public Calendar end;

    private void apply(BasePickerView view) {
        view.setTitleText(title);
        if (titleColor != 0) {
            view.setTitleColor(titleColor);
        }
        view.setDecorView(decorView);
        if (outSideColor != null) {
            view.setOutSideColor(outSideColor);
        }
        view.setOutSideCancelable(outSideCancelable);
        for (int i = 0; i < view.columns.getChildCount(); i++) {
            android.widget.NumberPicker column = (android.widget.NumberPicker) view.columns.getChildAt(i);
            if (textColorCenter != 0) {
                column.setTextColor(textColorCenter);
            }
            if (textSize > 0) {
                column.setTextSize(textSize * context(view).getResources().getDisplayMetrics().scaledDensity);
            }
        }
    }

    private static Context context(BasePickerView view) {
        return view.context;
    }

    /**
     * Unlike the library, where OptionsPickerBuilder.build() and TimePickerBuilder.build() make
     * the pickers, this stub has PickerOptions build them itself.
     */
    public <T> OptionsPickerView<T> buildOptions(Context context, OnOptionsSelectListener listener) {
        OptionsPickerView<T> view = new OptionsPickerView<>(context, listener);
        view.changeListener = changeListener;
        view.initialOption1 = option1;
        view.initialOption2 = option2;
        apply(view);
        return view;
    }

    public TimePickerView buildTime(Context context, OnTimeSelectListener listener) {
        TimePickerView view = new TimePickerView(context, listener, type, date, start, end);
        apply(view);
        return view;
    }
}
