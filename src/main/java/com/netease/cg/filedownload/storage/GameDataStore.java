/*
 * Stores a HashMap of GameInfo keyed by String in one file in the app's files directory, using
 * Java object serialization. A single lazily created instance serves the whole process. load reads
 * the file's bytes and deserializes them, and save serializes the map and writes the bytes back,
 * so both methods address the same file.
 */
package com.netease.cg.filedownload.storage;

import com.netease.cg.center.sdk.NCGSdkConfig;
import com.netease.cg.center.sdk.gamemanager.GameInfo;
import com.netease.cg.filedownload.utils.FileUtils2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.HashMap;

public class GameDataStore {
    private File dataFile;

    /**
     * The holder's static field is set only when getInstance first touches this class, and class
     * initialization runs once, so exactly one instance is created.
     */
    private static class InstanceHolder {
        private static final GameDataStore instance = new GameDataStore();
    }

    public static GameDataStore getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * NCGSdkConfig.getApplication() must already return the application when getInstance is first
     * called, because the file path is resolved here.
     */
    private GameDataStore() {
        dataFile = new File(NCGSdkConfig.getApplication().getFilesDir(), "game.data");
    }

    public HashMap<String, GameInfo> load() {
        return deserialize(FileUtils2.readBytes(dataFile));
    }

    /**
     * A null map is ignored and the stored file is left as it was.
     */
    public void save(HashMap<String, GameInfo> data) {
        if (data != null) {
            FileUtils2.writeBytes(dataFile, serialize(data));
        }
    }

    private byte[] serialize(HashMap<String, GameInfo> object) {
        byte[] data = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutput out = new ObjectOutputStream(bos);
            out.writeObject(object);
            out.close();
            bos.close();
            data = bos.toByteArray();
        } catch (IOException e) {
        }
        return data;
    }

    /**
     * Returns null for null input, and also when the bytes are corrupt or name an unknown class,
     * rather than throwing.
     */
    private static HashMap<String, GameInfo> deserialize(byte[] data) {
        if (data == null) {
            return null;
        }
        HashMap<String, GameInfo> object = null;
        try {
            ByteArrayInputStream bis = new ByteArrayInputStream(data);
            ObjectInput in = new ObjectInputStream(bis);
            object = (HashMap<String, GameInfo>) in.readObject();
            in.close();
            bis.close();
        } catch (IOException | ClassNotFoundException e) {
            object = null;
        }

        return object;
    }
}
