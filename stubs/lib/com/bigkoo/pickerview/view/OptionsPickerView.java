// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): up to three option columns, linked (each column lists the items under the one picked left of it) or not.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library, where the columns are its own wheel views and the public constructor takes a
 * PickerOptions, this stub draws up to three NumberPicker columns and is built only through
 * PickerOptions.buildOptions with a context and a confirm listener.
 */
public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener selectListener;
    OnOptionsSelectChangeListener changeListener;
    int initialOption1;
    int initialOption2;
    private final NumberPicker[] pickers = new NumberPicker[3];
    private List<List<T>> linked2;
    private List<List<List<T>>> linked3;
    private boolean linked;

    OptionsPickerView(Context context, OnOptionsSelectListener selectListener) {
        super(context);
        this.selectListener = selectListener;
        for (int i = 0; i < pickers.length; i++) {
            final NumberPicker picker = new NumberPicker(context);
            picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            final int column = i;
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker numberPicker, int oldVal, int newVal) {
                    if (linked) {
                        refreshColumns(column);
                    }
                    if (changeListener != null) {
                        changeListener.onOptionsSelectChanged(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue());
                    }
                }
            });
            pickers[i] = picker;
            columns.addView(picker, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    private static String text(Object item) {
        return item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
    }

    private static void fill(NumberPicker picker, List<?> items) {
        picker.setVisibility(items == null ? View.GONE : View.VISIBLE);
        int count = items != null ? items.size() : 0;
        String[] texts = new String[Math.max(count, 1)];
        texts[0] = "";
        for (int i = 0; i < count; i++) {
            texts[i] = text(items.get(i));
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setWrapSelectorWheel(false);
    }

    private static <E> E at(List<E> list, int index) {
        return list != null && index >= 0 && index < list.size() ? list.get(index) : null;
    }

    /**
     * Fills the columns right of the one changed with the items under the picked ones.
     */
    private void refreshColumns(int changedColumn) {
        if (changedColumn < 1) {
            fill(pickers[1], linked2 != null ? at(linked2, pickers[0].getValue()) : null);
        }
        if (changedColumn < 2) {
            List<List<T>> under = linked3 != null ? at(linked3, pickers[0].getValue()) : null;
            fill(pickers[2], linked3 != null ? (under != null ? at(under, pickers[1].getValue()) : new ArrayList<T>()) : null);
        }
    }

    /**
     * Linked columns: options2 lists the items under each of options1, options3 those under each
     * of options2.
     */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.linked = true;
        this.linked2 = options2;
        this.linked3 = options3;
        fill(pickers[0], options1);
        refreshColumns(0);
        setSelectOptions(initialOption1, initialOption2, 0);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    /**
     * Columns that do not depend on each other; a null list hides its column.
     */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        this.linked = false;
        fill(pickers[0], options1);
        fill(pickers[1], options2);
        fill(pickers[2], options3);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        initialOption1 = option1;
        initialOption2 = option2;
        pickers[0].setValue(option1);
        if (linked) {
            refreshColumns(0);
        }
        pickers[1].setValue(option2);
        if (linked) {
            refreshColumns(1);
        }
        pickers[2].setValue(option3);
    }

    @Override
    protected void returnData(View v) {
        if (selectListener != null) {
            selectListener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue(), v);
        }
    }
}
