/*
 * NosURLConverter is a Glide model loader that turns a NosURL into an image stream, rewriting the
 * address into a thumbnail or video-frame URL first. Glide calls getUrl with the target size and
 * the request Options. The resulting string goes through BaseGlideUrlLoader to the GlideUrl loader
 * obtained by the Factory, and conversions are held in a ModelCache. Thumbnail sizes come from
 * static fields filled by init, so init must run before any conversion.
 */
package im.yixin.media.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelCache;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.BaseGlideUrlLoader;
import com.netease.bima.util.ImageUrlUtil;

import im.yixin.util.sys.ScreenUtil;

import java.io.InputStream;

public class NosURLConverter extends BaseGlideUrlLoader<NosURL> {

    public static class Factory implements ModelLoaderFactory<NosURL, InputStream> {

        @NonNull
        @Override
        public ModelLoader<NosURL, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            // The actual fetch is delegated to whatever loader the registry holds for GlideUrl to
            // InputStream.
            return new NosURLConverter(
                    multiFactory.build(GlideUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }

    /**
     * These fields stay zero until init runs. convertUrl reads them, so any call made before init
     * passes 0 as the thumbnail sizes.
     */
    private static int targetWidth;
    private static int screenWidth;
    private static int sAvatarWidth;
    private static int sAvatarHeight;

    public static void init(Context context) {
        targetWidth = ScreenUtil.getDisplayWidth(context);
        screenWidth = ScreenUtil.getDisplayWidth(context);
        sAvatarWidth = ScreenUtil.dip2px(120.0F);
        sAvatarHeight = ScreenUtil.dip2px(120.0F);
    }

    public NosURLConverter(ModelLoader<GlideUrl, InputStream> concreteLoader) {
        this(concreteLoader, 100);
    }

    @Override
    protected String getUrl(NosURL model, int width, int height, Options options) {
        // Option.memory creates a key with no default value. A request that never set "SizeType"
        // therefore gets null here, and its address is used unchanged. An address that already
        // contains "?" is also left alone, which keeps any query it carries.
        NosURLStrategy.SizeType sizeType = options.get(Option.memory("SizeType"));
        return sizeType == null ?
                model.toURL() :
                model.toURL().contains("?") ?
                        model.toURL() :
                        convertUrl(model.toURL(), width, sizeType);
    }

    @Override
    public boolean handles(@NonNull NosURL nosURL) {
        return true;
    }

    public NosURLConverter(ModelLoader<GlideUrl, InputStream> concreteLoader, int cacheSize) {
        super(concreteLoader, createCache(cacheSize));
    }

    private static ModelCache<NosURL, GlideUrl> createCache(int cacheSize) {
        return new ModelCache<>(cacheSize);
    }

    public static String convertUrl(String url, int width, NosURLStrategy.SizeType sizeType) {
        // sizeType must not be null, because a switch on a null enum throws NullPointerException.
        // Nop has no case here, so it returns url unchanged.
        switch (sizeType) {
            case ScreenWidth:
                url = ImageUrlUtil.getThumbnailUrl(url, targetWidth, targetWidth);
                break;
            case ScreenWidth1Of2:
                url = ImageUrlUtil.getThumbnailUrl(url, targetWidth >> 1, targetWidth >> 1);
                break;
            case ScreenWidth1Of4:
                url = ImageUrlUtil.getThumbnailUrl(url, targetWidth >> 2, targetWidth >> 2);
                break;
            case AutoWidthCrop: {
                // The requested width is bucketed into a quarter, half or full screen width. With
                // screenWidth 1080, fixWidth starts at 270. A width of 200 stays at 270. A width
                // of 400 exceeds 270 and becomes 540. A width of 600 exceeds 540 and becomes 1080.
                int fixWidth = screenWidth >> 2;
                if (width > fixWidth * 2) {
                    fixWidth = screenWidth;
                } else if (width > fixWidth) {
                    fixWidth <<= 1;
                }
                url = ImageUrlUtil.getThumbnailUrl(ImageUrlUtil.ThumbnailMode.Crop, url, fixWidth, fixWidth);
                break;
            }
            case AutoWidthNoCrop: {
                // Same bucketing as AutoWidthCrop; only the thumbnail mode passed on differs.
                int fixWidth = screenWidth >> 2;
                if (width > fixWidth * 2) {
                    fixWidth = screenWidth;
                } else if (width > fixWidth) {
                    fixWidth <<= 1;
                }
                url = ImageUrlUtil.getThumbnailUrl(ImageUrlUtil.ThumbnailMode.External, url, fixWidth, fixWidth);
                break;
            }
            case Avatar:
                url = ImageUrlUtil.getThumbnailUrl(url, sAvatarWidth, sAvatarHeight);
                break;
            case Video:
                url = ImageUrlUtil.getVideoFrameUrl(url);
                break;
        }

        return url;
    }
}
