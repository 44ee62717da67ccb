package com.netease.nnfeedsui.module.video;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.netease.nnfeedsui.R;

/**
 * Player view of the video page. Its layout (player_layout_id) holds an NNPlayerControlView as
 * the controller, which the page reaches through getController.
 */
public class NNPlayerView extends PlayerView {

    public NNPlayerView(Context context) {
        super(context);
    }

    public NNPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayerControlView getController() {
        return findViewById(R.id.exo_controller);
    }
}
