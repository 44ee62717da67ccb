/*
 * Lists build metadata from BuildInfo in one TextView, on a vertical layout built in code instead
 * of from an XML resource.
 */
package com.netease.bima.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.bima.build.BuildInfo;

public class BMBuildInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        setContentView(root);

        TextView infoTv = new TextView(this);
        root.addView(infoTv);

        StringBuilder builder = new StringBuilder();
        // Each entry is a label line, then its value, then a blank line, so the four entries read
        // as separate blocks from top to bottom.
        builder.append("build\n").append(BuildInfo.getBuildId()).append("\n\n");
        builder.append("version code\n").append(BuildInfo.getVersionCode()).append("\n\n");
        builder.append("build type\n").append(BuildInfo.getBuildType()).append("\n\n");
        builder.append("channel\n").append(BuildInfo.getChannel()).append("\n\n");

        infoTv.setText(builder);
    }
}
