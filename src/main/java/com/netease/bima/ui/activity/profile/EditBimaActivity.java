/*
 * Lets the user type an id in one text field and hands that text to setBima, from the view-model
 * base class, whenever onTitleBack fires. onCreate inflates the layout, builds the title bar,
 * binds the views with ButterKnife, wires the listeners, and then opens the soft keyboard a moment
 * later. A text watcher keeps the clear button and the title in step with whether the field holds
 * non-blank text, and cuts longer input down to its first 20 characters.
 */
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
 * Screen for setting the Bima id, opened only while none is set. The title bar's right action
 * (save) sends the field's text; back leaves without saving.
 */
public class EditBimaActivity extends EditBimaActivityVM implements View.OnClickListener {

    @BindView(R.id.bima_ed)
    public EditText bimaEt;
    @BindView(R.id.bima_clear)
    public View clear;

    /**
     * Starts the screen with no extras, so nothing is passed in.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, EditBimaActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bima);
        initToolBar();
        // Binding must come after setContentView, because the generated binding looks the views up
        // in the inflated layout. bindListeners runs next because it needs bimaEt and clear to be
        // set.
        ButterKnife.bind(this);
        bindListeners();
        // The field starts empty: the screen is opened only while no id is set.
        bimaEt.setText("");
        // Showing the keyboard is posted to the field's own queue 200 ms later, so it runs after
        // onCreate has returned.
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

    /**
     * Every onTitleBack call goes to saveBima, so the field's current text is sent from here.
     */
    @Override
    protected void onTitleBack() {
        // The right action (save). setBima checks the text first and refuses an empty one.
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
                // Text made only of spaces, such as "   ", counts as empty and hides both the
                // clear button and the title. Text like "a " counts as non-empty and keeps its
                // spaces.
                if (TextUtils.isEmpty(markNameStr.trim())) {
                    markNameStr = "";
                }
                clear.setVisibility(TextUtils.isEmpty(markNameStr) ? View.GONE : View.VISIBLE);
                setTitleVisible(!TextUtils.isEmpty(markNameStr));
                // Input is limited to 20 characters
                if (markNameStr.length() > 20) {
                    markNameStr = markNameStr.substring(0, 20);
                    // setText runs afterTextChanged again, but that second pass sees exactly 20
                    // characters and stops. For example, pasting 25 characters leaves the first
                    // 20, with the cursor at the end.
                    bimaEt.setText(markNameStr);
                    bimaEt.setSelection(markNameStr.length());
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bima_clear:
                // Emptying the field runs the watcher, which then hides the clear button and the
                // title.
                bimaEt.setText("");
                break;
        }
    }

    private void saveBima() {
        // The raw text is sent as it is, without trimming.
        String bima = bimaEt.getText().toString();
        setBima(bima);
    }
}
