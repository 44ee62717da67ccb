/*
 * Immutable latitude/longitude pair tagged with a coordinate-system type string, so it can be sent
 * between components as a Parcelable or a Serializable. The Parcel constructor and writeToParcel
 * must handle the fields in the same order (type, latitude, longitude). INVALID marks a missing
 * fix.
 */
package im.yixin.geo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 *
 * 经纬度数据
 */
public class YXGCoordinate implements Parcelable, Serializable {
    /**
     * now we support three types of coordinate system
     */
    public interface Type {
        /*gps*/
        String GPS = "";
        /*system */
        String SYS = "sys";
        /*高德 */
        String AMAP = "amap";
    }

    /**
     * -1000 lies outside every real latitude (±90) and longitude (±180), so a coordinate holding
     * it cannot be mistaken for a real position.
     */
    public static final double DEF_VALUE = -1000D;
    public final String type;
    public final double latitude;
    public final double longitude;

    /**
     * Android looks up this static CREATOR by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<YXGCoordinate> CREATOR = new Parcelable.Creator<YXGCoordinate>() {
        @Override
        public YXGCoordinate createFromParcel(Parcel in) {
            return new YXGCoordinate(in);
        }

        @Override
        public YXGCoordinate[] newArray(int size) {
            return new YXGCoordinate[size];
        }
    };

    /**
     * Reads the fields in the same order writeToParcel writes them; reordering either side would
     * swap values on the receiving end.
     */
    protected YXGCoordinate(Parcel in) {
        type = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    /**
     * Index 0 is taken as latitude and index 1 as longitude; an array shorter than two elements
     * throws ArrayIndexOutOfBoundsException.
     */
    public YXGCoordinate(String type, double[] coordinate) {
        this.type = type;
        this.latitude = coordinate[0];
        this.longitude = coordinate[1];
    }

    /**
     * Float values are widened to double, so they keep only float precision.
     */
    public YXGCoordinate(String type, float[] coordinate) {
        this.type = type;
        this.latitude = coordinate[0];
        this.longitude = coordinate[1];
    }

    public YXGCoordinate(String type, double latitude, double longitude) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * 无效的经纬度
     */
    public static final YXGCoordinate INVALID = new YXGCoordinate("", DEF_VALUE, DEF_VALUE);

}
