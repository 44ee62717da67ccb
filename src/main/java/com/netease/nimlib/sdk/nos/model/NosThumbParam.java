package com.netease.nimlib.sdk.nos.model;

import java.io.Serializable;

/**
 * Size of a thumbnail to download; 0 keeps the original's.
 */
public class NosThumbParam implements Serializable {
    public int width;
    public int height;
}
