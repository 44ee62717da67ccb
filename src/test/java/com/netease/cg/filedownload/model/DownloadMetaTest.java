/*
 * Checks how DownloadMeta splits a file size into byte-range segments, and how a new DownloadMeta
 * on the same meta file resumes from the positions its segments saved. assertSegments builds a
 * meta for a size and checks where each segment starts and ends. The resume test advances and
 * saves two segments, closes every segment's file, then reopens the meta and checks which segments
 * are left and the downloaded total.
 */
package com.netease.cg.filedownload.model;

import com.netease.cg.filedownload.DownloadFiles;
import com.netease.cg.filedownload.task.DownloadTask;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * How a game file is split into download segments, and how a download resumes from the segments
 * its meta file recorded.
 */
public class DownloadMetaTest {

    /**
     * 50 × 1024 × 1024 bytes: the segment size the two remainder cases expect.
     */
    private static final long MB50 = 52428800L;
    private static final int THREADS = DownloadTask.THREAD_COUNT;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void splitsIntoContiguousSegmentsAndAbsorbsASmallRemainder() throws Exception {
        // With THREADS × 1000 + 1 bytes, size / THREADS is 1000 by integer division. The one
        // leftover byte gives no extra segment: the last segment simply ends at size.
        long small = THREADS * 1000L + 1;
        assertSegments(small, small / THREADS, THREADS);
        // a remainder under a quarter segment goes to the last segment, a larger one gets its own
        assertSegments(THREADS * MB50 + MB50 / 5, MB50, THREADS);
        // This time the extra segment is expected to start at THREADS × MB50 and end at size.
        assertSegments(THREADS * MB50 + MB50 / 2, MB50, THREADS + 1);
    }

    /**
     * Segment i must start at i × segmentSize and end one byte before the next one starts. The
     * last segment ends at size itself, not size - 1.
     */
    private void assertSegments(long size, long segmentSize, int count) throws Exception {
        // The meta file is named after the size, so the three calls in one test each get their own
        // file and none of them resumes another's record.
        DownloadMeta meta = new DownloadMeta(new File(folder.getRoot(), size + ".apk_meta"), size);
        List<Segment> segments = meta.getSegments();
        assertEquals(count, segments.size());
        for (int i = 0; i < count; i++) {
            Segment segment = segments.get(i);
            assertEquals(i * segmentSize, segment.getCurrentPos());
            assertEquals(i == count - 1 ? size : (i + 1) * segmentSize - 1, segment.getEndPos());
            segment.closeFile();
        }
    }

    @Test
    public void resumesFromTheRecordedSegments() throws Exception {
        File metaFile = new File(folder.getRoot(), "game.apk_meta");
        // An exact multiple of THREADS, so every segment is 1000 bytes: segment 0 covers 0..999
        // and segment 1 starts at 1000.
        long size = THREADS * 1000L;
        DownloadMeta meta = new DownloadMeta(metaFile, size);
        List<Segment> segments = meta.getSegments();
        // Segment 0 advances its whole 1000 bytes and segment 1 advances 300. Each is saved to the
        // meta file before a new meta reads it back.
        segments.get(0).advance(1000);
        segments.get(0).saveToMeta();
        segments.get(1).advance(300);
        segments.get(1).saveToMeta();
        // Every segment's file is closed before the same meta file is opened again.
        for (Segment segment : segments) {
            segment.closeFile();
        }

        DownloadMeta resumed = new DownloadMeta(metaFile, size);
        List<Segment> left = resumed.getSegments();
        // the finished first segment is not fetched again
        assertEquals(THREADS - 1, left.size());
        assertEquals(1, left.get(0).getIndex());
        // Segment 1 starts at 1000, so 300 bytes into it the position is 1300.
        assertEquals(1000 + 300, left.get(0).getCurrentPos());
        // 1000 finished bytes plus 300 in segment 1 give 1300. readDownloadedSize must read the
        // same total straight from the meta file.
        assertEquals(1300, resumed.arrange());
        assertEquals(1300, DownloadFiles.readDownloadedSize(metaFile));
        assertFalse(resumed.isFinished());
        for (Segment segment : left) {
            segment.closeFile();
        }
    }
}
