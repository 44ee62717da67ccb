/*
 * Holds one slice of a download together with its fixed 28-byte record in the meta file: start,
 * end and how far it has got, written back in place. advance only raises currentLength;
 * downloadedLength and the file change only in saveToMeta. Each instance opens its own handle on
 * the meta file, which closeFile releases.
 */
package com.netease.cg.filedownload.model;

import com.netease.cg.center.sdk.util.IoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class Segment {

    /**
     * Record length: an int index (4 bytes) plus start, end and downloaded longs (3 × 8 bytes).
     */
    public static final int size = 28;

    /**
     * Byte offset just past the meta file header.
     */
    private static final int INDEX_BASE = 16;

    private int index;

    private long startPos;

    private long endPos;

    private long downloadedLength;

    private long currentLength;

    private boolean last;

    private SegmentState state;

    private RandomAccessFile accessFile;

    public Segment(File file, int index, long startPos, long endPos, boolean last) {
        this(file, index, startPos, endPos, 0, last);
    }

    public Segment(File file, int index, long startPos, long endPos, long downloadedLength, boolean last) {
        this.index = index;
        this.startPos = startPos;
        this.endPos = endPos;
        this.downloadedLength = downloadedLength;
        this.currentLength = downloadedLength;
        this.last = last;
        try {
            // Mode "rws" makes each write reach the device synchronously; if opening fails the
            // handle stays null.
            accessFile = new RandomAccessFile(file, "rws");
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        state = isComplete() ? SegmentState.SUCCESS : SegmentState.PENDING;
    }

    public Segment(File file, ByteBuffer buffer, boolean last) {
        // Java evaluates arguments left to right, so fields are read in the same order writeTo
        // puts them.
        this(file, buffer.getInt(), buffer.getLong(), buffer.getLong(), buffer.getLong(), last);
    }

    public int getIndex() {
        return index;
    }

    public long getEndPos() {
        return endPos;
    }

    public long getCurrentPos() {
        // Uses the last saved length rather than currentLength, so it lags advance until
        // saveToMeta runs.
        return startPos + downloadedLength;
    }

    public long getDownloadedLength() {
        return downloadedLength;
    }

    public void markWorking() {
        state = SegmentState.WORKING;
    }

    public void markSuccess() {
        state = SegmentState.SUCCESS;
    }

    public void markFailed() {
        state = SegmentState.FAILED;
    }

    /**
     * FAILED counts as done, like SUCCESS.
     */
    public boolean isDone() {
        return state != SegmentState.PENDING && state != SegmentState.WORKING;
    }

    public boolean isComplete() {
        boolean result;
        if (last) {
            // The last segment's endPos equals the total size, so its length has no +1; other
            // ranges are inclusive, e.g. 0-249 needs 250 bytes.
            result = endPos - startPos == downloadedLength;
        }
        else {
            result = endPos - startPos + 1 == downloadedLength;
        }
        return result;
    }

    public void advance(long offset) {
        currentLength += offset;
    }

    protected void writeTo(ByteBuffer buffer) {
        buffer.putInt(index);
        buffer.putLong(startPos);
        buffer.putLong(endPos);
        buffer.putLong(downloadedLength);
    }

    public void saveToMeta() {
        try {
            // E.g. index 2 seeks to 2 × 28 + 16 = 72.
            accessFile.seek(index * size + INDEX_BASE);
            downloadedLength = currentLength;
            ByteBuffer buffer = ByteBuffer.allocate(size);
            writeTo(buffer);
            accessFile.write(buffer.array());
            buffer.clear();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void closeFile() {
        IoUtils.close(accessFile);
    }

    @Override
    public String toString() {
        return "Segment{" +
               "index=" + index +
               ", startPos=" + startPos +
               ", endPos=" + endPos +
               ", downloadedLength=" + downloadedLength +
               ", state=" + state +
               '}';
    }

    enum SegmentState {
        PENDING,
        WORKING,
        SUCCESS,
        FAILED,
    }
}
