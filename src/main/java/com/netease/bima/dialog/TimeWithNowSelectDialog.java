/*
 * Offers a two-column year and month picker running from the start date's year through the current
 * month, with a final row labelled by the to_now string resource. Choosing a real year and month
 * yields a Date through onTimeSelected; choosing the final row calls onNowSelected instead. The
 * starting position is either that final row or endDate's year and month, depending on
 * selectLatest.
 */
package com.netease.bima.dialog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.common.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimeWithNowSelectDialog extends SelectBaseDialog {

    private Calendar startDate;
    private Calendar endDate;
    private TimeWithNowSelectListener listener;
    private boolean selectLatest;

    public static TimeWithNowSelectDialog newInstance(Calendar startDate, Calendar endDate, boolean selectLatest, TimeWithNowSelectListener listener) {
        TimeWithNowSelectDialog dialog = new TimeWithNowSelectDialog();
        dialog.startDate = startDate;
        dialog.endDate = endDate;
        dialog.listener = listener;
        dialog.selectLatest = selectLatest;
        return dialog;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected com.bigkoo.pickerview.view.BasePickerView createPickerView(ViewGroup container) {
        final ArrayList<String> years = new ArrayList<>();
        final ArrayList<List<String>> months = new ArrayList<>();
        // One shared list of "1" to "12" is reused for every full past year; nothing changes it
        // after this loop.
        List<String> eachYearMonths = new ArrayList<>();
        for (int month = 1; month <= 12; month++) {
            eachYearMonths.add("" + month);
        }

        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        int startYear = startDate.get(Calendar.YEAR);
        // Example: start year Y and current year Y+1, now in its third month, give row Y with
        // months 1 to 12 and row Y+1 with months 1 to 3.
        for (int year = startYear; year <= nowYear; year++) {
            years.add("" + year);
            if (year < nowYear) {
                months.add(eachYearMonths);
            } else {
                List<String> nowYearMonths = new ArrayList<>();
                for (int m = 0; m <= now.get(Calendar.MONTH); m++) {
                    nowYearMonths.add("" + (m + 1));
                }
                months.add(nowYearMonths);
            }
        }

        // The extra row gets one empty month entry so the second column has something to show when
        // it is chosen. Its index is years.size() - 1.
        years.add(getResources().getString(R.string.to_now));
        List<String> nowMonths = new ArrayList<>();
        nowMonths.add("");
        months.add(nowMonths);

        int defaultSelectYear, defaultSelectMonth;
        if (selectLatest) {
            defaultSelectYear = years.size() - 1;
            defaultSelectMonth = 0;
        } else {
            // The row index is the year offset from startYear, and Calendar.MONTH is 0-based,
            // which matches the month list whose first entry is "1". Example: start year Y and an
            // end date in month index 4 of Y+1 select row 1, entry "5".
            defaultSelectYear = endDate.get(Calendar.YEAR) - startYear;
            defaultSelectMonth = endDate.get(Calendar.MONTH);
        }
        com.bigkoo.pickerview.view.OptionsPickerView pickerView = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(getActivity(), new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (listener != null) {
                    // Every row before the last is a real year; the last row is the extra one
                    // added above.
                    if (options1 < years.size() - 1) {
                        // The day and time of day come from the current moment. Only year and
                        // month are replaced, and the day is kept within the chosen month.
                        Calendar calendar = Calendar.getInstance();
                        int day = calendar.get(Calendar.DAY_OF_MONTH);
                        // The day is set to 1 before the year and month change, so a lenient
                        // Calendar cannot roll a 31st into the following month when the new month
                        // is shorter.
                        calendar.set(Calendar.DAY_OF_MONTH, 1);
                        calendar.set(Calendar.YEAR, Integer.valueOf(years.get(options1)));
                        // The month text is 1-based, so 1 is subtracted to get the Calendar.MONTH
                        // value.
                        calendar.set(Calendar.MONTH, Integer.valueOf(months.get(options1).get(options2)) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
                        listener.onTimeSelected(calendar.getTime());
                    } else {
                        listener.onNowSelected();
                    }
                }
            }
        })
                .setTitleText("")
                .setSelectOptions(defaultSelectYear, defaultSelectMonth)
                .setTextColorCenter(Color.DKGRAY)
                .setContentTextSize(20)
                .setDecorView(container)
                .setOutSideColor(0)
                .setOutSideCancelable(true)
                .setOptionsSelectChangeListener(new com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {

                    }
                }).build();
        // Only two lists are passed, so the picker shows two linked columns, and the month column
        // follows the chosen year row.
        pickerView.setPicker(years, months);
        return pickerView;
    }

    public interface TimeWithNowSelectListener {
        void onTimeSelected(Date date);

        void onNowSelected();
    }
}
