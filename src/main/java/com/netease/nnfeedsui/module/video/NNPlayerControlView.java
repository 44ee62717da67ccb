/*
 * Extends ExoPlayer's control view with replay, next-video and full-screen buttons, plus a play
 * button that asks for confirmation when not on wifi. Every constructor leads into the
 * three-argument one, which runs initViews after the base class has built its layout, so the
 * button fields are filled before any other method touches them. Clicks on next and full screen
 * are forwarded to an optional ControlListener. showControls and hideControls switch between the
 * replay/next pair and the play/pause pair, and setFullScreen keeps the fullScreen flag and the
 * button icon in step.
 */
package com.netease.nnfeedsui.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.netease.base.common.util.ScreenUtil2;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.util.DialogUtils;

import im.yixin.util.NetworkUtil;

public final class NNPlayerControlView extends PlayerControlView {
   /**
    * Tracks the current mode. Only setFullScreen writes it, and that method also updates the
    * button icon.
    */
   private boolean fullScreen;
   private View replayButton;
   private View nextButton;
   private ImageView fullScreenButton;
   private ControlListener controlListener;
   private View exoDuration;
   private final String TAG = "NNPlayerControlView";
   private View playVideoButton;
   private View pauseVideoButton;

   /**
    * Shows the narrow icon while in full screen and the enlarge icon otherwise.
    */
   private void setFullScreen(boolean fullScreen) {
      this.fullScreen = fullScreen;
      int btnRes = fullScreen
          ? R.drawable.video_player_narrow
          : R.drawable.video_player_enlarge;
      fullScreenButton.setImageResource(btnRes);
   }
   public final ControlListener getControlListener() {
      return this.controlListener;
   }

   public final void setControlListener(ControlListener controlListener) {
      this.controlListener = controlListener;
   }

   /**
    * Each lookup is checked for non-null, so a layout missing any of these ids fails here with an
    * exception rather than later on a click.
    */
   public final void initViews(Context context, AttributeSet attributeSet) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      View replayView = this.findViewById(R.id.btn_replay);
      Intrinsics.checkExpressionValueIsNotNull(replayView, "findViewById(R.id.btn_replay)");
      this.replayButton = replayView;

      View durationView = this.findViewById(R.id.exo_duration);
      Intrinsics.checkExpressionValueIsNotNull(durationView, "findViewById(R.id.exo_duration)");
      this.exoDuration = durationView;

      View playView = this.findViewById(R.id.exo_play);
      Intrinsics.checkExpressionValueIsNotNull(playView, "findViewById(R.id.exo_play)");
      this.playVideoButton = playView;
      playVideoButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            // Any network type other than wifi shows a confirm dialog, and playback then starts
            // only from the dialog's confirm action. On wifi, playback starts at once. The
            // trailing 8 and null let the dialog helper use its default for an omitted argument.
            if(!NetworkUtil.getNetType(context).equals("wifi")){
               DialogUtils.DialogHelper.showConfirmDialog(DialogUtils.instance, context,
                       context.getString(R.string.nn_wifi_confirm), null, null, new Function0<Unit>() {
                          @Override
                          public Unit invoke() {
                             play();
                             return Unit.INSTANCE;
                          }

                          public final void play() {
                             getPlayer().setPlayWhenReady(true);
                          }
                       }, 8, null);
            }else{
               getPlayer().setPlayWhenReady(true);
            }

         }
      });

      View pauseView = this.findViewById(R.id.exo_pause);
      Intrinsics.checkExpressionValueIsNotNull(pauseView, "findViewById(R.id.exo_pause)");
      this.pauseVideoButton = pauseView;

      // seekTo(0) is called before setPlayWhenReady(true), and this order is kept.
      this.replayButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            NNPlayerControlView.this.getPlayer().seekTo(0L);
            Player player = NNPlayerControlView.this.getPlayer();
            Intrinsics.checkExpressionValueIsNotNull(player, "this@NNPlayerControlView.player");
            player.setPlayWhenReady(true);
         }
      });

      View nextView = this.findViewById(R.id.btn_next_video);
      Intrinsics.checkExpressionValueIsNotNull(nextView, "findViewById(R.id.btn_next_video)");
      this.nextButton = nextView;

      // Next only notifies the listener, so with no listener set a click does nothing.
      this.nextButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            ControlListener controlListener = NNPlayerControlView.this.getControlListener();
            if (controlListener != null) {
               controlListener.onNextClick();
            }
         }
      });

      View fullScreenView = this.findViewById(R.id.btn_fullscreen);
      Intrinsics.checkExpressionValueIsNotNull(fullScreenView, "findViewById(R.id.btn_fullscreen)");
      this.fullScreenButton = (ImageView)fullScreenView;

      this.fullScreenButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            // The listener is told before the flag flips, so it sees the old mode if it reads
            // isFullScreen. The toggle still happens when there is no listener.
            ControlListener controlListener = NNPlayerControlView.this.getControlListener();
            if (controlListener != null) {
               controlListener.onFullScreenClick();
            }
            NNPlayerControlView.applyFullScreen(NNPlayerControlView.this,
                    !NNPlayerControlView.isFullScreen(NNPlayerControlView.this));
         }
      });
   }

   /**
    * Returns to normal playback controls: play and pause are restored, and replay and next are
    * hidden.
    */
   public final void hideControls() {
      this.showPlayPauseButtons();
      this.replayButton.setVisibility(View.GONE);
      this.nextButton.setVisibility(View.GONE);
   }

   /**
    * End-of-video state: replay and next are shown, and play and pause are collapsed.
    */
   public final void showControls() {
      this.replayButton.setVisibility(View.VISIBLE);
      this.nextButton.setVisibility(View.VISIBLE);
      this.hidePlayPauseButtons();
   }

   /**
    * Collapses the height to zero instead of changing visibility. The base class sets these
    * buttons' visibility itself whenever the playback state changes, which would undo a visibility
    * change.
    */
   private final void hidePlayPauseButtons() {
      ViewGroup.LayoutParams lp = this.playVideoButton.getLayoutParams();
      lp.height = 0;
      this.playVideoButton.setLayoutParams(lp);

      // Edits the params object in place and sets it back so that the new height is laid out.
      this.pauseVideoButton.getLayoutParams().height = 0;
      this.pauseVideoButton.setLayoutParams(this.pauseVideoButton.getLayoutParams());
   }

   private final void showPlayPauseButtons() {
      ViewGroup.LayoutParams lp = this.playVideoButton.getLayoutParams();
      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      this.playVideoButton.setLayoutParams(lp);

      this.pauseVideoButton.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      this.pauseVideoButton.setLayoutParams(this.pauseVideoButton.getLayoutParams());
   }

   /**
    * Removes the button and gives the duration text 15dp of right padding. initViews always sets
    * exoDuration, so the null branch is reached only before initViews has run.
    */
   public final void hideFullScreenButton() {
      this.fullScreenButton.setVisibility(View.GONE);
      View duration = this.exoDuration;
      if (duration == null) {
         Intrinsics.throwUninitializedPropertyAccessException("exoDuration");
      }

      duration.setPadding(0, 0, ScreenUtil2.dp2px(15.0F), 0);
   }

   /**
    * Otherwise it returns playWhenReady, so a buffering player that is set to play counts as
    * playing.
    */
   public final boolean isPlaying() {
      // Returns false when there is no player, or when it is idle or ended.
      return this.getPlayer() != null && this.getPlayer().getPlaybackState() != Player.STATE_ENDED && this.getPlayer().getPlaybackState() != Player.STATE_IDLE
          ? this.getPlayer().getPlayWhenReady() : false;
   }

   /**
    * Updates only the flag and the icon; unlike a button click, it does not call the
    * ControlListener.
    */
   public final void setFullScreenStatus(boolean fullScreen) {
      this.setFullScreen(fullScreen);
   }

   /**
    * Detaches the player from this view; this method does not release the Player itself.
    */
   public final void releasePlayer() {
      if (this.getPlayer() != null) {
         this.setPlayer((Player)null);
      }
   }

   /**
    * Callbacks for the next and full-screen buttons, called from their click listeners.
    */
   public interface ControlListener {
      void onNextClick();

      void onFullScreenClick();
   }

   /**
    * Both shorter constructors delegate here, so initViews runs once per view after the base class
    * has inflated its layout.
    */
   public NNPlayerControlView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      Intrinsics.checkParameterIsNotNull(context, "context");
      this.initViews(context, attrs);
   }

   public NNPlayerControlView(Context context) {
      this(context, (AttributeSet)null);
      Intrinsics.checkParameterIsNotNull(context, "context");
   }

   public NNPlayerControlView(Context context, AttributeSet attrs) {
      this(context, attrs, 0);
      Intrinsics.checkParameterIsNotNull(context, "context");
   }

   /**
    * Static helpers let the anonymous click listener read and toggle the private flag.
    */
   public static final void applyFullScreen(NNPlayerControlView view, boolean fullScreen) {
      view.setFullScreen(fullScreen);
   }

   public static final boolean isFullScreen(NNPlayerControlView view) {
      return view.fullScreen;
   }
}
