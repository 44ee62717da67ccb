/*
 * Wires the voice fragment's extra views after the parent binding has wired the shared ones. The
 * speaker text view gets a debounced click listener that calls onClick, and the two animation
 * image views are looked up and typed by id. Unbinding clears these fields and the listener, then
 * hands over to the parent's unbind.
 */
package com.netease.bima.voip.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.voip.R;

public class VoipAudioFragment_ViewBinding extends VoipCommonFragment_ViewBinding {
  private VoipAudioFragment target;

  private View speakerView;

  @UiThread
  public VoipAudioFragment_ViewBinding(final VoipAudioFragment target, View source) {
    // super must run first so the shared fields and click handlers exist before the audio-specific
    // ones. A missing required view throws here.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.speaker, "field 'speaker' and method 'onClick'");
    target.speaker = Utils.castView(view, R.id.speaker, "field 'speaker'", TextView.class);
    // The view is kept so unbind can detach its listener even after the fragment field is nulled.
    speakerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClick(clickedView);
      }
    });
    target.audioLeftAnim = Utils.findRequiredViewAsType(source, R.id.calling_left_anim, "field 'audioLeftAnim'", ImageView.class);
    target.audioRightAnim = Utils.findRequiredViewAsType(source, R.id.calling_right_anim, "field 'audioRightAnim'", ImageView.class);
  }

  @Override
  public void unbind() {
    VoipAudioFragment target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing things
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.speaker = null;
    target.audioLeftAnim = null;
    target.audioRightAnim = null;

    speakerView.setOnClickListener(null);
    speakerView = null;

    // The parent's unbind runs last and clears the shared fields and listeners.
    super.unbind();
  }
}
