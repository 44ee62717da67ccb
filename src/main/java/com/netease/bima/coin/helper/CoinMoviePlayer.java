/*
 * Plays a video bundled as a raw resource once on a TextureView, then leaves a still image in its
 * place. start sizes the background view to the display, hides the cover and registers for surface
 * callbacks. When the surface becomes available, the player gets a Surface, the data source and
 * its listeners, is prepared asynchronously and starts once prepared. Both completion and error
 * lead to finishPlayback, which runs once: it sets the background, shows the cover, notifies the
 * finish listener and tears down the surface, the texture view and the player. The finished and
 * hasError flags, set from these callbacks, decide which path runs.
 */
package com.netease.bima.coin.helper;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.coin.R;

import im.yixin.util.sys.ScreenUtil;

import java.io.IOException;

public class CoinMoviePlayer implements TextureView.SurfaceTextureListener {

    private TextureView textureView;
    private View coverView;
    private View backgroundView;

    private MediaPlayer mediaPlayer;
    private Uri videoUri;

    private boolean finished;

    /**
     * Wraps the texture's SurfaceTexture; it is created when the surface becomes available and
     * released in finishPlayback.
     */
    Surface surface;

    public interface OnFinishListener {
        void onFinish();
    }

    public interface OnErrorListener {
        void onError2();
    }

    private OnFinishListener finishListener;
    private OnErrorListener errorListener;
    /**
     * Set by the error callback; it blocks the completion path and selects the fixed background
     * drawable.
     */
    private boolean hasError;

    public CoinMoviePlayer(TextureView textureView, View coverView, View backgroundView, OnErrorListener errorListener) {
        this.textureView = textureView;
        this.coverView = coverView;
        this.backgroundView = backgroundView;
        this.errorListener = errorListener;
    }

    /**
     * Playback begins only when onSurfaceTextureAvailable fires after this registers the listener.
     */
    public void start() {
        prepareView();
    }

    private void prepareView() {
        this.mediaPlayer = new MediaPlayer();

        ViewGroup.LayoutParams params = this.backgroundView.getLayoutParams();
        // The background is stretched to the full display size so it can hold the last frame
        // afterwards.
        params.height = ScreenUtil.getDisplayHeight(backgroundView.getContext());
        params.width = ScreenUtil.getDisplayWidth(backgroundView.getContext());
        this.backgroundView.setLayoutParams(params);

        this.coverView.setVisibility(View.GONE);

        // An android.resource URI built from the package name and the raw resource id lets
        // MediaPlayer read the bundled video.
        videoUri = Uri.parse("android.resource://" + textureView.getContext().getPackageName() + "/" + R.raw.coin_movie);

        this.textureView.setSurfaceTextureListener(this);
    }


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        this.mediaPlayer.setSurface(surface);
        try {
            // On IOException the trace is printed and the setup below still runs.
            mediaPlayer.setDataSource(this.coverView.getContext(), videoUri);

            this.mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Crop-to-fit scaling fills the surface while keeping the aspect ratio,
                    // trimming whatever overflows.
                    mediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                    mediaPlayer.start();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                // The flag is set before finishPlayback so that the error background is chosen.
                hasError = true;

                // Only the unsupported-media code in extra reaches the outside error listener;
                // other errors just finish.
                if (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED && errorListener != null) {
                    errorListener.onError2();
                }

                finishPlayback();
                // Returning false makes MediaPlayer also call the completion listener, which is
                // why onCompletion checks hasError.
                return false;
            }
        });

        this.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (!hasError) {
                    finishPlayback();
                }
            }
        });

        this.mediaPlayer.prepareAsync();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Returning true lets the TextureView release its SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }


    public void finishPlayback() {
        // The finished guard turns a second call, from error followed by completion, into a no-op.
        if (!finished) {
            finished = true;
            if (!hasError) {
                // The frame shown at that moment is copied before the texture view is removed, so
                // the background keeps the last video frame.
                Bitmap bitmap = textureView.getBitmap();
                backgroundView.setBackground(new BitmapDrawable(bitmap));
            } else {
                backgroundView.setBackground(backgroundView.getContext().getDrawable(R.drawable.coin_game_background));
            }
            this.coverView.setVisibility(View.VISIBLE);
            if (this.finishListener != null) {
                // The listener runs before the surface, view and player are torn down.
                this.finishListener.onFinish();
            }
            surface.release();
            ((ViewGroup) this.textureView.getParent()).removeView(this.textureView);
            releasePlayer();
        }
    }


    public void releasePlayer() {
        // The null check and the reset turn repeated calls into no-ops.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }


    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }
}
