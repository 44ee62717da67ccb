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


    /**
     * Options are stored as given, not copied. The listener receives an index into options, not
     * the string.
     */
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
    protected com.bigkoo.pickerview.f.a_2 createPickerView(ViewGroup container) {
        // A null list shows an empty picker.
        if (options == null) options = new ArrayList<>();
        com.bigkoo.pickerview.f.b_2 container1 = new com.bigkoo.pickerview.b.a_2(getActivity(), new com.bigkoo.pickerview.d.e() {
            @Override
            public void a(int options1, int option2, int options3, View v) {
                if (listener != null) {
                    listener.onSelected(options1);
                }
            }
        }).a(new com.bigkoo.pickerview.d.d() {
            @Override
            public void a(int options1, int options2, int options3) {

            }
        }).a(false).a(container).a(Color.parseColor("#00000000")).b(true).a();
        container1.b(options, null, null);
        // indexOf returns -1 when selectedOption is null or not in the list. The picker then
        // starts on the first option.
        int p = options.indexOf(selectedOption);
        container1.a(p == -1 || p >= options.size() ? 0 : p, 0, 0);
        return container1;
    }

    public interface OnOptionSelectedListener {
        void onSelected(int index);
    }
}
