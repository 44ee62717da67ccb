/*
 * Marker type that lets any request be stored as a Serializable argument.
 */
package com.netease.bima.share.request;

import java.io.Serializable;

public interface ShareRequest2 extends Serializable {
}
