/*
 * Plays one video by binding a YXVideoModel to a YXPlayerManager. onCreate builds the model from
 * the intent and wires the views: the TextureView's surface is handed to and taken from the model,
 * a placeholder tap toggles playback, and a model observer shows the loading spinner. The player
 * is attached in onResume and detached in onPause, so the model drives a player only while the
 * screen is in the foreground.
 */
package im.yixin.media.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.netease.bima.appkit.ui.BMActivity;

import im.yixin.media.R;
import im.yixin.media.video.player.YXPlayerManager;

/**
 * Full-screen video player. The intent carries the video as its data Uri, with "duration" (ms)
 * and "loop". Playback runs while the screen is resumed; a tap on the video pauses or resumes it.
 */
public class GLVideoActivity extends BMActivity {
    protected YXVideoModel videoModel;
    protected ImageView back;
    protected ImageView placeholder;
    protected View loading;
    protected TextureView textureView;
    private YXPlayerManager playerManager;

    /**
     * Shorthand for a URL string; loop is always true here.
     */
    public static void start(Context context, String url, long duration) {
        start(context, Uri.parse(url), duration, true);
    }

    public static void start(Context context, Uri uri, long duration, boolean loop) {
        Intent intent = new Intent(context, GLVideoActivity.class);
        intent.setData(uri);
        intent.putExtra("duration", duration);
        intent.putExtra("loop", loop);
        // Starting an activity from a context that is not an activity requires the new-task flag.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gl_video);
        Intent intent = getIntent();
        // A missing duration becomes 0 and a missing loop flag becomes false. The 0 is replaced
        // once the player reports a positive length through setPlayDuration.
        videoModel = new YXVideoModel(intent.getData(), intent.getLongExtra("duration", 0L), intent.getBooleanExtra("loop", false));
        playerManager = new YXPlayerManager(true);

        textureView = (TextureView) findViewById(R.id.video_texture);
        back = (ImageView) findViewById(R.id.btn_back);
        placeholder = (ImageView) findViewById(R.id.video_placeholder);
        loading = findViewById(R.id.video_loading);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        placeholder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle reads the player's reported state. Any state other than playing,
                // loading included, counts as not playing, so a tap during loading calls userPlay.
                if (videoModel.isPlayerPlay()) {
                    videoModel.userPause();
                } else {
                    videoModel.userPlay();
                }
            }
        });
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                // The model wraps the texture in a Surface and hands it to the bound player, if
                // there is one.
                videoModel.attachTexture(surface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                // The model has already released its Surface and told the player, and returning
                // true lets the TextureView release the SurfaceTexture itself.
                videoModel.detachTexture();
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        videoModel.addObserver(new YXVideoModel.ModelObserver() {
            @Override
            public void onModelChanged(YXVideoModel model) {
                // This observer runs on every state or video-size change, but only the spinner
                // depends on it here.
                loading.setVisibility(model.isPlayerLoading() ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with detach in onPause, so attach happens again every time the screen returns to
        // the front.
        playerManager.attach(this, videoModel);
    }

    @Override
    protected void onPause() {
        super.onPause();
        playerManager.detach();
    }
}
