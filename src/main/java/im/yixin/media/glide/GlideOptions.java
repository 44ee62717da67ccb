package im.yixin.media.glide;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type of GlideRequests (what Glide's annotation processor makes).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    @Override
    public GlideOptions clone() {
        return (GlideOptions) super.clone();
    }
}
