package com.netease.nimlib.n.a;

import com.netease.nimlib.NimContext;

import java.io.File;

/**
 * Kinds of attachment files and the folder under the SDK's storage root that each is kept in.
 */
public enum StorageType {
    TYPE_FILE("file"),
    TYPE_IMAGE("image"),
    TYPE_AUDIO("audio"),
    TYPE_VIDEO("video"),
    TYPE_THUMB_IMAGE("thumb"),
    TYPE_THUMB_VIDEO("thumb");

    private final String folder;

    StorageType(String folder) {
        this.folder = folder;
    }

    public String getStoragePath() {
        File dir = new File(NimContext.getStorageRoot(), folder);
        dir.mkdirs();
        return dir.getPath();
    }
}
