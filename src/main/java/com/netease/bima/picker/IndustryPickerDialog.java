package com.netease.bima.picker;

import android.app.Dialog;
import android.content.Context;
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
import com.netease.bima.media.Title;
import com.netease.bima.media.Url;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks an industry and its field (assets/industry.json: [{"a": industry, "b": [fields]}]) at the
 * bottom of the screen; confirming hands both to the callback.
 */
public class IndustryPickerDialog extends Dialog {

    private final List<String> industries = new ArrayList<>();
    private final List<List<String>> fields = new ArrayList<>();
    private IndustryPickerCallback pickerCallback;

    public IndustryPickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadIndustries(context);
        FrameLayout container = new FrameLayout(context);
        setContentView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        OptionsPickerView<String> picker = new OptionsPickerBuilder(context, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                if (pickerCallback != null && options1 < industries.size()) {
                    List<String> under = fields.get(options1);
                    pickerCallback.onPicked(new Url(industries.get(options1)),
                            options2 < under.size() ? new Title(under.get(options2)) : null, null, null);
                }
            }
        }).setDecorView(container).build();
        picker.setPicker(industries, fields);
        picker.setOnDismissListener(new BasePickerView.OnDismissListener() {
            @Override
            public void onDismiss(Object o) {
                dismiss();
            }
        });
        picker.show();
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setPickerCallback(IndustryPickerCallback pickerCallback) {
        this.pickerCallback = pickerCallback;
    }

    private void loadIndustries(Context context) {
        try {
            JSONArray data = new JSONArray(SelectAreaDialog.readAssetFile(context, "industry.json"));
            for (int i = 0; i < data.length(); i++) {
                JSONObject industry = data.getJSONObject(i);
                industries.add(industry.getString("a"));
                List<String> under = new ArrayList<>();
                JSONArray names = industry.optJSONArray("b");
                for (int j = 0; names != null && j < names.length(); j++) {
                    under.add(names.getString(j));
                }
                fields.add(under);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
