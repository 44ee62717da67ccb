/*
 * Lays out a feed's media as a 12-column grid of thumbnails. setData hands the list to a GifPlayer
 * and keeps a copy. rebuildViews then asks GridSpecs for each item's cell, inflates an image tile
 * sized by a ratio, and binds the tile to the player. A single item gets the media's clamped ratio
 * and a background instead. Tapping a tile opens a remote preview of every url starting at that
 * index, and the play, stop and query methods all forward to the GifPlayer.
 */
package com.netease.bima.timeline.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.bima.core.db.entity.FeedEntity;
import com.netease.bima.core.message.Media;
import com.netease.bima.media.MediaItem;
import com.netease.bima.timeline.R;
import com.netease.bima.timeline.TimelineImageLoader;
import com.netease.bima.timeline.b.GridSpecs;
import com.netease.bima.timeline.ui.activity.GLRemotePreviewActivity;
import com.netease.bima.timeline.ui.adapter.SudokuPlayable;
import com.netease.bima.timeline.ui.widget.sudoku.RatioImageView;
import com.netease.bima.timeline.ui.widget.sudoku.gif.GifPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体宫格视图，根据媒体数量计算要展示的宫格以及宫格大小，并加载播放视图中的资源
 *
 */
public class Sudoku extends GridLayout {

    /**
     * Shared by setData, the playback methods and clearItems, and holds the image views bound
     * during rebuildViews.
     */
    private GifPlayer adapter;
    public int imageMargin;

    private List<Media> items = new ArrayList<>();
    /**
     * Passed on to the preview activity when a tile is tapped.
     */
    private FeedEntity session;

    public Sudoku(Context context) {
        super(context);
        init(context, null);
    }

    public Sudoku(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public Sudoku(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Sudoku);
        // The default of 2 is in pixels and goes on all four sides of every tile, so neighbouring
        // tiles sit two margins apart.
        this.imageMargin = array.getDimensionPixelSize(R.styleable.Sudoku_margin, 2);
        array.recycle();

        // GridSpecs row and column specs place tiles within these 12 columns.
        setColumnCount(12);
        adapter = new GifPlayer();
    }

    public void setData(List<Media> items, FeedEntity session) {
        // The player gets the caller's list, while items keeps a separate copy filled by addAll.
        adapter.setItems(items);

        this.items.clear();
        this.items.addAll(items);

        this.session = session;
        // Replaces every tile; views from earlier data are removed first.
        rebuildViews();
    }

    public void setItemListener(int position, SudokuPlayable.PlaybackCallback callback) {
        adapter.play(position, callback);
    }

    public void stopPlaying() {
        adapter.pause();
    }

    public boolean isPlaying() {
        return adapter.isPlaying();
    }

    public int getPlayingIndex() {
        return adapter.currentIndex();
    }

    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        removeAllViews();
        // Views are removed before the player is reset, leaving both the grid and the player
        // empty.
        adapter.reset();
    }

    private void rebuildViews() {
        removeAllViews();

        final int count = items != null ? items.size() : 0;
        // Example: with one item the tile ratio comes from the media itself; with four items each
        // tile uses its cell's weight.
        final boolean single = count == 1;
        for (int i = 0; i < count; i++) {
            GridSpecs.GridCell cell = GridSpecs.createCell(i, count);
            // create sudoku item view
            View nv = createImageItem(i, single ? GridSpecs.getClampedRatio(items.get(i)) : cell.getWeight());

            // Width 0 with row and column specs from the cell; every tile gets the same margin.
            GridLayout.LayoutParams lp = new GridLayout.LayoutParams(new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            lp.rowSpec = cell.getRowSpec();
            lp.columnSpec = cell.getColumnSpec();
            lp.setMargins(imageMargin, imageMargin, imageMargin, imageMargin);

            if (single) {
                nv.setBackground(getResources().getDrawable(R.drawable.single_image_bg));
            }

            addView(nv, lp);
        }
    }

    @NonNull
    private View createImageItem(final int position, float ratio) {
        // Inflated without a parent, so the tile's layout params come only from rebuildViews.
        final View v = LayoutInflater.from(getContext()).inflate(R.layout.item_sudoku_image, null);
        final RatioImageView iv = (RatioImageView) v.findViewById(R.id.image);
        View accessory = v.findViewById(R.id.accessory);

        iv.setRatio(ratio);

        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        final Media item = items.get(position);
        TimelineImageLoader.displayThumbnail(iv, item);

        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openPreview(position);
            }
        });

        // The marker is shown for GIFs and hidden otherwise, set both ways on every tile.
        if (item.isGif()) {
            accessory.setVisibility(VISIBLE);
        } else {
            accessory.setVisibility(GONE);
        }

        adapter.bindView(item, iv);

        return v;
    }

    private void openPreview(int position) {
        GLRemotePreviewActivity.launchWithFeed(getContext(), position, getImageList(), session);
    }

    private ArrayList<MediaItem> getImageList() {
        final int count = items != null ? items.size() : 0;
        ArrayList<MediaItem> mn = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            // Only the url is carried into the preview list, as the item name, in the same order
            // as the tiles.
            mn.add(MediaItem.Builder.newBuilder().setName(items.get(i).url).build());
        }
        return mn;
    }
}
