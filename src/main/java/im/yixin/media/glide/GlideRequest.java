/*
 * A typed RequestBuilder whose apply, clone and download-only request keep returning GlideRequest,
 * so chained calls keep this type.
 */
package im.yixin.media.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

import java.io.File;

/**
 * The request type that GlideRequests builds (what Glide's annotation processor makes): a
 * RequestBuilder whose requests stay of this type.
 */
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
    /**
     * Copies another builder's settings under a new transcode class; the download-only request is
     * built this way.
     */
    GlideRequest(@NonNull Class<TranscodeType> transcodeClass, @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager,
                 @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @NonNull
    protected GlideRequest<File> getDownloadOnlyRequest() {
        // The File-typed request copies this builder, then applies Glide's download-only options.
        return new GlideRequest<>(File.class, this).apply(DOWNLOAD_ONLY_OPTIONS);
    }

    @Override
    @NonNull
    public GlideRequest<TranscodeType> apply(@NonNull com.bumptech.glide.request.RequestOptions options) {
        // The cast relies on super.apply returning this same builder.
        return (GlideRequest<TranscodeType>) super.apply(options);
    }

    @Override
    @SuppressWarnings("unchecked")
    public GlideRequest<TranscodeType> clone() {
        // Object cloning keeps the runtime class, so the copy is a GlideRequest.
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
