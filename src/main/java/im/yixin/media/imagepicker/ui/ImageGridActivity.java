/*
 * Shows the device's pictures and videos in a four-column grid and lets the user choose some to
 * hand back. onCreate clears the shared ImagePicker selection, wires the buttons and adapter, and
 * calls load(). load() queries MediaStore on a background thread and posts the sorted list to the
 * main thread, where it replaces items. Each tap goes through onItemClick, which asks ImagePicker
 * to select or unselect and then refreshes the grid and the done button. The picker's selection
 * list is the state that the cell badges, the done label and the returned result all read. When
 * the camera cell is shown, every grid position is one ahead of its index in items.
 */
package im.yixin.media.imagepicker.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.bima.media.MediaItem;

import im.yixin.media.BMImageLoader;
import im.yixin.media.R;
import im.yixin.media.imagepicker.ImagePicker;
import im.yixin.media.imagepicker.option.ImagePickerOption;
import im.yixin.util.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * The album: pictures (and videos, as the option allows) from MediaStore, newest first. A tap
 * chooses or unchooses an item under ImagePicker's rules; in single mode it returns the item at
 * once. "Done" returns the chosen items as "extra_result_items" (RESULT_OK). The camera entry
 * hands over to ImageTakeActivity and passes its result on.
 */
public class ImageGridActivity extends ImageBaseActivity {
    /**
     * Request code for ImageTakeActivity; onActivityResult forwards only results that carry this
     * code.
     */
    private static final int REQUEST_TAKE = 1;

    /**
     * Written only on the main thread, by the runnable that load() posts; the adapter reads it,
     * shifted by one when the camera cell is shown.
     */
    private final List<MediaItem> items = new ArrayList<>();
    private ImagePicker picker;
    private GridAdapter adapter;
    private TextView done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_grid);
        picker = ImagePicker.getInstance();
        // ImagePicker is a shared singleton, so any selection left over from an earlier visit is
        // cleared before the grid is drawn.
        picker.clearSelected();

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the back button returns RESULT_CANCELED and no items.
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
        done = (TextView) findViewById(R.id.btn_ok);
        // In single mode the first accepted tap ends the screen, so the done button is only needed
        // in multi mode.
        done.setVisibility(picker.getOption().isMultiMode() ? View.VISIBLE : View.GONE);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(picker.getSelected());
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // Four columns; when the camera cell is shown it takes the first slot.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new GridAdapter();
        recyclerView.setAdapter(adapter);
        // Because the selection was just cleared, this sets the plain, disabled done label before
        // any item is chosen.
        updateDone();
        load();
    }

    private void load() {
        final ContentResolver resolver = getContentResolver();
        final ImagePickerOption.PickType type = picker.getOption().getPickType();
        // A handler on the main looper, so the loaded list is applied on the UI thread, where the
        // adapter has to be notified.
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // query catches every exception, so a failed or unpermitted read gives an empty or
                // partial list here instead of killing the thread.
                final List<MediaItem> loaded = queryMedia(resolver, type);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is replaced as a whole, so a repeated load never duplicates
                        // entries.
                        items.clear();
                        items.addAll(loaded);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }, "album-loader").start();
    }

    /** The device's pictures and/or videos, newest first; a video's duration (ms) is its offset. */
    static List<MediaItem> queryMedia(ContentResolver resolver, ImagePickerOption.PickType type) {
        List<MediaItem> result = new ArrayList<>();
        // Images are queried unless the type is Video, and videos unless the type is Image; any
        // other type gets both.
        if (type != ImagePickerOption.PickType.Video) {
            query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, result);
        }
        if (type != ImagePickerOption.PickType.Image) {
            query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, result);
        }
        // The two queries append their rows one after the other, so a single sort over the merged
        // list sets the final order.
        Collections.sort(result, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem a, MediaItem b) {
                return a.compareForSort(b);
            }
        });
        return result;
    }

    private static void query(ContentResolver resolver, Uri uri, boolean video, List<MediaItem> out) {
        // Column order matters because the reads below use indexes 0 to 6; DURATION sits at index
        // 6 and only in the video projection.
        String[] projection = video
                ? new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.Video.VideoColumns.DURATION}
                : new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATE_MODIFIED};
        Cursor cursor = null;
        try {
            // The selection drops zero-size rows, and the provider returns the most recently
            // modified rows first.
            cursor = resolver.query(uri, projection, MediaStore.MediaColumns.SIZE + " > ?", new String[]{"0"},
                    MediaStore.MediaColumns.DATE_MODIFIED + " DESC");
            // A null cursor ends the loop at once and leaves out unchanged.
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows without a file path are skipped.
                if (path == null) {
                    continue;
                }
                // The path is used as the name too. A missing MIME type falls back to video/mp4 or
                // image/jpeg, depending on which table the row came from.
                MediaItem item = MediaItem.Builder.newBuilder()
                        .setPath(path)
                        .setName(path)
                        .setSize(cursor.getLong(1))
                        .setWidth(cursor.getInt(2))
                        .setHeight(cursor.getInt(3))
                        .setMimeType(cursor.getString(4) != null ? cursor.getString(4) : (video ? "video/mp4" : "image/jpeg"))
                        .setModifiedTime(cursor.getLong(5))
                        .build();
                // For videos the duration in ms is kept in offset, which select and the duration
                // label read later.
                if (video) {
                    item.setOffset(cursor.getLong(6));
                }
                out.add(item);
            }
        } catch (Exception e) {
            // no media provider, or no permission to read it: the album stays empty
        } finally {
            // The cursor is closed whether the loop ended normally or through the catch.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void onItemClick(MediaItem item) {
        // A tap on a chosen item unchooses it; no limit check is needed for that.
        if (picker.isSelected(item)) {
            picker.unselect(item);
        } else {
            // The item's offset (a video's duration in ms) goes to select. Any result other than
            // SELECT_OK shows a toast and returns before anything on screen changes.
            int result = picker.select(item, item.getOffset());
            if (result != ImagePicker.SELECT_OK) {
                ToastUtil.showToast(this, refusal(result));
                return;
            }
            // In single mode the first accepted pick finishes the screen right away with a
            // one-item list.
            if (!picker.getOption().isMultiMode()) {
                finishWith(picker.getSelected());
                return;
            }
        }
        // The whole grid is refreshed because each cell's number comes from its index in the
        // selection, and that index can change for other cells too.
        adapter.notifyDataSetChanged();
        updateDone();
    }

    /**
     * Only three codes have their own message; any other refusal code falls through to the
     * type-not-allowed text.
     */
    private String refusal(int result) {
        ImagePickerOption option = picker.getOption();
        switch (result) {
            case ImagePicker.SELECT_OVER_LIMIT:
                return getString(R.string.picker_select_limit, option.getSelectMax());
            case ImagePicker.SELECT_VIDEO_TOO_LONG:
                return getString(R.string.picker_video_too_long, option.getMaxVideoDuration());
            case ImagePicker.SELECT_NO_MIX:
                return getString(R.string.picker_no_mix);
            default:
                return getString(R.string.picker_type_not_allowed);
        }
    }

    /**
     * Example: with 2 items chosen and a maximum of 9, the button is enabled and shows
     * picker_done_count formatted with 2 and 9. With 0 chosen it shows the plain done text and is
     * disabled.
     */
    private void updateDone() {
        int count = picker.getSelected().size();
        done.setEnabled(count > 0);
        done.setText(count > 0 ? getString(R.string.picker_done_count, count, picker.getOption().getSelectMax()) : getString(R.string.done));
    }

    /**
     * The selection is copied into a new ArrayList, so the extra carries its own list rather than
     * the picker's live one.
     */
    private void finishWith(List<MediaItem> chosen) {
        Intent intent = new Intent();
        intent.putExtra("extra_result_items", new ArrayList<>(chosen));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful camera result with data is forwarded, unchanged, as this screen's own
        // result. A cancelled shot leaves the grid open.
        if (requestCode == REQUEST_TAKE && resultCode == Activity.RESULT_OK && data != null) {
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void clearRequest() {
    }

    @Override
    public void clearMemoryCache() {
        BMImageLoader.clearMemoryCache();
    }

    /**
     * The camera cell is hidden when only videos are being picked, because ImageTakeActivity takes
     * a still picture.
     */
    private boolean showCamera() {
        return picker.getOption().isShowCamera() && picker.getOption().getPickType() != ImagePickerOption.PickType.Video;
    }

    private final class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_CAMERA = 0;
        private static final int TYPE_ITEM = 1;

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the only one that can be the camera cell.
            return showCamera() && position == 0 ? TYPE_CAMERA : TYPE_ITEM;
        }

        @Override
        public int getItemCount() {
            // One extra slot is added for the camera cell, so an empty album with the camera on
            // still shows a single cell.
            return items.size() + (showCamera() ? 1 : 0);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == TYPE_CAMERA) {
                View view = inflater.inflate(R.layout.adapter_camera_item, parent, false);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the camera screen; its result comes back to onActivityResult under
                        // REQUEST_TAKE.
                        startActivityForResult(new Intent(ImageGridActivity.this, ImageTakeActivity.class), REQUEST_TAKE);
                    }
                });
                // The camera cell is never bound, so an empty anonymous holder is enough.
                return new RecyclerView.ViewHolder(view) {
                };
            }
            return new ItemHolder(inflater.inflate(R.layout.adapter_image_grid_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Camera holders are skipped. Item cells subtract one when the camera takes slot 0, so
            // position 5 shows items.get(4).
            if (holder instanceof ItemHolder) {
                ((ItemHolder) holder).bind(items.get(position - (showCamera() ? 1 : 0)));
            }
        }
    }

    private final class ItemHolder extends RecyclerView.ViewHolder {
        private final ImageView thumb;
        private final TextView duration;
        private final TextView check;
        /**
         * Set by bind and null until the first bind, which is why the click listener checks it.
         */
        private MediaItem item;

        ItemHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.iv_thumb);
            duration = (TextView) itemView.findViewById(R.id.tv_duration);
            check = (TextView) itemView.findViewById(R.id.cb_check);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (item != null) {
                        onItemClick(item);
                    }
                }
            });
        }

        void bind(MediaItem item) {
            this.item = item;
            BMImageLoader.displayAlbumThumb(thumb, item.getPath());
            if (item.isVideo()) {
                // Example: an offset of 125000 ms is 125 s, shown as 2:05.
                long seconds = item.getOffset() / 1000;
                duration.setText(String.format(Locale.US, "%d:%02d", seconds / 60, seconds % 60));
                duration.setVisibility(View.VISIBLE);
            } else {
                duration.setVisibility(View.GONE);
            }
            check.setVisibility(picker.getOption().isMultiMode() ? View.VISIBLE : View.GONE);
            check.setSelected(picker.isSelected(item));
            // The badge shows the item's 1-based place in the order of selection; an item that
            // isn't chosen gets empty text.
            int index = picker.getSelected().indexOf(item);
            check.setText(index >= 0 ? String.valueOf(index + 1) : "");
        }
    }
}
