package com.netease.bima.media;

public interface HasDuration {

    /**
     * The unit of the returned duration is not fixed by this interface.
     */
    long getDuration();

}
