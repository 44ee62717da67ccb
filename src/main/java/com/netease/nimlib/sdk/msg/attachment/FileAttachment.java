/*
 * Models a file attachment and its JSON form. The JSON constructor reads the shared keys and then
 * calls load; toJson writes them and then calls save, so subclasses add their own keys through
 * those two hooks. Local file locations are derived, not stored: getFileName builds a name from
 * the md5, else from a hash of the URL, plus the extension. storageType and thumbType, which
 * subclasses override, supply the directories.
 */
package com.netease.nimlib.sdk.msg.attachment;

import android.text.TextUtils;

import com.netease.nimlib.n.a.StorageType;
import com.netease.nimlib.n.JsonHelper;
import com.netease.nimlib.net.http.util.HttpHelper;
import com.netease.nimlib.util.HashUtil;

import org.json.JSONObject;

import java.io.File;

/**
 * An attachment that is a file: the local path of a sent file, or the URL of an uploaded one and
 * the place a download of it is saved (named by its md5, else by the hash of its URL).
 */
public class FileAttachment implements MsgAttachment {

    /**
     * JSON keys shared by every file-like attachment; if a subclass reused one in save, it would
     * overwrite the value written here.
     */
    private static final String KEY_PATH = "path";
    private static final String KEY_SIZE = "size";
    private static final String KEY_MD5 = "md5";
    private static final String KEY_URL = "url";
    private static final String KEY_NAME = "name";
    private static final String KEY_EXT = "ext";

    protected String path;
    protected long size;
    protected String md5;
    protected String url;
    protected String displayName;
    protected String extension;

    public FileAttachment() {
    }

    /**
     * load runs last, so subclass hooks see the shared fields already filled; it is called inside
     * this constructor, before any subclass constructor body runs.
     */
    public FileAttachment(String json) {
        JSONObject object = JsonHelper.parse(json);
        path = JsonHelper.getString(object, KEY_PATH);
        size = JsonHelper.getLong(object, KEY_SIZE);
        md5 = JsonHelper.getString(object, KEY_MD5);
        url = JsonHelper.getString(object, KEY_URL);
        displayName = JsonHelper.getString(object, KEY_NAME);
        extension = JsonHelper.getString(object, KEY_EXT);
        load(object);
    }

    /**
     * The file on this device: the sent file while it exists, else a downloaded copy, else null.
     */
    public String getPath() {
        // Checks the disk on every call: a path that was set but whose file is gone falls through
        // to the download location.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            return path;
        }
        String save = getPathForSave();
        return save != null && new File(save).exists() ? save : null;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPathForSave() {
        String name = getFileName();
        // With md5 abc and extension jpg, this yields the storageType() directory followed by
        // /abc.jpg; with no md5 and no URL it gives null.
        return name == null ? null : storageType().getStoragePath() + "/" + name;
    }

    public String getFileName() {
        // The md5 wins over the URL hash, so the same content fetched from two URLs maps to one
        // file name.
        String base = !TextUtils.isEmpty(md5) ? md5 : (!TextUtils.isEmpty(url) ? HashUtil.getHash(url) : null);
        if (base == null) {
            return null;
        }
        return TextUtils.isEmpty(extension) ? base : base + "." + extension;
    }

    /**
     * The thumbnail of this file if one was saved, else null.
     */
    public String getThumbPath() {
        String thumb = getThumbPathForSave();
        return thumb != null && new File(thumb).exists() ? thumb : null;
    }

    public String getThumbPathForSave() {
        String name = getFileName();
        // The thumbnail of a file known only by its local path is named by the hash of that path,
        // with no extension.
        if (name == null && !TextUtils.isEmpty(path)) {
            name = HashUtil.getHash(path);
        }
        return name == null ? null : thumbType().getStoragePath() + "/" + name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * The URL to download from, as converted for this device.
     */
    public String getUrl() {
        // The stored URL stays unchanged, and getOriginalUrl returns it raw; an empty one gives
        // null here.
        return TextUtils.isEmpty(url) ? null : HttpHelper.convertUrl(url);
    }

    public String getOriginalUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    protected void load(JSONObject json) {
    }

    protected void save(JSONObject json) {
    }

    protected StorageType storageType() {
        return StorageType.TYPE_FILE;
    }

    protected StorageType thumbType() {
        return StorageType.TYPE_THUMB_IMAGE;
    }

    @Override
    public String toJson(boolean send) {
        JSONObject object = new JSONObject();
        // send leaves out the local path. size is always written, but null text fields are
        // skipped, so the constructor later finds those keys absent.
        if (!send && !TextUtils.isEmpty(path)) {
            JsonHelper.put(object, KEY_PATH, path);
        }
        JsonHelper.put(object, KEY_SIZE, size);
        if (md5 != null) {
            JsonHelper.put(object, KEY_MD5, md5);
        }
        if (url != null) {
            JsonHelper.put(object, KEY_URL, url);
        }
        if (displayName != null) {
            JsonHelper.put(object, KEY_NAME, displayName);
        }
        if (extension != null) {
            JsonHelper.put(object, KEY_EXT, extension);
        }
        save(object);
        return object.toString();
    }
}
