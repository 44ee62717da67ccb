/*
 * Contract for a share target: one method shares an image request, the other a link request.
 */
package com.netease.bima.share.impl;

import com.netease.bima.share.request.LinkShareRequest;
import com.netease.bima.share.request.TextShareRequest;

public interface ShareHandler {
    boolean shareImage(final TextShareRequest request);

    boolean shareWeb(final LinkShareRequest request);
}
