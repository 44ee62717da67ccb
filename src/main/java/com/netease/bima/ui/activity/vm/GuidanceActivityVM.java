/*
 * Base activity that connects four GameGodlikesViewModel streams to hooks. Join events call
 * onFirstStateChanged, leave events call onSecondStateChanged, changes to the godlike tag set
 * reach onTagsChanged, and an update event finishes the activity. Subclasses supply the two state
 * callbacks, and showProfileComplete puts a ProfileCompleteFragment into a given container.
 */
package com.netease.bima.ui.activity.vm;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.ui.BMActivity;
import com.netease.bima.core.viewmodel.GameGodlikesViewModel;
import com.netease.bima.ui.fragment.ProfileCompleteFragment;

import java.util.Set;

public abstract class GuidanceActivityVM extends BMActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getViewModel(GameGodlikesViewModel.class).getJoinEvent().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                onFirstStateChanged();
            }
        });

        getViewModel(GameGodlikesViewModel.class).getLeaveEvent().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                onSecondStateChanged();
            }
        });

        getViewModel(GameGodlikesViewModel.class).getGodlikeSet().observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                // The raw Observer receives Object, so the value is cast to a set of tag strings
                // before it is passed on.
                handleTags((Set<String>) o);
            }

            @SuppressWarnings("unchecked")
            public void handleTags(Set<String> tags) {
                onTagsChanged(tags);
            }
        });

        getViewModel(GameGodlikesViewModel.class).getUpdateEvent().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                finish();
            }
        });
    }

    /**
     * Does nothing by default, so tag changes are ignored unless a subclass overrides this.
     */
    protected void onTagsChanged(Set<String> tags) {

    }

    protected final void showProfileComplete(int id) {
        replaceFragment(id, ProfileCompleteFragment.newInstance());
    }

    protected final void showEmptyStep(int id) {

    }

    protected final void showEmptyStepTwo(int id) {

    }

    protected abstract void onFirstStateChanged();
    protected abstract void onSecondStateChanged();
}
