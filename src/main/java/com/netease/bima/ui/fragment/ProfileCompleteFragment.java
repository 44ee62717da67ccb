/*
 * Profile-completion screen built on ProfileEditFragmentVM. It inflates its layout, gives the
 * avatar image and the nickname and signature fields to the base class, and sends done taps to
 * submit and avatar taps to pickImage. The base class calls dispatchVisibility to enable or
 * disable done, and calls onSaveResult after a save. A successful save here also tells the
 * activity's GameGodlikesViewModel through notifyJoin.
 */
package com.netease.bima.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.netease.bima.R;
import com.netease.bima.core.base.Resource;
import com.netease.bima.core.viewmodel.GameGodlikesViewModel;
import com.netease.bima.ui.fragment.vm.ProfileEditFragmentVM;

public class ProfileCompleteFragment extends ProfileEditFragmentVM {

    private View doneButton;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        doneButton = view.findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileCompleteFragment.this.submit();
            }
        });


        ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
        setAvatarView(avatar);

        setNicknameEdit((EditText) view.findViewById(R.id.et_nick));
        setSignatureEdit((EditText) view.findViewById(R.id.et_signature));
        // One listener is shared by the avatar and its edit control, so a tap on either opens the
        // image picker.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ProfileCompleteFragment.this.pickImage();
            }
        };
        view.findViewById(R.id.avatar_edit).setOnClickListener(clickListener);
        avatar.setOnClickListener(clickListener);
    }

    @Override
    protected void dispatchVisibility(boolean canSubmit) {
        // doneButton is assigned in onViewCreated, so this relies on the base class calling it
        // only after the view exists.
        doneButton.setEnabled(canSubmit);
    }

    @Override
    protected void onSaveResult(Resource result) {
        // The base handling runs first. notifyJoin fires only for a successful result; a failure
        // leaves the activity model untouched.
        super.onSaveResult(result);
        if(result.isSuccess()){
            getActivityViewModel(GameGodlikesViewModel.class).notifyJoin();
        }
    }

    public static ProfileCompleteFragment newInstance() {
        return new ProfileCompleteFragment();
    }
}
