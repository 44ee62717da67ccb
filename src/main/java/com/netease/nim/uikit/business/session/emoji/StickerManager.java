/*
 * Lists and locates the stickers bundled in the app's assets under the sticker folder. Categories
 * are the folder's child names. Stickers are the files in a category folder, each with its
 * extension taken from the text after the last dot. Both lists are sorted and free of duplicates.
 * A sticker path is returned as an android_asset file URI only after the asset opens.
 */
package com.netease.nim.uikit.business.session.emoji;

import android.content.res.AssetManager;
import android.text.TextUtils;

import com.netease.nim.uikit.api.CurrentAccount;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stickers that come with the app, in assets/sticker/&lt;category&gt;/&lt;file&gt;.
 */
public class StickerManager {

    private static final String ROOT = "sticker";

    private static StickerManager instance;

    public static synchronized StickerManager getInstance() {
        if (instance == null) {
            instance = new StickerManager();
        }
        return instance;
    }

    private AssetManager assets() {
        return CurrentAccount.getContext().getAssets();
    }

    public List<String> getCategories() {
        return list(ROOT);
    }

    public List<Sticker> getStickers(String category) {
        List<Sticker> stickers = new ArrayList<>();
        for (String file : list(ROOT + "/" + category)) {
            Sticker sticker = new Sticker(category, file);
            int dot = file.lastIndexOf('.');
            // Example: "smile.png" gives "png"; "README" (no dot) and ".hidden" (dot at index 0)
            // give null.
            sticker.setType(dot > 0 ? file.substring(dot + 1) : null);
            stickers.add(sticker);
        }
        return stickers;
    }

    /**
     * A path the image loader reads the sticker from, or null when the app has no such sticker.
     */
    public String getStickerPath(String category, String chartlet) {
        if (TextUtils.isEmpty(category) || TextUtils.isEmpty(chartlet)) {
            return null;
        }
        String path = ROOT + "/" + category + "/" + chartlet;
        // Opening the stream only proves that the asset exists; try-with-resources closes it at
        // once. Any IOException, including one for a missing file, yields null.
        try (InputStream in = assets().open(path)) {
            return "file:///android_asset/" + path;
        } catch (IOException e) {
            return null;
        }
    }

    private List<String> list(String folder) {
        try {
            String[] names = assets().list(folder);
            if (names != null) {
                // some asset managers (the JVM's) list the files below the folder with their paths
                List<String> children = new ArrayList<>();
                for (String name : names) {
                    // Example: "cat/a.png" becomes "cat", and a later "cat/b.png" is dropped as a
                    // duplicate.
                    String child = name.contains("/") ? name.substring(0, name.indexOf('/')) : name;
                    if (!children.contains(child)) {
                        children.add(child);
                    }
                }
                Collections.sort(children);
                return children;
            }
        } catch (IOException ignored) {
        }
        // A folder that can't be read, or a null listing, gives an empty list, never null.
        return new ArrayList<>();
    }
}
