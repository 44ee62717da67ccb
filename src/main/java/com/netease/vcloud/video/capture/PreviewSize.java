/*
 * Immutable width and height pair whose equality and hash both depend on the two fields, so it can
 * key hashed collections; toString gives forms such as 640x480.
 */
package com.netease.vcloud.video.capture;

public class PreviewSize {
    private final int width;
    private final int height;

    public PreviewSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int width() {
        return this.width;
    }

    public int height() {
        return this.height;
    }

    @Override
    public boolean equals(Object other) {
        // Null and the same instance share the else branch: null returns false and identity
        // returns true.
        if (other != null && this != other) {
            if (!(other instanceof PreviewSize)) {
                return false;
            } else {
                PreviewSize otherSize = (PreviewSize) other;
                return this.width == otherSize.width && this.height == otherSize.height;
            }
        } else {
            return other != null;
        }
    }

    @Override
    public String toString() {
        return this.width + "x" + this.height;
    }

    @Override
    public int hashCode() {
        // Rotates width by 16 bits and XORs in height; for 640x480, 640<<16 is 41943040 and XOR
        // 480 gives 41943520.
        return this.height ^ (this.width << 16 | this.width >>> 16);
    }
}
