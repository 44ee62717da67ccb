package im.yixin.geo.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

/**
 * 整合定位和反编码操作
 */
public final class YXGLocation implements Serializable {
    private final YXGCoordinate coordinate;

    private YXGAddress address;

    public YXGLocation() {
        this.coordinate = null;
    }

    public YXGLocation(YXGCoordinate coordinate) {
        this.coordinate = coordinate;
    }

    @NonNull
    public final YXGCoordinate getCoordinate() {
        return coordinate != null ? coordinate : YXGCoordinate.INVALID;
    }

    @NonNull
    public final YXGAddress getAddress() {
        // A new empty YXGAddress is created on each call when none is set, so changes made to the
        // returned object are not kept.
        return address != null ? address : new YXGAddress();
    }

    public final boolean isValid() {
        return coordinate != null;
    }

    public final void setAddress(YXGAddress address) {
        this.address = address;
    }

    public final boolean hasAddress() {
        return address != null;
    }

    /**
     * Has no coordinate, so isValid() is false for it.
     */
    public static final YXGLocation EMPTY = new YXGLocation();
}
