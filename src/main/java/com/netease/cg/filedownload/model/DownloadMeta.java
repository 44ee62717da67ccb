/*
 * Keeps a binary meta file that splits a download of size bytes into segments that can be resumed
 * separately. The constructor either lays out fresh segments and writes them, or reads saved ones
 * back. Segments already complete on load go into finishedLength and are dropped. The rest stay in
 * the list for workers, which save their own records through Segment.saveToMeta. arrange then
 * totals progress and retires done segments, and isFinished reports whether finishedLength has
 * reached size.
 */
package com.netease.cg.filedownload.model;

import com.netease.cg.center.sdk.util.Logger;
import com.netease.cg.filedownload.task.DownloadTask;
import com.netease.cg.filedownload.utils.FileUtils2;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DownloadMeta {

    private File metaFile;

    private int version;

    private long size;

    private int segmentCount;

    private List<Segment> segments;

    private long finishedLength = 0;

    public DownloadMeta(File metaFile, long size) {
        this.metaFile = metaFile;
        this.size = size;
        // segmentCount is still 0 here, so the list starts with zero capacity and grows as
        // segments are added.
        segments = new ArrayList<>(segmentCount);
        if (!metaFile.exists()) {
            createMeta();
        }
        else {
            loadMeta();
        }
    }

    private void createMeta() {
        Logger.debug("create meta file");
        try {
            metaFile.getParentFile().mkdirs();
            metaFile.createNewFile();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        version = 1;
        long segmentSize;
        // segments are at most 50 MB each
        if (size < DownloadTask.THREAD_COUNT * 52428800L) {
            segmentSize = Math.max(1L, size / DownloadTask.THREAD_COUNT);
        }
        else {
            segmentSize = 52428800L;
        }

        segmentCount = (int) (size / segmentSize);
        // A leftover of at least a quarter segment gets its own segment; a smaller one is absorbed
        // into the last. E.g. size 1010 and segment 250: count 4, remainder 10 < 62, giving 0-249,
        // 250-499, 500-749, 750-1010. With size 1000 and segment 300, remainder 100 >= 75 adds a
        // fourth segment, 900-1000.
        if (size % segmentSize >= segmentSize / 4) {
            segmentCount += 1;
        }
        for (int i = 0; i < segmentCount; i++) {
            long start = segmentSize * i;
            boolean isLast = i == segmentCount - 1;
            long end;
            if (isLast) {
                // The last segment ends at size itself, while the others end on their final byte
                // index; Segment.isComplete allows for this difference.
                end = size;
            }
            else {
                end = (i + 1) * segmentSize - 1;
            }
            addSegment(new Segment(metaFile, i, start, end, isLast));
        }
        saveMeta();
    }

    private int calculateMetaSize() {
        // 16-byte header followed by one record per segment
        return Segment.size * segmentCount + 16;
    }

    private void saveMeta() {
        ByteBuffer buffer = ByteBuffer.allocate(calculateMetaSize());
        buffer.putInt(version);
        buffer.putLong(size);
        buffer.putInt(segmentCount);
        for (Segment segment : segments) {
            segment.writeTo(buffer);
        }
        FileUtils2.writeBytesAppend(metaFile, buffer.array(), true);
        buffer.clear();
    }

    /**
     * Fields are read in the order saveMeta wrote them, and the stored size replaces the
     * constructor's. An empty or unreadable file leaves no segments and finishedLength at 0.
     */
    private void loadMeta() {
        Logger.debug("read meta file");
        byte[] metas = FileUtils2.readBytes(metaFile);
        if (metas != null && metas.length > 0) {
            ByteBuffer buffer = ByteBuffer.wrap(metas);
            version = buffer.getInt();
            size = buffer.getLong();
            segmentCount = buffer.getInt();
            for (int i = 0; i < segmentCount; i++) {
                addSegment(new Segment(metaFile, buffer, i == segmentCount - 1));
            }
            buffer.clear();
        }
        else {
            Logger.debug("read meta file failed");
        }
    }

    /**
     * Complete segments never enter the list, so workers only see unfinished ones.
     */
    private void addSegment(Segment segment) {
        if (segment.isComplete()) {
            finishedLength += segment.getDownloadedLength();
        }
        else {
            segments.add(segment);
        }
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public File getMetaFile() {
        return metaFile;
    }

    /**
     * Sums the downloaded bytes and moves finished segments out of the segment list
     *
     * @return downloaded size
     */
    public long arrange() {
        // isDone covers FAILED as well as SUCCESS, so a failed segment's bytes also move into
        // finishedLength and it leaves the list.
        Iterator<Segment> iterator = segments.iterator();
        long downloadedLength = finishedLength;
        while (iterator.hasNext()) {
            Segment segment = iterator.next();
            long segmentLength = segment.getDownloadedLength();
            downloadedLength += segmentLength;
            if (segment.isDone()) {
                finishedLength += segmentLength;
                iterator.remove();
            }
        }
        Logger.debug("arrange end:" + Thread.currentThread().getId()
                     + "finishedLength:" + finishedLength
                     + ", segments:" + segments.size());
        return downloadedLength;
    }

    public boolean isSegmentsEmpty() {
        return segments.size() == 0;
    }

    public boolean isFinished() {
        // Exact equality, true only once finishedLength equals size.
        return finishedLength == size;
    }

    @Override
    public String toString() {
        return "DownloadMeta{" +
               "size=" + size +
               ", segmentSize=" + segmentCount +
               ", segments=" + segments +
               '}';
    }


}
