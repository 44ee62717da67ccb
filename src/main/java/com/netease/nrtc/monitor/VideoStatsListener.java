/*
 * Per-user collect callback registered by StatsTask. For each uid it first refreshes the voice
 * stats through collectVoiceStats. It then updates that user's video receive entry with the
 * cumulative received and decoded packet counts and their change since the previous call. As in
 * the voice path, it works on a clone under monitor.lock and stores it back, and only uids that
 * already have an entry are updated. A missing entry is logged and the call returns.
 */
package com.netease.nrtc.monitor;

import com.netease.nrtc.base.Trace;
import com.netease.nrtc.base.callback.StatsCollectCallback;
import com.netease.nrtc.engine.rawapi.VideoRxStatistics;
import com.netease.nrtc.video.stats.VideoReceiverStats;

final class VideoStatsListener implements StatsCollectCallback {
    final StatisticsMonitor monitor;

    VideoStatsListener(StatisticsMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public final void onCollect(long uid) {
        StatisticsMonitor monitor = this.monitor;
        long curReceivePktCount;
        long curReceivePktCountPeriod;
        long curDecoderPktCount;
        long curDecoderPktCountPeriod;
        monitor.collectVoiceStats(uid);
        VideoReceiverStats videoStats = monitor.host.getVideoStats(uid);
        if (videoStats != null) {
            //接收数据包总数
            curReceivePktCount = videoStats.receivePacketCount;
            //解码完成数据包数
            curDecoderPktCount = videoStats.decodedPacketCount;
            synchronized (monitor.lock) {
                VideoRxStatistics current = monitor.videoRxStatsByUid.get(uid);
                VideoRxStatistics stats = current != null ? (VideoRxStatistics) current.clone() : null;
                if (stats == null) {
                    monitor.videoRxStatsByUid.remove(uid);
                    Trace.error("StatisticsMonitor", "collect video raw stats error, stat is null");
                    return;
                }
                // Example: previous received 1200 and now 1500 gives a period of 300. A counter
                // that went backwards gives 0.
                curReceivePktCountPeriod = Math.max(curReceivePktCount - stats.receivePacketCount, 0L);
                curDecoderPktCountPeriod = Math.max(curDecoderPktCount - stats.decodedPacketCount, 0L);
                // Counts are stored narrowed to int.
                stats.receivePacketCount = (int) curReceivePktCount;
                stats.decodedPacketCount = (int) curDecoderPktCount;
                stats.receivePacketCountPeriod = (int) curReceivePktCountPeriod;
                stats.decodedPacketCountPeriod = (int) curDecoderPktCountPeriod;
                monitor.videoRxStatsByUid.put(uid, stats);
            }
        }
    }
}
