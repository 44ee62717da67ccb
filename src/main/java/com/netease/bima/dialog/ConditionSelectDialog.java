/*
 * Offers a one-column wheel picker over a list of option strings, preselects a given option and
 * reports the chosen index to a listener. newInstance stores the options, the listener and the
 * preselected value on fields that createPickerView reads.
 */
package com.netease.bima.dialog;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ConditionSelectDialog extends SelectBaseDialog {
    private OnOptionSelectedListener listener;
    private List<String> options = new ArrayList<>();
    private String selectedOption;


    public static ConditionSelectDialog newInstance(List<String> options, OnOptionSelectedListener listener, String selectedOption) {
        ConditionSelectDialog dialog = new ConditionSelectDialog();
        dialog.options = options;
        dialog.listener = listener;
        dialog.selectedOption = selectedOption;
        return dialog;
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected com.bigkoo.pickerview.view.BasePickerView createPickerView(ViewGroup container) {
        // A null option list is replaced by an empty one, so setNPicker and indexOf below always
        // have a list.
        if (options == null) options = new ArrayList<>();
        com.bigkoo.pickerview.view.OptionsPickerView container1 = new com.bigkoo.pickerview.builder.OptionsPickerBuilder(getActivity(), new com.bigkoo.pickerview.listener.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                if (listener != null) {
                    // Only the first-column index is passed on, because setNPicker receives nulls
                    // for the other two columns.
                    listener.onSelected(options1);
                }
            }
        }).setOptionsSelectChangeListener(new com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {

            }
        }).isDialog(false).setDecorView(container).setOutSideColor(Color.parseColor("#00000000")).setOutSideCancelable(true).build();
        container1.setNPicker(options, null, null);
        // indexOf returns -1 when selectedOption is null or absent, and that maps to index 0.
        // Example: options [A, B, C] with "B" selects index 1.
        int p = options.indexOf(selectedOption);
        container1.setSelectOptions(p == -1 || p >= options.size() ? 0 : p, 0, 0);
        return container1;
    }

    public interface OnOptionSelectedListener {
        void onSelected(int index);
    }
}
