package com.netease.bima.ui.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.bima.ui.activity.vm.EditBimaActivityVM;

import im.yixin.util.KeyboardUtil;

/**
 * Screen for editing this value. Leaving through the toolbar back action saves the field's current
 * text instead of discarding it.
 */
public class EditBimaActivity extends EditBimaActivityVM implements View.OnClickListener {

    @BindView(R.id.bima_ed)
    public EditText bimaEt;
    @BindView(R.id.bima_clear)
    public View clear;

    public static void launch(Context context) {
        Intent intent = new Intent(context, EditBimaActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bima);
        initToolBar();
        ButterKnife.bind(this);
        bindListeners();
        // The field always starts empty. The stored value is not prefilled, so backing out right
        // away saves an empty string.
        bimaEt.setText("");
        // The keyboard request is deferred 200 ms past onCreate so it runs after the field has
        // been attached and laid out.
        bimaEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(bimaEt);
            }
        }, 200L);
    }

    private void initToolBar() {
        ToolbarOptions options = new ToolbarOptions();
        options.title = getString(R.string.set_bima_title);
        options.rightText = getString(R.string.save);
        initTitleBar(R.id.tool_bar, options);
    }

    @Override
    protected void onTitleBack() {
        // Whatever the field holds is saved, including an empty string.
        saveBima();
    }

    private void bindListeners() {
        clear.setOnClickListener(this);
        bimaEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String markNameStr = editable.toString();
                // Whitespace-only input counts as empty. It hides the clear button and the title,
                // and skips truncation.
                if (TextUtils.isEmpty(markNameStr.trim())) {
                    markNameStr = "";
                }
                clear.setVisibility(TextUtils.isEmpty(markNameStr) ? View.GONE : View.VISIBLE);
                setTitleVisible(!TextUtils.isEmpty(markNameStr));
                // Input is limited to 20 characters
                if (markNameStr.length() > 20) {
                    markNameStr = markNameStr.substring(0, 20);
                    // setText fires afterTextChanged again. On that pass the length is exactly 20,
                    // so it does not loop.
                    bimaEt.setText(markNameStr);
                    // setText moves the cursor, so it is put back at the end of the truncated
                    // text.
                    bimaEt.setSelection(markNameStr.length());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bima_clear:
                bimaEt.setText("");
                break;
        }
    }

    private void saveBima() {
        String bima = bimaEt.getText().toString();
        setBima(bima);
    }
}
