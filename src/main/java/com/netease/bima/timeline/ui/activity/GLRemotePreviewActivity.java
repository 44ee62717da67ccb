/*
 * Extends a remote image preview with an overlay toolbar for saving the shown image and liking the
 * feed it belongs to. An optional serialized feed from the intent seeds a one-item
 * ImageListViewModel. That model is attached as the data source of a FeedViewModel, and changes to
 * its list call refresh. The like action calls toggleLike on that feed, and the download action
 * saves the current image by its name.
 */
package com.netease.bima.timeline.ui.activity;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.bima.core.base.Resource;
import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.media.MediaItem;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.viewmodel.FeedListViewModel;
import com.netease.bima.timeline.viewmodel.FeedViewModel;

import im.yixin.media.imagepicker.ui.RemoteImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class GLRemotePreviewActivity extends RemoteImagePreviewActivity {

  /**
   * Gives FeedViewModel a data source that contains only the launched feed, or nothing when no
   * feed was passed.
   */
  private static class ImageListViewModel extends FeedListViewModel {

    ImageListViewModel(FeedEntity feed) {
      if (feed != null) {
        getFeedList().add(feed);
      }
    }
  }

  private FeedEntity feed;

  private View likeButton;

  private FeedViewModel feedViewModel;

  /**
   * Previews a single media item with no feed attached, so the like button has no effect.
   */
  public static void launch2(Context context, MediaItem mediaItem) {
    launch(context, mediaItem, GLRemotePreviewActivity.class);
  }

  public static void launchWithFeed(Context context, int pos, ArrayList<MediaItem> mediaItems,
          FeedEntity feed) {
    Intent intent = createIntent(context, pos, mediaItems, GLRemotePreviewActivity.class);
    // Carried as a Serializable extra under "feed" and read back in onCreate.
    intent.putExtra("feed", feed);
    launch(context, intent);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Without this extra, feed stays null and the image list model starts empty.
    if (getIntent().hasExtra("feed")) {
      feed = (FeedEntity) getIntent().getSerializableExtra("feed");
    }
    ImageListViewModel imageListViewModel = new ImageListViewModel(feed);
    imageListViewModel.getFeedListLiveData().observe(this, new Observer<List<FeedEntity>>() {
      @Override public void onChanged(@Nullable List<FeedEntity> feeds) {
        refresh();
      }
    });
    feedViewModel = ViewModelProviders.of(this).get(FeedViewModel.class);
    feedViewModel.attachDataSource(imageListViewModel);
    RelativeLayout container = (RelativeLayout) findViewById(R.id.content);
    View previewToolbar = LayoutInflater.from(this)
        .inflate(R.layout.include_gl_remote_preview, container, false);
    container.addView(previewToolbar);

    previewToolbar.findViewById(R.id.download).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        MediaItem selectedItem = getCurrentImage();
        // A null current image skips the save.
        if (selectedItem != null) {
          saveToPhone(selectedItem.getName());
        }
      }
    });
    likeButton = previewToolbar.findViewById(R.id.like);
    likeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (feed != null) {
          // The result is observed with this activity as lifecycle owner, and its value is
          // ignored.
          feedViewModel.toggleLike(feed).observe(GLRemotePreviewActivity.this, new Observer<Resource<Boolean>>() {
            @Override public void onChanged(@Nullable Resource<Boolean> booleanResource) {
              // nothing to do
            }
          });
        }
      }
    });
    refresh();
  }

  private void refresh() {
  }
}
