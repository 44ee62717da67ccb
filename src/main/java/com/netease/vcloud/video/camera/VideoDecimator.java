/*
 * Decides which camera frames to drop so the delivered rate approaches a target. recordFrame
 * stamps each frame into a 90-slot history, newest first, and recomputes the rate seen over the
 * last two seconds. shouldDrop compares that rounded rate with the target and either spreads
 * single drops through the stream or drops runs of consecutive frames.
 */
package com.netease.vcloud.video.camera;

import android.os.SystemClock;

import com.netease.vcloud.video.VideoLogger;

import java.util.concurrent.atomic.AtomicInteger;

public class VideoDecimator {
    private int dropDebt = 0;
    private int holdCount = 0;
    private int streak = 0;
    /**
     * Atomic, so a rate written by setTargetFrameRate is visible to shouldDrop without locking.
     */
    private AtomicInteger targetFrameRate = new AtomicInteger(20);
    private float currentFps = 0.0F;
    private long[] frameTimestamps = new long[90];

    public VideoDecimator() {
    }

    public void setTargetFrameRate(int frameRate) {
        VideoLogger.debug("VideoDecimator_J", "set target frame rate:" + frameRate);
        this.targetFrameRate.set(frameRate);
    }

    public void recordFrame() {
        long now = SystemClock.elapsedRealtime();
        // A zero head means no frame has been stored yet, so the first frame is written without
        // shifting.
        if(this.frameTimestamps[0] != 0L) {
            for(int i = 88; i >= 0; --i) {
                this.frameTimestamps[i + 1] = this.frameTimestamps[i];
            }
        }

        this.frameTimestamps[0] = now;
        this.updateFrameRate(now);
    }

    // 统计最近2秒内的帧数，计算当前帧率
    private void updateFrameRate(long now) {
        int frameCount = 0;

        int index;
        for(index = 1; index < 89 && this.frameTimestamps[index] > 0L && now - this.frameTimestamps[index] <= 2000L; ++index) {
            ++frameCount;
        }

        if(index > 1) {
            now -= this.frameTimestamps[index - 1];
            this.currentFps = 1.0F;
            if(now > 0L) {
                // Example: frames every 50 ms leave 40 older stamps within 2000 ms spanning 2000
                // ms, so 40 * 1000 / 2000 = 20 fps; a zero span gives 1.
                this.currentFps = (float)frameCount * 1000.0F / (float)now;
            }
        } else {
            // No older frame within two seconds, so the count is 0 and shouldDrop keeps every
            // frame.
            this.currentFps = (float)frameCount;
        }

    }

    public boolean shouldDrop() {
        if(this.currentFps <= 0.0F) {
            return false;
        } else {
            int roundedFps = (int)(this.currentFps + 0.5F);
            if(this.targetFrameRate.get() == 0) {
                // 目标帧率为0时丢弃所有帧
                return true;
            } else if(roundedFps > this.targetFrameRate.get()) {
                int excess = this.dropDebt + (roundedFps - this.targetFrameRate.get());
                if(excess < 0) {
                    this.dropDebt = 0;
                    excess = 0;
                }

                // Moderate excess spreads drops: at 25 fps for a target of 20, excess 5 gives
                // interval 5, so one frame in five is dropped.
                if(excess != 0 && excess * 2 < roundedFps) {
                    if(this.holdCount != 0) {
                        this.holdCount = 0;
                        return true;
                    }

                    int interval = roundedFps / excess;
                    if(this.streak >= interval) {
                        this.dropDebt = -(roundedFps % excess) / 3;
                        this.streak = 1;
                        return true;
                    }

                    ++this.streak;
                } else {
                    this.streak = 0;
                    // Large excess drops runs: at 60 fps for a target of 20, excess 40 gives
                    // holdLimit 2, so two frames are dropped and one kept, with the remainder
                    // carried in dropDebt.
                    int holdLimit = excess / this.targetFrameRate.get();
                    if(this.holdCount < holdLimit) {
                        ++this.holdCount;
                        return true;
                    }

                    this.dropDebt = excess % this.targetFrameRate.get();
                    this.holdCount = 0;
                }

                return false;
            } else {
                return false;
            }
        }
    }
}
