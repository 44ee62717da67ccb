/*
 * NosURL wraps a remote image address for use as a Glide model. Null and empty input both become
 * "", so equality and hashing never see null, and new NosURL(null) equals new NosURL("").
 */
package im.yixin.media.glide;

import android.text.TextUtils;

import java.util.Objects;

public class NosURL {

    private final String url;

    public NosURL(String url) {
        this.url = TextUtils.isEmpty(url) ? "" : url;
    }

    public String toURL() {
        return this.url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NosURL nosURL = (NosURL) o;
        return Objects.equals(this.url, nosURL.url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.url);
    }
}
