package com.netease.game.player

import com.netease.nnfeedsui.module.video.NNPlayerControlView
import com.netease.nnfeedsui.module.video.NNPlayerView

/**
 * Keeps the currently playing view and whether it was playing, so playback can be paused and resumed.
 */
class PlaybackStateHolder {

  var wasPlaying = false
  var playerView: NNPlayerView? = null

  fun pausePlayer() {
    if (playerView?.controller != null) {
      // Captured before the player call below, so the recorded state is the one that held before
      // pausing.
      wasPlaying = (playerView?.controller as NNPlayerControlView).isPlaying()
      playerView?.player?.playWhenReady = false
    } else {
      // With no controller there is nothing to restore, so resumePlayer will pass false.
      wasPlaying = false
    }
  }

  fun resumePlayer() {
    playerView?.player?.playWhenReady = wasPlaying
  }

  fun release(openedInt: NNPlayerView?): Unit {
    pausePlayer()
    playerView?.player?.release()
    playerView = null
  }
}
