/*
 * Connects ProfileSettingActivity's view fields to views in the source layout by id, and sets them
 * back to null on unbind. Each lookup uses butterknife's required-view helpers, which fail if the
 * id is missing from the layout. aliasTv is also cast to TextView.
 */
package com.netease.bima.ui.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.netease.bima.R;

public class ProfileSettingActivity_ViewBinding implements Unbinder {
    /**
     * Holds the target until unbind; clearing it is what lets a second unbind be detected.
     */
    private ProfileSettingActivity target;

    @UiThread
    public ProfileSettingActivity_ViewBinding(ProfileSettingActivity target, View source) {
        this.target = target;

        target.settingAlias = Utils.findRequiredView(source, R.id.setting_alias, "field 'settingAlias'");
        target.recommendFriend = Utils.findRequiredView(source, R.id.recommend_to_friend, "field 'recommendFriend'");
        target.report = Utils.findRequiredView(source, R.id.report, "field 'report'");
        target.deleteFriend = Utils.findRequiredView(source, R.id.delete_friend, "field 'deleteFriend'");
        target.keepFromWatch = Utils.findRequiredView(source, R.id.keep_from_watch, "field 'keepFromWatch'");
        target.aliasTv = Utils.findRequiredViewAsType(source, R.id.alias_name, "field 'aliasTv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ProfileSettingActivity target = this.target;
        // Binding is one-shot: a second unbind finds target null and throws, instead of silently
        // clearing fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.settingAlias = null;
        target.recommendFriend = null;
        target.report = null;
        target.deleteFriend = null;
        target.keepFromWatch = null;
        target.aliasTv = null;
    }
}
