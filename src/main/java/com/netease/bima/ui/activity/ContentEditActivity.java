/*
 * Edits a piece of text for a ProfileInfo. The ProfileInfo travels in the Intent extras to
 * ContentEditFragment. When the fragment reports a save, the text goes back to the caller as the
 * "content" extra with RESULT_OK.
 */
package com.netease.bima.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.ui.activity.profile.model.ProfileInfo;
import com.netease.bima.ui.fragment.ContentEditFragment;

public class ContentEditActivity extends BMActivity implements ContentEditFragment.OnContentSaveListener {
    public ContentEditFragment fragment;

    public static void start(Activity activity, ProfileInfo option) {
        Intent intent = new Intent(activity, ContentEditActivity.class);
        intent.putExtra("OPTION", option);
        // The industry value doubles as the request code, so the caller tells results apart by it.
        // A negative value means the platform delivers no result.
        activity.startActivityForResult(intent, option.getIndustry());
    }
   @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_content);
        // All extras, including OPTION, are handed to the fragment's factory.
        fragment = ContentEditFragment.newInstance(getIntent().getExtras());
        replaceFragment(R.id.fragment_container, fragment);
    }

    @Override
    public void onContentSave(String content) {
        Intent intent = new Intent();
        intent.putExtra("content", content);
        setResult(RESULT_OK, intent);
        // Finishing right after setResult() delivers the text to the caller's onActivityResult().
        finish();
    }
}
