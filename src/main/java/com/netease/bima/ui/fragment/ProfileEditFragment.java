/*
 * Profile-edit screen on ProfileEditFragmentVM, laid out like the completion screen but with a
 * toolbar and a save button. The avatar, nickname and signature views go to the base class. Save
 * taps call submit, avatar taps call pickImage, and the base class's dispatchVisibility enables or
 * disables save. After any save result, whether or not it succeeded, the page closes.
 */
package com.netease.bima.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.netease.bima.R;
import com.netease.bima.core.base.Resource;
import com.netease.bima.ui.fragment.vm.ProfileEditFragmentVM;

public class ProfileEditFragment extends ProfileEditFragmentVM {
    private View saveButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
        saveButton = view.findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileEditFragment.this.submit();
            }
        });
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
        setAvatarView(avatar);

        setNicknameEdit((EditText) view.findViewById(R.id.et_nick));
        setSignatureEdit((EditText) view.findViewById(R.id.et_signature));
        // A shared listener, so tapping either the avatar image or its edit control opens the
        // picker.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileEditFragment.this.pickImage();
            }
        };
        view.findViewById(R.id.avatar_edit).setOnClickListener(clickListener);
        avatar.setOnClickListener(clickListener);
    }

    @Override
    protected void dispatchVisibility(boolean canSubmit) {
        // Save stays enabled only while the base class reports that the form can be submitted.
        saveButton.setEnabled(canSubmit);
    }

    @Override
    protected void onSaveResult(Resource result) {
        super.onSaveResult(result);
        // closePage runs whatever the result holds, so a failed save also leaves the page once the
        // base class has handled the result.
        closePage();
    }

    private void setupToolbar(View view) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toolbar navigation finishes with RESULT_CANCELED and never calls submit, so
                // unsaved edits are dropped.
                setResultAndFinish(Activity.RESULT_CANCELED);
            }
        });

    }

}
