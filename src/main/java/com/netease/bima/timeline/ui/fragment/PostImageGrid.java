/*
 * Shows a post's chosen media either as one video preview or as a grid of image tiles, three per
 * row, with an add tile, and passes taps on to an OnImageActionListener. The constructor sets up
 * the video layout's cover, delete and duration views once. Each setMedia call then picks one of
 * two paths from the first item. A video hides the grid and sizes the video layout. Images make
 * the grid visible and rebuild every row from scratch, so no tile state carries over between
 * calls.
 */
package com.netease.bima.timeline.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.netease.bima.media.MediaItem;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.b.TimeFormatter;
import com.netease.bima.timeline.ui.activity.GLRemotePreviewActivity;

import im.yixin.media.BMImageLoader;
import im.yixin.util.sys.ScreenUtil;

import java.util.Collections;
import java.util.List;

public class PostImageGrid {

    /**
     * Called from the grid's click handlers. On image delete the grid only reports the item and
     * leaves its tile in place, so the grid changes only when setMedia is called again with a new
     * list.
     */
    public interface OnImageActionListener {
        void onAddClick();

        void onImageDelete(MediaItem mediaItem);

        void onVideoDelete();

        void onVideoClick();
    }

    private Context              context;
    private OnImageActionListener listener;
    private TableLayout container;
    private FrameLayout          videoLayout;

    private ImageView videoCover;
    private ImageView videoDelete;
    private TextView  videoDuration;

    /**
     * needVideoDeleteIcon only controls whether the delete icon is visible; its click handler is
     * set either way.
     */
    public PostImageGrid(final Context context, final OnImageActionListener listener, final TableLayout grid, final FrameLayout videoLayout, boolean needVideoDeleteIcon) {
        this.context = context;
        this.listener = listener;
        this.container = grid;
        this.videoLayout = videoLayout;
        videoCover = (ImageView) videoLayout.findViewById(R.id.video_cover_view);
        videoDelete = (ImageView) videoLayout.findViewById(R.id.video_delete);
        videoDuration = (TextView) videoLayout.findViewById(R.id.video_duration);
        if (needVideoDeleteIcon) {
            videoDelete.setVisibility(View.VISIBLE);
        } else {
            videoDelete.setVisibility(View.GONE);
        }
        videoDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video layout is hidden here, before the listener runs, so the preview
                // disappears without waiting for a new setMedia call.
                videoLayout.setVisibility(View.GONE);
                listener.onVideoDelete();
            }
        });
        videoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listener.onVideoClick();
            }
        });
    }

    /**
     * Only the first item decides the mode: if it is a video, just that video is shown even when
     * images follow it. An empty list still builds the grid, giving one row with the add tile and
     * two blank tiles.
     */
    public void setMedia(List<MediaItem> mediaItems) {
        // Caps the tile count at nine; a list of 12 images shows the first 9 and no add tile.
        int size = Math.min(mediaItems.size(), 9);
        if (size == 0) {
            showImages(Collections.<MediaItem>emptyList(),0);
        } else if (mediaItems.get(0).isVideo()){
            showVideo(mediaItems);
        } else {
            showImages(mediaItems,size);
        }
    }
    /**
     * Only the first item is used. Width greater than height gives a 203x113 dp landscape box; any
     * other shape, including square, gives 112x203 dp.
     */
    private void showVideo(List<MediaItem> medias){
        container.setVisibility(View.GONE);
        videoLayout.setVisibility(View.VISIBLE);
        MediaItem item = medias.get(0);
        ViewGroup.LayoutParams lp = videoLayout.getLayoutParams();
        if(item.getWidth()>item.getHeight()){
            lp.width = ScreenUtil.dip2px(203);
            lp.height = ScreenUtil.dip2px(113);
        } else {
            lp.width = ScreenUtil.dip2px(112);
            lp.height = ScreenUtil.dip2px(203);
        }
        videoLayout.setLayoutParams(lp);
        // getOffset() is integer-divided by 1000 before formatting, so an offset of 65000 is
        // passed to formatDuration as 65.
        videoDuration.setText(TimeFormatter.formatDuration((int)(item.getOffset() / 1000)));
        BMImageLoader.displayAlbumRoundThumb(videoCover,item.getName());
    }
    /**
     * Each row has a weight sum of 3 and each tile has width 0 with weight 1, so every tile takes
     * a third of the row's width however many tiles the row holds.
     */
    private void showImages(List<MediaItem> medias, int size) {
        TableRow row = null;
        // One LayoutParams instance is shared by all tiles added in this call.
        TableRow.LayoutParams lp = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1.0f);
        container.setVisibility(View.VISIBLE);
        container.removeAllViews();
        for (int i = 0; i < size; i++) {
            // Starts a new row at indexes 0, 3 and 6, so nine images fill exactly three rows.
            if ((i % 3) == 0) {
                row = new TableRow(context);
                TableLayout.LayoutParams rowLp = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
                container.addView(row, rowLp);
            }
            row.setWeightSum(3);
            View view = createImageItem(medias.get(i));
            row.addView(view, lp);
        }
        // With nine images the grid is full and gets no add tile.
        if (size != 9) {
            // Opens a new row when there are no images or the last row is already full. For
            // example, with 3 images the add tile starts row two, and with 4 it joins the image in
            // row two.
            if (row == null || size % 3 == 0) {
                row = new TableRow(context);
                row.setWeightSum(3);
                container.addView(row);
            }
            View addButton = createAddButton();
            row.addView(addButton, lp);

            // Blank filler tiles are added only for 0 images (3-0-1 = 2) or 1 image (1). From 2
            // images up the count is zero or negative, so the loop adds nothing.
            int count = 3 - size - 1;
            for (int i = 0; i < count; i++) {
                row.addView(createItemView(), lp);
            }
        }
    }

    private View createItemView() {
        // Inflates with no parent, so the tile gets its size only from the params passed to
        // addView.
        return LayoutInflater.from(context).inflate(R.layout.widget_post_image_item, null);
    }

    /**
     * Reuses the plain tile layout. Only the icon view reacts to taps, and it calls onAddClick.
     */
    private View createAddButton() {
        View root = createItemView();
        ImageView imageIcon = (ImageView) root.findViewById(R.id.image_icon);
        imageIcon.setScaleType(ImageView.ScaleType.CENTER);
        imageIcon.setImageResource(R.drawable.icon_add);
        imageIcon.setBackgroundResource(R.drawable.feed_post_image_background_rectangle);
        imageIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onAddClick();
            }
        });
        return root;
    }

    /**
     * A tile is live only for a non-null item with a non-empty name: it loads the thumbnail, opens
     * a preview on tap, and shows a delete icon that reports the item. In every other case the
     * delete icon is hidden and no handlers are set.
     */
    private View createImageItem(final MediaItem mediaItem) {
        View root = createItemView();
        ImageView imageIcon = (ImageView) root.findViewById(R.id.image_icon);
        ImageView deleteIcon = (ImageView) root.findViewById(R.id.delete_icon);
        if (mediaItem != null && !TextUtils.isEmpty(mediaItem.getName())) {
            BMImageLoader.displayAlbumRoundThumb(imageIcon, mediaItem.getName());
            imageIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GLRemotePreviewActivity.launch2(context,mediaItem);
                }
            });
            deleteIcon.setVisibility(View.VISIBLE);
            deleteIcon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    listener.onImageDelete(mediaItem);
                }
            });
        } else {
            deleteIcon.setVisibility(View.GONE);
        }
        return root;
    }
}
