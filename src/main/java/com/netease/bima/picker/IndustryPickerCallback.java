package com.netease.bima.picker;

import com.netease.bima.media.FilePath;
import com.netease.bima.media.Title;
import com.netease.bima.media.Token;
import com.netease.bima.media.Url;

/**
 * The industry picked, level by level (a level the industry has not is null).
 */
public interface IndustryPickerCallback {
    void onPicked(Url url, Title title, FilePath filePath, Token token);
}
