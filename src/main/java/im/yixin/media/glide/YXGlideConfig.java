/*
 * Glide module that sets the memory and disk cache limits and registers the NosURL loader. Glide
 * calls applyOptions while building its instance, and registerComponents to fill its registry.
 */
package im.yixin.media.glide;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.netease.bima.storage.StorageDirs;

import java.io.InputStream;

public class YXGlideConfig extends AppGlideModule {

    private static final int MEMORY_CACHE_SIZE_LIMIT = 20 * 1024 * 1024;

    private static final int DISK_CACHE_SIZE_LIMIT = 60 * 1024 * 1024;

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from scanning the manifest for GlideModule entries.
        return false;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // set default options
        builder.setDefaultRequestOptions(new RequestOptions());
        // memory
        builder.setMemoryCache(new LruResourceCache(MEMORY_CACHE_SIZE_LIMIT));
        // disk
        if (!TextUtils.isEmpty(StorageDirs.ThumbDir.getPath())) {
            // This disk cache is installed only when the thumbnail directory path is non-empty;
            // otherwise Glide keeps its default. The limit is 60 MiB, which is 62,914,560 bytes.
            builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, DISK_CACHE_SIZE_LIMIT));
        }
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // register modelLoader; its thumbnail sizes come from the screen
        NosURLConverter.init(context);
        // append adds this loader for NosURL to InputStream after any loaders already registered
        // for that pair.
        registry.append(NosURL.class, InputStream.class, new NosURLConverter.Factory());
    }
}
