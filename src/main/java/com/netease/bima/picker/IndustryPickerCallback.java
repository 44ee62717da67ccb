package com.netease.bima.picker;

import com.netease.bima.media.FilePath;
import com.netease.bima.media.Title;
import com.netease.bima.media.Token;
import com.netease.bima.media.Url;

/**
 * The place picked, part by part: province (url), city (title), district (filePath; null for a
 * city without districts); token is not used.
 */
public interface IndustryPickerCallback {
    void onPicked(Url url, Title title, FilePath filePath, Token token);
}
