/*
 * Opens a screen with the fragment container layout; each instance hands itself to LeakRecorder on
 * creation, whose list keeps it reachable after the activity is destroyed.
 */
package com.netease.bima.app.leak;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.netease.bima.R;

public class LeakActivity extends AppCompatActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LeakActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
        LeakRecorder.getInstance().retain(this);
    }
}
