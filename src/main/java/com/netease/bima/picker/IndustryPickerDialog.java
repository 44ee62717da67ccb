/*
 * Builds an OptionsPickerView inside the dialog's own FrameLayout, fills it from the three
 * parallel lists that SelectAreaDialog.loadAreaData fills, and shows the picker during
 * construction. The select listener turns the chosen indexes back into names and wraps them as
 * Url, Title and FilePath. When the picker is dismissed, this dialog closes as well.
 */
package com.netease.bima.picker;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.BasePickerView;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.netease.bima.dialog.SelectAreaDialog;
import com.netease.bima.media.FilePath;
import com.netease.bima.media.Title;
import com.netease.bima.media.Url;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place (province, city, district of assets/chinese_area.json, read as SelectAreaDialog
 * reads it) at the bottom of the screen; confirming hands the three, in order, to the callback.
 */
public class IndustryPickerDialog extends Dialog {

    /**
     * These lists run parallel to the wheels: cities.get(p) holds the cities of provinces.get(p),
     * and districts.get(p).get(c) holds the districts of that city.
     */
    private final List<SelectAreaDialog.ProvinceItem> provinces = new ArrayList<>();
    private final List<ArrayList<String>> cities = new ArrayList<>();
    private final List<ArrayList<ArrayList<String>>> districts = new ArrayList<>();
    /**
     * Null until setPickerCallback is called; a selection made without a callback does nothing.
     */
    private IndustryPickerCallback pickerCallback;

    public IndustryPickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fills the three lists in place; they must be filled before setPicker below.
        SelectAreaDialog.loadAreaData(context, provinces, cities, districts);
        FrameLayout container = new FrameLayout(context);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // setDecorView puts the picker into container instead of the activity's decor view, so it
        // appears inside this dialog.
        OptionsPickerView picker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // With an empty province list, options1 0 is not below size 0, so nothing is
                // reported and no index throws.
                if (pickerCallback != null && options1 < provinces.size()) {
                    // a city without districts has the one district "" (see loadAreaData)
                    String district = districts.get(options1).get(options2).get(options3);
                    // Example: indexes 0, 1, 0 give the name of provinces[0], then cities[0][1],
                    // then districts[0][1][0], or null when that district is "".
                    pickerCallback.onPicked(new Url(provinces.get(options1).getName()), new Title(cities.get(options1).get(options2)),
                            TextUtils.isEmpty(district) ? null : new FilePath(district), null);
                }
            }
        }).setDecorView(container).build();
        picker.setPicker(provinces, cities, districts);
        // Confirming or cancelling dismisses the picker, and this closes the dialog too.
        picker.setOnDismissListener(new BasePickerView.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                dismiss();
            }
        });
        picker.show();
        // Only the window is sized here; the dialog itself appears when the caller shows it.
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Can be set after construction, since the listener reads this field at each selection.
     */
    public void setPickerCallback(IndustryPickerCallback pickerCallback) {
        this.pickerCallback = pickerCallback;
    }
}
