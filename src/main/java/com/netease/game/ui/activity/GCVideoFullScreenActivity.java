/*
 * A full-screen video screen opened through start, which packs the URL, start position and playing
 * flag into intent extras. onCreate inflates the layout, then readIntentExtras unpacks those
 * extras and hands them, with the player view, to the inherited playVideo. Finally the window is
 * switched to full screen. The three key constants are reached by the sender through the Companion
 * accessors and read directly by the receiver.
 */
package com.netease.game.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.module.video.NNPlayerView;

import java.util.HashMap;

/**
 * Plays a video in full screen, resuming from the position passed in the intent.
 */
public final class GCVideoFullScreenActivity extends GCBaseVideoActivity {

    /**
     * Intent extra keys. start writes them through the Companion accessors and readIntentExtras
     * reads these fields directly, so a change here reaches both sides.
     */
    private static String EXTRA_VIDEO_URL = "VIDEO_URL";
    private static String EXTRA_VIDEO_POSITION = "VIDEO_POSITION";
    private static String EXTRA_VIDEO_ISPLAYING = "VIDEO_ISPLAYING";

    private String videoUrl;
    private long videoPosition;
    private boolean isPlaying;

    /**
     * Lazily created view-id cache used by findCachedView.
     */
    private HashMap viewCache;

    public static final Companion Companion = new Companion();

    /**
     * Static entry point that delegates to the single Companion instance.
     */
    public static void start(Context context, String url, long position, boolean isPlaying) {
        Companion.start(context, url, position, isPlaying);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gc_activity_video_fullscreen);
        // Must come after setContentView, because readIntentExtras looks up the player view in the
        // inflated layout.
        readIntentExtras();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private final void readIntentExtras() {
        String stringExtra = getIntent().getStringExtra(EXTRA_VIDEO_URL);
        // The URL extra is required: if it is missing, this check throws and the activity fails to
        // start. The position defaults to 0 and the playing flag to false.
        Intrinsics.checkExpressionValueIsNotNull((Object) stringExtra, "intent.getStringExtra(VIDEO_URL)");
        this.videoUrl = stringExtra;
        this.videoPosition = getIntent().getLongExtra(EXTRA_VIDEO_POSITION, 0L);
        this.isPlaying = getIntent().getBooleanExtra(EXTRA_VIDEO_ISPLAYING, false);
        NNPlayerView nNPlayerView = (NNPlayerView) findCachedView(R.id.game_full_exo_player_view);
        Intrinsics.checkExpressionValueIsNotNull((Object) nNPlayerView, "game_full_exo_player_view");
        String str = this.videoUrl;
        if (str == null) {
            Intrinsics.throwUninitializedPropertyAccessException("url");
        }
        // From this screen the last argument is always true.
        playVideo(nNPlayerView, str, this.videoPosition, this.isPlaying, true);
    }

    @Override
    public View findCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        // Memoising lookup: a miss calls findViewById and stores the result. A stored null is
        // looked up again on the next call.
        view = findViewById(i);
        this.viewCache.put(i, view);
        return view;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * setTranslucentStatus returns the URL key, getUrlExtraKey the position key and
         * getPositionExtraKey the playing-flag key. start pairs each one with the matching value,
         * so this mapping must be kept when editing either side.
         */
        public final String setTranslucentStatus() {
            return GCVideoFullScreenActivity.EXTRA_VIDEO_URL;
        }

        public final String getUrlExtraKey() {
            return GCVideoFullScreenActivity.EXTRA_VIDEO_POSITION;
        }

        public final String getPositionExtraKey() {
            return GCVideoFullScreenActivity.EXTRA_VIDEO_ISPLAYING;
        }

        public final void start(Context context, String str, long j, boolean z) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intrinsics.checkParameterIsNotNull(str, "url");
            Intent intent = new Intent();
            intent.setClass(context, GCVideoFullScreenActivity.class);
            intent.putExtra(setTranslucentStatus(), str);
            intent.putExtra(getUrlExtraKey(), j);
            intent.putExtra(getPositionExtraKey(), z);
            // A context that is not an Activity has no task to launch into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK there. Activity contexts start the screen in their own task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }
}
