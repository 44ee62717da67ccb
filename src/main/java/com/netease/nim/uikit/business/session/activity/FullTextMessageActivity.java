/*
 * Fullscreen reader for one text message. start passes the text as the "data" extra, and onCreate
 * formats it into a spannable with link spans and shows it. Lifting a finger anywhere on the text
 * closes the screen.
 */
package com.netease.nim.uikit.business.session.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.netease.bima.appkit.ui.TitleActivity;
import com.netease.bima.appkit.util.ContentFormatter;
import com.netease.bima.appkit.util.WindowUtils;
import com.netease.nim.uikit.R;

public class FullTextMessageActivity extends TitleActivity {

    protected String data;
    private TextView textView;

    public static void start(Context context, String data) {
        Intent intent = new Intent();
        intent.setClass(context, FullTextMessageActivity.class);
        intent.putExtra("data", data);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fullscreen window setup is applied before super.onCreate and before any content is
        // attached.
        WindowUtils.makeFullscreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nim_full_message_activity);
        initData();
        initView();
        initTextView();
    }

    private void initData() {
        data = getIntent().getStringExtra("data");
    }

    private void initView() {
        textView = (TextView) findViewById(R.id.text_view);
    }

    private void initTextView() {
        // ContentFormatter turns the raw string into a spannable, and LinkMovementMethod lets its
        // spans respond to touches.
        SpannableString spannableString = ContentFormatter.format(this, data);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // The listener returns true for every event, consuming it, and finishes on ACTION_UP, so a
        // single tap releases and dismisses the reader.
        textView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    finish();
                }

                return true;
            }
        });
    }
}
