/*
 * Looks up the activity's refresh layout and toolbar by id in a given view tree and assigns them
 * to its public fields; unbind nulls them and the stored target, and throws when called twice.
 */
package com.netease.bima.ui.activity.profile;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.nuptboyzhb.lib.GLRefreshLayout2;
import com.netease.bima.R;
import com.netease.bima.appkit.ui.widget.BMCompatToolbar;

public class ProfileActivity_ViewBinding implements Unbinder {
  private ProfileActivity target;

  @UiThread
  public ProfileActivity_ViewBinding(ProfileActivity target, View source) {
    this.target = target;

    // A required lookup: a missing view or one not of the given class throws, naming the field.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", GLRefreshLayout2.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar, "field 'toolbar'", BMCompatToolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.refreshLayout = null;
    target.toolbar = null;
  }
}
