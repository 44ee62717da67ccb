/*
 * Shows a video call: it reacts to call states 0 and 4 inherited from VoipCommonFragment and sends
 * render-binding actions through the view model's UI LiveData. Before connect, the local camera
 * fills a blurred big view under a cover. On connect the local feed moves to a small overlay and
 * the peer takes the big view. Tapping the small view swaps the two feeds, and isSwapped tracks
 * which is where.
 */
package com.netease.bima.voip.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.netease.bima.voip.BlurSurfaceViewRender;
import com.netease.bima.voip.model.CallStateEvent;
import com.netease.bima.voip.model.RtcAction;
import com.netease.nrtc.sdk.common.SurfaceViewRender;
import com.netease.voip.R;

public class VoipVideoFragment extends VoipCommonFragment {
    @BindView(R.id.switch_camera)
    public TextView switch_camera;

    @BindView(R.id.big_surface)
    public BlurSurfaceViewRender bigRender;

    @BindView(R.id.small_surface)
    public SurfaceViewRender smallRender;

    @BindView(R.id.big_surface_container)
    public FrameLayout bigRenderContainer;

    @BindView(R.id.small_surface_container)
    public FrameLayout smallRenderContainer;

    @BindView(R.id.video_cover)
    public View bigCover;

    /**
     * True while the local account is in the small view and the peer is in the big one; state 4
     * sets it.
     */
    private boolean isSwapped;


    @Override
    protected void onCallStateChanged(CallStateEvent state) {
        super.onCallStateChanged(state);
        switch (state.getState()) {
            case 0:
                // Before connect, only the local preview exists; it is shown blurred in the big
                // view, covered, and then RtcAction 2 is sent.
                bigRender.setBlurEnabled(true);
                bigCover.setVisibility(View.VISIBLE);
                viewModel.getUiLiveData().setValue(new RtcAction.RenderBinding(viewModel.getAccid()).setRender(bigRender));
                viewModel.getUiLiveData().setValue(new RtcAction(2));
                break;
            case 4:
                smallRenderContainer.setVisibility(View.VISIBLE);
                bigRender.setBlurEnabled(false);
                bigCover.setVisibility(View.GONE);
                middleLayout.setVisibility(View.GONE);
                viewModel.getUiLiveData().setValue(new RtcAction.RenderBinding(viewModel.getAccid()).setRender(smallRender));
                viewModel.getUiLiveData().setValue(new RtcAction.RenderBinding(viewModel.getSessionId()).setRender(bigRender));
                isSwapped = true;
        }
    }

    @Override
    protected void setupViews() {
        smallRenderContainer.setVisibility(View.GONE);
        // The small view stays hidden until state 4. Each tap flips isSwapped: true puts the local
        // feed small and the peer big, false does the reverse.
        smallRenderContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isSwapped = !isSwapped;
                RtcAction.RendererPairAction pairAction = isSwapped ?
                        new RtcAction.RendererPairAction(smallRender, viewModel.getAccid(), bigRender, viewModel.getSessionId()) :
                        new RtcAction.RendererPairAction(smallRender, viewModel.getSessionId(), bigRender, viewModel.getAccid());
                viewModel.getUiLiveData().setValue(pairAction);
            }
        });
        // Draws the small SurfaceView above the big one so it stays visible where they overlap.
        smallRender.setZOrderMediaOverlay(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.voip_video_layout;
    }

    @OnClick(R.id.switch_camera)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.switch_camera:
                viewModel.onSwitchCameraClicked(v);
                break;
        }
    }
}
