/*
 * One shared player manager that builds an ExoPlayer per view and hands playback between an inline
 * view and a full-screen activity. play wires each new player to PlayerStateListener, which points
 * stateHolder at the view now playing, so pause and resume act on that view. openFullScreen
 * records the inline view and starts the activity with the current position and play flag. When
 * the activity's view is played with fullScreen set, it becomes the second recorded view. A later
 * release with both views recorded hands the position back to the inline view.
 */
package com.netease.game.player

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.netease.game.ui.activity.GCVideoFullScreenActivity
import com.netease.nnfeedsui.module.video.NNPlayerControlView
import com.netease.nnfeedsui.module.video.NNPlayerView

object VideoPlayerManager {
  private val stateHolder = PlaybackStateHolder()
  /**
   * Index 0 holds the inline view and the last entry holds the full-screen view; finishFullScreen
   * relies on exactly this order.
   */
  private val activePlayers = ArrayList<NNPlayerView>()

  fun pause() {
    stateHolder.pausePlayer()
  }

  fun resume() {
    stateHolder.resumePlayer()
  }

  /**
   * start is passed to seekTo as a position in milliseconds, and autoPlay becomes playWhenReady
   * once the media is prepared.
   */
  fun play(context: Context, playerView: NNPlayerView, url: String, start: Long = 0, autoPlay: Boolean = false, fullScreen: Boolean = false) {
    val videoUri = Uri.parse(url)

    //1.创建一个默认的 TrackSelector
    val bandwidthMeter = DefaultBandwidthMeter.Builder(context).build()
    val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
    val trackSelector = DefaultTrackSelector(context, videoTrackSelectionFactory)

    //2.创建ExoPlayer
    val player = SimpleExoPlayer.Builder(context).setTrackSelector(trackSelector).setBandwidthMeter(bandwidthMeter).build()
    // The listener is attached before prepare so the first state changes already update
    // stateHolder.
    player.addListener(PlayerStateListener(playerView))
    playerView.player = player
    playerView.setControllerShowTimeoutMs(2000)
    // With fullScreen set, this view joins activePlayers after the inline view, making the list
    // size 2.
    if (fullScreen) {
      startFullScreen(playerView)
    }
    (playerView.controller as NNPlayerControlView).setFullScreenStatus(fullScreen)

    (playerView.controller as NNPlayerControlView).setControlListener(FullScreenControlListener(fullScreen, context, url, playerView))

    //3.创建DataSourceFactory
    val dataSourceFactory = DefaultDataSourceFactory(context, Util.getUserAgent(context, "bima"), bandwidthMeter)
    val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory, DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(videoUri))

    //4.准备播放
    player.prepare(mediaSource)
    player.seekTo(start)
    player.playWhenReady = autoPlay
  }

  fun release(openedInt: NNPlayerView? = null): Unit {
    // This is read before the holder's release, because that release pauses first and recomputes
    // wasPlaying.
    val shouldResume = stateHolder.wasPlaying
    stateHolder.release(openedInt)
    // Size 2 means openFullScreen recorded the inline view and the full-screen play added its own,
    // for example when leaving the full-screen activity.
    if (activePlayers.size == 2) {
      finishFullScreen(shouldResume)
    }
  }

  fun startFullScreen(player: NNPlayerView) {
    activePlayers.add(player)
  }

  fun openFullScreen(context: Context, url: String, player: NNPlayerView) {
    startFullScreen(player)
    // The !! operators throw if play has not yet given this view a player.
    val start = player.player!!.currentPosition
    GCVideoFullScreenActivity.start(context, url, start, player.player!!.playWhenReady)
  }

  // The full-screen view is added last; playback is handed back to the first view.
  fun finishFullScreen(autoPlay: Boolean) {
    val playerViewFullScreen = activePlayers.last()
    val playerView = activePlayers.first()
    playerViewFullScreen.player!!.release()

    val player = playerView.player!!
    // The full-screen position is copied so the inline view continues from where full-screen
    // playback stopped.
    val start = playerViewFullScreen.player!!.currentPosition
    player.seekTo(start)
    (playerView.controller as NNPlayerControlView).setFullScreenStatus(false)
    // The holder is pointed at the inline view with the saved flag, so resumePlayer restarts it
    // only if full-screen was playing.
    stateHolder.playerView = playerView
    stateHolder.wasPlaying = autoPlay
    stateHolder.resumePlayer()
    // The list is cleared so the next full-screen session again starts with the inline view at
    // index 0.
    activePlayers.clear()
  }

  private class PlayerStateListener(val playerView: NNPlayerView) : Player.EventListener {

    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
      super.onPlayerStateChanged(playWhenReady, playbackState)
      // The holder tracks the view whose player last reported playWhenReady and keeps it while
      // paused, so pause and resume act on that view.
      if (playWhenReady) {
        stateHolder.playerView = playerView
      } else if (playbackState == Player.STATE_IDLE) {
        // An idle player has nothing to resume, so the holder lets go of its view.
        stateHolder.playerView = null
      }
    }

  }

  private class FullScreenControlListener(val fullScreen: Boolean, private val context: Context, private val url: String, private val playerView: NNPlayerView) : NNPlayerControlView.ControlListener {

    override fun onNextClick() {
    }

    override fun onFullScreenClick() {
      // In full-screen mode the button only closes the activity, which requires the context to be
      // that activity; inline, it opens full screen.
      if (fullScreen) {
        if (context is GCVideoFullScreenActivity) {
          context.finish()
        }
      } else {
        openFullScreen(context, url, playerView)
      }
    }
  }
}
