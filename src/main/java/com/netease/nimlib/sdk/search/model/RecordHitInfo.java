package com.netease.nimlib.sdk.search.model;

import java.io.Serializable;

/**
 * One hit of a query in a text: the index of its first and of its last character.
 */
public class RecordHitInfo implements Serializable {
    public int start;
    public int end;

    public RecordHitInfo(int start, int end) {
        this.start = start;
        this.end = end;
    }
}
