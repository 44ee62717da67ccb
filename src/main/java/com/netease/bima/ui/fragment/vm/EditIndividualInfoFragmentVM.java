/*
 * Fragment holding the profile experience view model; deleteExperience passes an id to the model's
 * save call and leaves the screen once a result arrives.
 */
package com.netease.bima.ui.fragment.vm;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.netease.bima.appkit.ui.TitleFragment;
import com.netease.bima.ui.viewmodel.EditProfileExperienceViewModel;

public class EditIndividualInfoFragmentVM extends TitleFragment {
    protected EditProfileExperienceViewModel editProfileExperienceViewModel;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        editProfileExperienceViewModel = getViewModel(EditProfileExperienceViewModel.class);
    }

    protected void deleteExperience(int id){
        // Each value posted, whatever it holds, pops the back stack; the view model must already
        // be set by onViewCreated when this runs.
        editProfileExperienceViewModel.save(EditIndividualInfoFragmentVM.this, id).observe(EditIndividualInfoFragmentVM.this, new Observer<Void>() {
            @Override
            public void onChanged(@Nullable Void aVoid) {
                onExperienceDeleted(aVoid);
            }

            protected void onExperienceDeleted(@Nullable Void v) {
                getFragmentManager().popBackStack();
            }
        });
    }
}
