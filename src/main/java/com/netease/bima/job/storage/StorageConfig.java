package com.netease.bima.job.storage;

/**
 * Where persistent jobs are kept: a folder under the app's files folder.
 */
public class StorageConfig {
    private final String folder;

    public StorageConfig(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }
}
