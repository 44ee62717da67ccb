/*
 * Binds VoipVideoFragment's annotated views and its switch-camera click on top of the
 * common-fragment bindings. The constructor looks up each required view by id and assigns it to
 * the fragment field. unbind clears the fields and the listener, then lets the superclass clear
 * its own.
 */
package com.netease.bima.voip.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.netease.bima.voip.BlurSurfaceViewRender;
import com.netease.nrtc.sdk.common.SurfaceViewRender;
import com.netease.voip.R;

public class VoipVideoFragment_ViewBinding extends VoipCommonFragment_ViewBinding {
    private VoipVideoFragment target;

    private View switchCameraView;

    @UiThread
    public VoipVideoFragment_ViewBinding(final VoipVideoFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // A missing view throws IllegalStateException, and the description string is used in the
        // error message.
        view = Utils.findRequiredView(source, R.id.switch_camera, "field 'switch_camera' and method 'onClick'");
        target.switch_camera = Utils.castView(view, R.id.switch_camera, "field 'switch_camera'", TextView.class);
        switchCameraView = view;
        // The debouncing listener filters rapid repeat taps before forwarding to the fragment's
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.bigRender = Utils.findRequiredViewAsType(source, R.id.big_surface, "field 'bigRender'", BlurSurfaceViewRender.class);
        target.smallRender = Utils.findRequiredViewAsType(source, R.id.small_surface, "field 'smallRender'", SurfaceViewRender.class);
        target.bigRenderContainer = Utils.findRequiredViewAsType(source, R.id.big_surface_container, "field 'bigRenderContainer'", FrameLayout.class);
        target.smallRenderContainer = Utils.findRequiredViewAsType(source, R.id.small_surface_container, "field 'smallRenderContainer'", FrameLayout.class);
        target.bigCover = Utils.findRequiredView(source, R.id.video_cover, "field 'bigCover'");
    }

    @Override
    public void unbind() {
        VoipVideoFragment target = this.target;
        // A second unbind throws, because target is cleared on the first one.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.switch_camera = null;
        target.bigRender = null;
        target.smallRender = null;
        target.bigRenderContainer = null;
        target.smallRenderContainer = null;
        target.bigCover = null;

        // The listener is cleared so the view no longer refers back to the fragment after
        // unbinding.
        switchCameraView.setOnClickListener(null);
        switchCameraView = null;

        super.unbind();
    }
}
