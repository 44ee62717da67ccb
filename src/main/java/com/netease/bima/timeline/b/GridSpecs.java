/*
 * Computes GridLayout placement for a media grid of one to nine items, and the aspect ratio used
 * to size the media. The grid is 12 columns wide. A row of two gives each cell 6 columns, a row of
 * three gives each cell 4. createCell picks the row pattern by item count and builds each cell
 * through createSpecs. getMediaSize takes stored dimensions, or reads them from the downloaded
 * file, and clampAspectRatio bounds width over height between 4:5 and 16:9.
 */
package com.netease.bima.timeline.b;

import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.support.v7.widget.GridLayout;
import android.util.Log;
import android.util.Pair;

import com.netease.bima.core.message.Media;

import im.yixin.media.util.ImageUtil;

/**
 * Represents the GridLayout spec layout
 */
public class GridSpecs {
    private static final String TAG = GridSpecs.class.getSimpleName();

    /**
     * One grid slot: where it sits in rows and columns, and the weight that goes with it.
     */
    public static class GridCell {
        private GridLayout.Spec rowSpec;
        private GridLayout.Spec columnSpec;

        /**
         * Weight is 1.5 for cells in a two-per-row line, 1 for cells in a three-per-row line, and
         * 12 for a single item.
         */
        private float weight;

        public GridLayout.Spec getRowSpec() {
            return rowSpec;
        }

        public GridLayout.Spec getColumnSpec() {
            return columnSpec;
        }

        public float getWeight() {
            return weight;
        }

        public GridCell(GridLayout.Spec rowSpec, GridLayout.Spec columnSpec, float weight) {
            this.rowSpec = rowSpec;
            this.columnSpec = columnSpec;
            this.weight = weight;
        }

        public GridCell(Pair<GridLayout.Spec, GridLayout.Spec> spec) {
            this(spec, 1f);
        }

        public GridCell(Pair<GridLayout.Spec, GridLayout.Spec> spec, float weight) {
            this.rowSpec = spec.first;
            this.columnSpec = spec.second;

            this.weight = weight;
        }
    }

    /**
     * Row patterns by count: 2 is one row of two; 3 is one row of three; 4 is two rows of two; 5
     * is two then three; 6 is two rows of three; 7 is two, three, two; 8 is two, three, three; 9
     * is three rows of three. Positions are counted left to right, top to bottom.
     */
    public static GridCell createCell(int position, int itemCount) {
        switch (itemCount) {
            case 1:
                // A single item takes row 0 and all 12 columns.
                return new GridCell(GridLayout.spec(0), GridLayout.spec(0, 12, 12f), 1f);
            case 2:
                switch (position) {
                    case 0:
                        return new GridCell(createSpecs(0, 2, 0), 1.5f);
                    case 1:
                        return new GridCell(createSpecs(0, 2, 1), 1.5f);
                }
                break;
            case 3:
                switch (position) {
                    case 0:
                        return new GridCell(createSpecs(0, 3, 0));
                    case 1:
                        return new GridCell(createSpecs(0, 3, 1));
                    case 2:
                        return new GridCell(createSpecs(0, 3, 2));
                }
                break;
            case 4:
                switch (position) {
                    case 0:
                        return new GridCell(createSpecs(0, 2, 0), 1.5f);
                    case 1:
                        return new GridCell(createSpecs(0, 2, 1), 1.5f);
                    case 2:
                        return new GridCell(createSpecs(1, 2, 0), 1.5f);
                    case 3:
                        return new GridCell(createSpecs(1, 2, 1), 1.5f);
                }
                break;
            case 5:
                switch (position) {
                    case 0:
                        return new GridCell(createSpecs(0, 2, 0), 1.5f);
                    case 1:
                        return new GridCell(createSpecs(0, 2, 1), 1.5f);
                    case 2:
                        return new GridCell(createSpecs(1, 3, 0));
                    case 3:
                        return new GridCell(createSpecs(1, 3, 1));
                    case 4:
                        return new GridCell(createSpecs(1, 3, 2));
                }
                break;
            case 6:
                switch (position) {
                    case 0:
                        return new GridCell(createSpecs(0, 3, 0));
                    case 1:
                        return new GridCell(createSpecs(0, 3, 1));
                    case 2:
                        return new GridCell(createSpecs(0, 3, 2));
                    case 3:
                        return new GridCell(createSpecs(1, 3, 0));
                    case 4:
                        return new GridCell(createSpecs(1, 3, 1));
                    case 5:
                        return new GridCell(createSpecs(1, 3, 2));
                }
                break;
            case 7:
                switch (position) {
                    case 0:
                        return new GridCell(createSpecs(0, 2, 0), 1.5f);
                    case 1:
                        return new GridCell(createSpecs(0, 2, 1), 1.5f);
                    case 2:
                        return new GridCell(createSpecs(1, 3, 0));
                    case 3:
                        return new GridCell(createSpecs(1, 3, 1));
                    case 4:
                        return new GridCell(createSpecs(1, 3, 2));
                    case 5:
                        return new GridCell(createSpecs(2, 2, 0), 1.5f);
                    case 6:
                        return new GridCell(createSpecs(2, 2, 1), 1.5f);
                }
                break;
            case 8:
                switch (position) {
                    case 0:
                        return new GridCell(createSpecs(0, 2, 0), 1.5f);
                    case 1:
                        return new GridCell(createSpecs(0, 2, 1), 1.5f);
                    case 2:
                        return new GridCell(createSpecs(1, 3, 0));
                    case 3:
                        return new GridCell(createSpecs(1, 3, 1));
                    case 4:
                        return new GridCell(createSpecs(1, 3, 2));
                    case 5:
                        return new GridCell(createSpecs(2, 3, 0));
                    case 6:
                        return new GridCell(createSpecs(2, 3, 1));
                    case 7:
                        return new GridCell(createSpecs(2, 3, 2));
                }
                break;
            case 9:
                switch (position) {
                    case 0:
                        return new GridCell(createSpecs(0, 3, 0));
                    case 1:
                        return new GridCell(createSpecs(0, 3, 1));
                    case 2:
                        return new GridCell(createSpecs(0, 3, 2));
                    case 3:
                        return new GridCell(createSpecs(1, 3, 0));
                    case 4:
                        return new GridCell(createSpecs(1, 3, 1));
                    case 5:
                        return new GridCell(createSpecs(1, 3, 2));
                    case 6:
                        return new GridCell(createSpecs(2, 3, 0));
                    case 7:
                        return new GridCell(createSpecs(2, 3, 1));
                    case 8:
                        return new GridCell(createSpecs(2, 3, 2));
                }
                break;
        }
        // Counts outside 1 to 9, or a position past the last item, reach this cell with null row
        // and column specs.
        return new GridCell(null, null, 1f);
    }


    /**
     * Example: row 1, three per row, columnIndex 2 gives row 1 and columns 8 to 11 (start 8, span
     * 4, weight 4). Any rowItemNum other than 2 or 3 leaves the column spec null.
     */
    public static Pair<GridLayout.Spec, GridLayout.Spec> createSpecs(int row, int rowItemNum, int columnIndex) {
        GridLayout.Spec rowSpec = GridLayout.spec(row);

        GridLayout.Spec columnSpec = null;
        if (rowItemNum == 2) {
            columnSpec = GridLayout.spec(columnIndex * 6, 6, 6f);
        } else if (rowItemNum == 3) {
            columnSpec = GridLayout.spec(columnIndex * 4, 4, 4f);
        }
        return new Pair<>(rowSpec, columnSpec);
    }


    /**
     * Aspect ratio limits: at most 16:9 wide, and no narrower than 4:5.
     */
    private static float MAX_RATIO = 16f / 9;
    private static float MIN_RATIO = 4f / 5;

    /**
     * Stored dimensions are used when both are non-zero. Otherwise a downloaded video is measured
     * from its metadata, and a downloaded image from the bounds ImageUtil.getOptions reports.
     * Media that is neither measured nor downloaded returns 0 by 0.
     */
    public static Pair<Integer, Integer> getMediaSize(Media media) {
        int width = 0;
        int height = 0;
        if (media.getWidth() != 0 && media.getHeight() != 0) {
            width = media.getWidth();
            height = media.getHeight();
        } else if (media.isDownloaded()) {
            if (media.isVideo()) {
                MediaMetadataRetriever retriever = null;
                try {
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(media.getLocalPath());
                    String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    String h = retriever.
                            extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    // Any failure while reading or parsing the metadata is caught and width is
                    // reset to 0, so clampAspectRatio falls back to a ratio of 1.
                    width = Integer.decode(w);
                    height = Integer.decode(h);
                } catch (Exception e) {
                    Log.e(TAG, "MediaMetadataRetriever exception " + e);
                    width = 0;
                } finally {
                    // The retriever is released in every case; exceptions from release are
                    // swallowed so they cannot replace the result.
                    if (retriever != null) {
                        try {
                            retriever.release();
                        } catch (Exception ignored) {
                            // release() declares IOException on newer SDKs
                        }
                    }
                }
            } else {
                BitmapFactory.Options options = ImageUtil.getOptions(media.getLocalPath());
                width = options.outWidth;
                height = options.outHeight;
            }
        }
        return new Pair<>(width, height);
    }

    /**
     * True only for a downloaded video with a zero stored width or height, which is the case where
     * getMediaSize has to read the file's metadata.
     */
    public static boolean needsSizeLookup(Media media) {
        return media.isVideo() && media.isDownloaded() && (media.width == 0 ||
                media.height == 0);
    }

    /**
     * Measures the media, which may read the file, then clamps the ratio.
     */
    public static float getClampedRatio(Media media) {
        Pair<Integer, Integer> size =
                GridSpecs.getMediaSize(media);

        return clampAspectRatio(size.first, size.second);
    }

    /**
     * A zero width or height gives 1. Examples: 1920x1080 gives 1.78 and is kept; 3000x1000 gives
     * 3 and is clamped to 16/9; 1000x2000 gives 0.5 and is raised to 0.8.
     */
    public static float clampAspectRatio(int width, int height) {
        float ratio = 1;
        if (width != 0 && height != 0) {
            ratio = (float) width / height;

            if (ratio > MAX_RATIO) {
                ratio = MAX_RATIO;
            } else if (ratio < MIN_RATIO) {
                ratio = MIN_RATIO;
            }
        }
        return ratio;
    }


}
