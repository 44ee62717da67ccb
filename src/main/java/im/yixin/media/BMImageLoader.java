/*
 * Wraps Glide in static one-call loaders that put remote or local images into image views: plain
 * images, avatars, rounded and blurred images, GIFs, album and video thumbnails, plus blocking
 * bitmap fetches and file downloads. Remote string URLs are wrapped in NosURL, and most requests
 * carry a NosURLStrategy.SizeType under the KEY_SIZE_TYPE memory option, so the sizing policy
 * travels inside the request options. Short overloads fill in defaults and delegate to a few full
 * methods, and each full method builds one RequestOptions and starts one load. Most requests are
 * tied to the target view's context. The blocking helpers use the context from AppProfile instead.
 * No state is kept between calls.
 */
package im.yixin.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.netease.bima.media.MediaItem;

import im.yixin.app.AppProfile;
import im.yixin.media.glide.NosURL;
import im.yixin.media.glide.NosURLStrategy;
import im.yixin.media.glide.transformation.Avatar100Transform;
import im.yixin.media.glide.transformation.Avatar26Transform;
import im.yixin.media.glide.transformation.Avatar34Transform;
import im.yixin.media.glide.transformation.Avatar40Transform;
import im.yixin.media.glide.transformation.Avatar58Transform;
import im.yixin.media.glide.transformation.Avatar80Transform;
import im.yixin.media.glide.transformation.AvatarMaskTransform;
import im.yixin.media.glide.transformation.BaseAvatarTransform;
import im.yixin.media.glide.transformation.BlurTransformation;
import im.yixin.media.imagepicker.Utils;
import im.yixin.util.sys.ScreenUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

@SuppressWarnings({"unused", "WeakerAccess"})
public class BMImageLoader {

    // Key for the memory-only Glide option that carries the SizeType. Glide options compare by
    // key, so any code that builds Option.memory with this same string reads the value set here. A
    // memory option does not add to the disk cache key.
    public static final String KEY_SIZE_TYPE = "SizeType";

    // Shortest form: ScreenWidth sizing, placeholder_normal_impl as placeholder and error image,
    // and animation allowed.
    public static void displayImage(ImageView image, String url) {
        displayImage(image, url, NosURLStrategy.SizeType.ScreenWidth);
    }

    // The one resource serves as both placeholder and error image, with ScreenWidth sizing and
    // animation allowed.
    public static void displayImage(ImageView image, String url, int defaultRes) {
        displayImage(image, url, defaultRes, NosURLStrategy.SizeType.ScreenWidth);
    }

    public static void displayImage(
            ImageView image,
            String url,
            int defaultRes,
            NosURLStrategy.SizeType sizeType
    ) {
        displayImage(image, url, sizeType, defaultRes, true);
    }

    // Falls back to placeholder_normal_impl for both placeholder and error, with animation
    // allowed.
    public static void displayImage(ImageView image, String url, NosURLStrategy.SizeType strategy) {
        displayImage(image,
                url,
                strategy,
                im.yixin.media.R.drawable.placeholder_normal_impl,
                true);
    }

    public static void displayImage(
            ImageView image,
            String url,
            NosURLStrategy.SizeType strategy,
            @DrawableRes int defaultRes
    ) {
        displayImage(image, url, strategy, defaultRes, true);
    }

    // Main remote loader. A null or empty url shows defaultRes at once and starts no Glide
    // request. Otherwise defaultRes serves as placeholder and error image, the image is
    // center-cropped, both source and transformed results are disk cached (ALL), and strategy
    // rides along as the SizeType option.
    public static void displayImage(
            ImageView image,
            String url,
            NosURLStrategy.SizeType strategy,
            @DrawableRes int defaultRes,
            boolean anim
    ) {
        if (TextUtils.isEmpty(url)) {
            image.setImageResource(defaultRes);
        } else {
            RequestOptions requestOptions = new RequestOptions()
                    .error(defaultRes)
                    .placeholder(defaultRes)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .set(Option.memory(KEY_SIZE_TYPE), strategy);
            // dontAnimate sets GifOptions.DISABLE_ANIMATION, so with anim false an animated source
            // such as a GIF is decoded as a still image.
            if (!anim) {
                requestOptions.dontAnimate();
            }

            Glide.with(image.getContext())
                    .asDrawable()
                    .apply(requestOptions)
                    .load(new NosURL(url))
                    .into(image);
        }
    }

    // Routes to the six-argument form with HARDWARE true, so unlike the other string overloads
    // this one always turns off hardware bitmaps.
    public static void displayImage(ImageView image, String url, boolean anim) {
        displayImage(image,
                url,
                NosURLStrategy.SizeType.ScreenWidth,
                im.yixin.media.R.drawable.placeholder_normal_impl,
                anim,
                true);
    }

    // Same as the five-argument form plus HARDWARE. When it is true, disallowHardwareConfig stops
    // Glide from decoding into hardware bitmaps, whose pixels cannot be read back or drawn on a
    // software canvas.
    public static void displayImage(
            ImageView image,
            String url,
            NosURLStrategy.SizeType strategy,
            @DrawableRes int defaultRes,
            boolean anim,
            boolean HARDWARE
    ) {
        if (TextUtils.isEmpty(url)) {
            image.setImageResource(defaultRes);
        } else {
            RequestOptions requestOptions = new RequestOptions()
                    .error(defaultRes)
                    .placeholder(defaultRes)
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .set(Option.memory(KEY_SIZE_TYPE), strategy);
            if (HARDWARE) {
                requestOptions.disallowHardwareConfig();
            }
            if (!anim) {
                requestOptions.dontAnimate();
            }

            Glide.with(image.getContext())
                    .asDrawable()
                    .apply(requestOptions)
                    .load(new NosURL(url))
                    .into(image);
        }
    }

    // File variant: the file goes to Glide directly, with no NosURL wrapping and no empty check,
    // while the same placeholder, crop, cache and SizeType settings apply.
    public static void displayImage(
            ImageView image,
            File url,
            NosURLStrategy.SizeType strategy,
            @DrawableRes int defaultRes,
            boolean anim
    ) {
        RequestOptions requestOptions = new RequestOptions()
                .error(defaultRes)
                .placeholder(defaultRes)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .set(Option.memory(KEY_SIZE_TYPE), strategy);
        if (!anim) {
            requestOptions.dontAnimate();
        }

        Glide.with(image.getContext())
                .asDrawable()
                .apply(requestOptions)
                .load(url)
                .into(image);
    }

    // The caller's options are applied as given. The placeholder id is read only to choose what an
    // empty url shows. For example, options with no placeholder (id 0) make an empty url show
    // placeholder_normal_impl.
    public static void displayImage(ImageView image, String imgUrl, RequestOptions requestOptions) {
        int defRes = requestOptions.getPlaceholderId() == 0
                ? im.yixin.media.R.drawable.placeholder_normal_impl
                : requestOptions.getPlaceholderId();
        if (TextUtils.isEmpty(imgUrl)) {
            image.setImageResource(defRes);
        } else {
            Glide.with(image.getContext())
                    .asDrawable()
                    .apply(requestOptions)
                    .load(new NosURL(imgUrl))
                    .into(image);
        }
    }

    // Same as the string form, except that a null file is the case shown without a request.
    public static void displayImage(ImageView image, File imgFile, RequestOptions requestOptions) {
        int defRes = requestOptions.getPlaceholderId() == 0
                ? im.yixin.media.R.drawable.placeholder_normal_impl
                : requestOptions.getPlaceholderId();
        if (imgFile == null) {
            image.setImageResource(defRes);
        } else {
            Glide.with(image.getContext())
                    .asDrawable()
                    .apply(requestOptions)
                    .load(imgFile)
                    .into(image);
        }
    }

    // Loads a local GIF so that it animates. DISABLE_ANIMATION false keeps the GIF decoder active,
    // fitCenter keeps the whole frame visible, RESOURCE caches only the decoded result on disk,
    // and SizeType.AutoWidthCrop goes along. The listener receives Glide's success and failure
    // callbacks. Because of asGif, a source that is not a GIF fails and shows the error drawable.
    public static void displayTimelineGif(
            ImageView imageView,
            File url,
            final RequestListener<GifDrawable> listener
    ) {
        final Context context = imageView.getContext();
        RequestOptions requestOptions = new RequestOptions()
                .fitCenter()
                .error(im.yixin.media.R.drawable.placeholder_normal_impl)
                .placeholder(im.yixin.media.R.drawable.placeholder_normal_impl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .set(GifOptions.DISABLE_ANIMATION, false)
                .set(Option.memory(KEY_SIZE_TYPE), NosURLStrategy.SizeType.AutoWidthCrop);

        Glide.with(context)
                .asGif()
                .apply(requestOptions)
                .listener(listener)
                .load(url)
                .into(imageView);
    }

    // Remote counterpart of the File version. It wraps the url in NosURL but sets no SizeType
    // option.
    public static void displayTimelineGif(
            ImageView imageView,
            String url,
            final RequestListener<GifDrawable> listener
    ) {
        final Context context = imageView.getContext();
        RequestOptions requestOptions = new RequestOptions()
                .fitCenter()
                .error(im.yixin.media.R.drawable.placeholder_normal_impl)
                .placeholder(im.yixin.media.R.drawable.placeholder_normal_impl)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .set(GifOptions.DISABLE_ANIMATION, false);

        Glide.with(context)
                .asGif()
                .apply(requestOptions)
                .listener(listener)
                .load(new NosURL(url))
                .into(imageView);
    }

    // Transform order matters: CenterCrop runs first and BlurTransformation then blurs the cropped
    // bitmap, using blurRatio. No placeholder or error image is set here.
    public static void displayImageBlur(ImageView image, String imgUrl, int blurRatio) {
        Context context = image.getContext();
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .set(Option.memory(
                        KEY_SIZE_TYPE),
                        NosURLStrategy.SizeType.ScreenWidth
                )
                .transforms(new CenterCrop(), new BlurTransformation(context, blurRatio));
        Glide.with(context)
                .asDrawable()
                .apply(requestOptions)
                .load(new NosURL(imgUrl))
                .into(image);
    }

    // Treats imgUrl as a local file path and blurs the image into a view's background, not an
    // ImageView source. A SimpleTarget receives the drawable. Only the blur runs here, with no
    // crop.
    public static void displayViewBlur(final View view, String imgUrl, int blurRatio) {
        Context context = view.getContext();
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .transform(new BlurTransformation(context, blurRatio));
        Glide.with(context)
                .asDrawable()
                .apply(requestOptions)
                .load(Uri.fromFile(new File(imgUrl)))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(
                            @NonNull Drawable resource,
                            @Nullable Transition<? super Drawable> transition
                    ) {
                        // Only success is handled, so on failure the background stays as it was.
                        view.setBackgroundDrawable(resource);
                    }
                });
    }

    // Default blur ratio of 32.
    public static void displayViewBlur(final View view, String imgUrl) {
        displayViewBlur(view, imgUrl, 32);
    }

    // Default blur ratio of 32.
    public static void displayImageBlur(ImageView image, String imgUrl) {
        displayImageBlur(image, imgUrl, 32);
    }

    // The avatar overloads differ only in the transform and the default drawable. The two-argument
    // forms pass HARDWARE false, keeping hardware bitmaps allowed.
    public static void displayAvatar26(ImageView image, String url) {
        displayAvatar26(image, url, false);
    }

    public static void displayAvatar26(ImageView image, String url, boolean HARDWARE) {
        displayAvatar(
                image,
                url,
                new Avatar26Transform(),
                im.yixin.media.R.drawable.avatar_default_26,
                im.yixin.media.R.drawable.avatar_default_26,
                HARDWARE
        );
    }

    public static void displayAvatar34(ImageView image, String url) {
        displayAvatar34(image, url, false);
    }

    public static void displayAvatar34(ImageView image, String url, boolean HARDWARE) {
        displayAvatar(
                image,
                url,
                new Avatar34Transform(),
                im.yixin.media.R.drawable.avatar_default_34,
                im.yixin.media.R.drawable.avatar_default_34,
                HARDWARE
        );
    }

    public static void displayAvatar40(ImageView image, String url) {
        displayAvatar40(image, url, false);
    }

    public static void displayAvatar40(ImageView image, String url, boolean HARDWARE) {
        displayAvatar(
                image,
                url,
                new Avatar40Transform(),
                im.yixin.media.R.drawable.avatar_default_40,
                im.yixin.media.R.drawable.avatar_default_40,
                HARDWARE
        );
    }

    public static void displayAvatar58(ImageView image, String url) {
        displayAvatar58(image, url, false);
    }

    public static void displayAvatar58(ImageView image, String url, boolean HARDWARE) {
        displayAvatar(
                image,
                url,
                new Avatar58Transform(),
                im.yixin.media.R.drawable.avatar_default_58,
                im.yixin.media.R.drawable.avatar_default_58,
                HARDWARE
        );
    }

    public static void displayAvatar80(ImageView image, String url) {
        displayAvatar80(image, url, false);
    }

    public static void displayAvatar80(ImageView image, String url, boolean HARDWARE) {
        displayAvatar(
                image,
                url,
                new Avatar80Transform(),
                im.yixin.media.R.drawable.avatar_default_80,
                im.yixin.media.R.drawable.avatar_default_80,
                HARDWARE
        );
    }

    public static void displayAvatar100(ImageView image, String url) {
        displayAvatar100(image, url, false);
    }

    // File form of the size-100 avatar. It uses the same options as the shared displayAvatar but
    // loads a file Uri and has no HARDWARE switch. avatar_default_100 is both placeholder and
    // error image.
    public static void displayAvatar100(ImageView image, File url) {
        Context context = image.getContext();
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .set(Option.memory(
                        KEY_SIZE_TYPE),
                        NosURLStrategy.SizeType.Avatar
                )
                .skipMemoryCache(false)
                .centerCrop()
                .transform(new Avatar100Transform())
                .dontAnimate()
                .placeholder(im.yixin.media.R.drawable.avatar_default_100)
                .error(im.yixin.media.R.drawable.avatar_default_100);
        Glide.with(context)
                .asDrawable()
                .apply(requestOptions)
                .load(Uri.fromFile(url))
                .into(image);
    }

    public static void displayAvatar100(ImageView image, String url, boolean HARDWARE) {
        displayAvatar(
                image,
                url,
                new Avatar100Transform(),
                im.yixin.media.R.drawable.avatar_default_100,
                im.yixin.media.R.drawable.avatar_default_100,
                HARDWARE
        );
    }

    // Masks the avatar with an AvatarMaskTransform built from radius, and shows default_avatar
    // while loading and on failure. Hardware bitmaps stay allowed.
    public static void displayAvtar(ImageView image, String url, int radius) {
        displayAvatar(
                image,
                url,
                new AvatarMaskTransform(radius),
                im.yixin.media.R.drawable.default_avatar,
                im.yixin.media.R.drawable.default_avatar,
                false
        );
    }

    // Radius form with caller-chosen placeholder (def) and error (err) drawables, and hardware
    // bitmaps allowed.
    public static void displayAvatar(
            ImageView image,
            String url,
            int radius,
            int def,
            int err
    ) {
        displayAvatar(
                image,
                url,
                new AvatarMaskTransform(radius),
                def,
                err,
                false
        );
    }

    // Same as above, with the caller deciding HARDWARE.
    public static void displayAvatar(
            ImageView image,
            String url,
            int radius,
            int def,
            int err,
            boolean HARDWARE
    ) {
        displayAvatar(
                image,
                url,
                new AvatarMaskTransform(radius),
                def,
                err,
                HARDWARE
        );
    }

    // Shared avatar request. Every avatar is tagged SizeType.Avatar, cached in memory and on disk
    // (ALL), given the centerCrop and avatarTransform settings, and shown without animation. It
    // shows def while loading and err on failure. There is no empty-url check, so a null or empty
    // url is still wrapped in NosURL and sent to Glide.
    private static void displayAvatar(
            ImageView image,
            String url,
            BaseAvatarTransform avatarTransform,
            int def,
            int err,
            boolean HARDWARE
    ) {
        Context context = image.getContext();
        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .set(Option.memory(KEY_SIZE_TYPE), NosURLStrategy.SizeType.Avatar)
                .skipMemoryCache(false)
                .centerCrop()
                .transform(avatarTransform)
                .dontAnimate()
                .placeholder(def)
                .error(err);
        if (HARDWARE) {
            requestOptions.disallowHardwareConfig();
        }
        Glide.with(context)
                .asDrawable()
                .apply(requestOptions)
                .load(new NosURL(url))
                .into(image);
    }

    public static void displayRoundImage(ImageView image, String url) {
        displayRoundImage(image, url, null);
    }

    // A null corner selects the 4 dip default radius from createRounded().
    public static void displayRoundImage(ImageView image, String url, Integer corner) {
        displayRoundImage(image, url, corner,
                im.yixin.media.R.drawable.placeholder_normal_impl,
                im.yixin.media.R.drawable.placeholder_normal_impl);
    }

    // Rounded remote image with corner in dip. It sets no SizeType option and no disk cache
    // strategy, so Glide's default caching applies.
    public static void displayRoundImage(
            ImageView image,
            String url,
            Integer corner,
            int def,
            int err
    ) {
        Context context = image.getContext();
        Transformation<Bitmap> rounded = corner == null
                ? createRounded()
                : createRounded(corner);
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .transform(rounded)
                .placeholder(def)
                .error(err);
        Glide.with(context)
                .asDrawable()
                .apply(requestOptions)
                .load(new NosURL(url))
                .into(image);
    }

    // Same as the five-argument form, plus a listener that receives Glide's success and failure
    // callbacks.
    public static void displayRoundImage(
            ImageView image,
            String url,
            Integer corner,
            int def,
            int err,
            RequestListener<Drawable> listener
    ) {
        Context context = image.getContext();
        Transformation<Bitmap> rounded = corner == null
                ? createRounded()
                : createRounded(corner);
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop()
                .transform(rounded)
                .placeholder(def)
                .error(err);
        Glide.with(context)
                .asDrawable()
                .apply(requestOptions)
                .load(new NosURL(url))
                .listener(listener)
                .into(image);
    }

    // Passes url to Glide as a plain string, without NosURL or SizeType. It decodes only GIFs, so
    // any other source fails and shows err.
    public static void displayGif(ImageView image, String url, int def, int err) {
        Context context = image.getContext();
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(def)
                .error(err);
        Glide.with(context)
                .asGif()
                .apply(requestOptions)
                .load(url)
                .into(image);
    }

    // Target.SIZE_ORIGINAL in both dimensions asks for the source's own size, so the result is not
    // scaled down.
    public static Bitmap loadBitmap(String url) {
        return loadBitmap(url, Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
    }

    // Blocking fetch: get() waits on the calling thread until Glide delivers the bitmap, so this
    // must run off the main thread. Any failure, including interruption, is printed and yields
    // null. fitCenter fits the image inside w by h and keeps its aspect ratio. For example, a
    // 1000x500 source with w = h = 200 comes back at about 200x100.
    public static Bitmap loadBitmap(String url, int w, int h) {
        Bitmap bitmap = null;
        try {
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fitCenter();
            bitmap = Glide.with(AppProfile.getContext())
                    .asBitmap()
                    .apply(requestOptions)
                    .load(new NosURL(url))
                    .into(w, h)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // Re-encodes src as PNG bytes and decodes them through Glide at w by h with fitCenter, which
    // gives a scaled copy and leaves src as it is. Like loadBitmap, it blocks, and it returns null
    // on any failure, including a null src.
    public static Bitmap compress(Bitmap src, int w, int h) {
        Bitmap dst = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless and ignores the quality value, so 100 only fills the parameter.
            src.compress(Bitmap.CompressFormat.PNG, 100, stream);
            byte[] bytes = stream.toByteArray();
            RequestOptions requestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .fitCenter();
            dst = Glide.with(AppProfile.getContext())
                    .asBitmap()
                    .apply(requestOptions)
                    .load(bytes)
                    .into(w, h)
                    .get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dst;
    }

    // A null transformation means only CenterCrop is applied.
    public static void displayAlbumThumb(ImageView image, String url) {
        displayAlbum(image, url, null);
    }

    // Rounded corners of 4 dip, with a caller-chosen placeholder that also serves as the error
    // image.
    public static void displayAlbumThumb(ImageView image, String url, int placeholder) {
        displayAlbum(image, url, createRounded(), placeholder);
    }

    // CircleCrop runs after CenterCrop, which gives a round thumbnail.
    public static void displayAlbumCircleThumb(ImageView image, String url) {
        displayAlbum(image, url, new CircleCrop());
    }

    public static void displayAlbumRoundThumb(ImageView image, String url) {
        displayAlbum(image, url, createRounded());
    }

    private static void displayAlbum(
            ImageView image,
            String url,
            Transformation<Bitmap> transformation
    ) {
        displayAlbum(image, url, transformation, im.yixin.media.R.drawable.placeholder_normal_impl);
    }

    // Default corner radius of 4 dip.
    private static Transformation<Bitmap> createRounded() {
        return createRounded(4);
    }

    // dipRadius is converted by ScreenUtil.dip2px before RoundedCorners receives it.
    private static Transformation<Bitmap> createRounded(int dipRadius) {
        return new RoundedCorners(ScreenUtil.dip2px(dipRadius));
    }

    // Local album loader: url is a file path, turned into a file Uri. The placeholder also serves
    // as the error image, RESOURCE caches only the transformed result on disk, and no SizeType is
    // set.
    private static void displayAlbum(
            ImageView image,
            String url,
            Transformation<Bitmap> transformation,
            int placeholder
    ) {
        Context context = image.getContext();
        RequestOptions requestOptions = new RequestOptions()
                .error(placeholder)
                .placeholder(placeholder)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        // transforms runs CenterCrop first and then the given transformation, so corners or
        // circles are cut from the already cropped image. A null transformation leaves CenterCrop
        // alone.
        requestOptions = (transformation != null)
                ? requestOptions.transforms(new CenterCrop(), transformation)
                : requestOptions.transform(new CenterCrop());
        Glide.with(context)
                .asDrawable()
                .apply(requestOptions)
                .load(Uri.fromFile(new File(url)))
                .into(image);
    }

    // Loads item.getName() as the Glide model, tagged SizeType.Nop. Memory caching is skipped, and
    // DATA disk caching keeps only the fetched source. A zero placeholder or err leaves that
    // option unset.
    public static void displayRemotePreview(
            ImageView image,
            MediaItem item,
            final LoadListener loadCallback,
            int placeholder,
            int err
    ) {
        Context context = image.getContext();
        RequestOptions requestOptions = new RequestOptions()
                .set(Option.memory(KEY_SIZE_TYPE), NosURLStrategy.SizeType.Nop)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.DATA);
        if (placeholder != 0) {
            requestOptions.placeholder(placeholder);
        }
        if (err != 0) {
            requestOptions.error(err);
        }
        Glide.with(context)
                .asDrawable()
                .apply(requestOptions)
                .load(item.getName())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(
                            @Nullable GlideException e,
                            Object model,
                            Target<Drawable> target,
                            boolean isFirstResource
                    ) {
                        // loadCallback may be null. Both callbacks return false, so Glide still
                        // puts the image or the error drawable on the target.
                        if (loadCallback != null) {
                            loadCallback.onLoadFailed();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(
                            Drawable resource,
                            Object model,
                            Target<Drawable> target,
                            DataSource dataSource,
                            boolean isFirstResource
                    ) {
                        if (loadCallback != null) {
                            loadCallback.onLoadSuccess();
                        }
                        return false;
                    }
                })
                .into(image);
    }

    // Passes zero for both drawables, so no placeholder or error image is set.
    public static void displayRemotePreview(
            ImageView image,
            MediaItem item,
            final LoadListener loadCallback
    ) {
        displayRemotePreview(image, item, loadCallback, 0, 0);
    }

    // downloadOnly fetches the source into Glide's disk cache and yields it as a File. On success
    // the File goes to Utils.saveToPhoto. Failures are not passed back to the caller.
    public static void saveToPhone(final Context context, String imgUrl) {
        Glide.with(context)
                .load(new NosURL(imgUrl))
                .downloadOnly(new SimpleTarget<File>() {
                    @Override
                    public void onResourceReady(
                            @NonNull File resource,
                            @Nullable Transition<? super File> transition
                    ) {
                        Utils.saveToPhoto(context, resource);
                    }
                });

    }

    // Same download, but the caller's target receives the File or the failure.
    public static void downLoad(Context context, String imgUrl, SimpleTarget<File> target) {
        Glide.with(context)
                .load(new NosURL(imgUrl))
                .downloadOnly(target);

    }

    // A null Uri does nothing. Otherwise the Uri's path is loaded as a local file with the video
    // placeholder and CenterCrop only.
    public static void displayVideo(ImageView imageView, Uri imgUri) {
        if (imgUri != null)
            displayAlbum(
                    imageView,
                    imgUri.getPath(),
                    null,
                    im.yixin.media.R.drawable.placeholder_video_impl
            );
    }

    // Remote video cover. A null or empty url starts no request and leaves the view unchanged.
    // Otherwise SizeType.Video goes along, RESOURCE disk caching applies, and
    // placeholder_video_impl serves as placeholder and error image.
    public static void displayVideo(ImageView imageView, String imgUrl) {
        if (!TextUtils.isEmpty(imgUrl)) {
            Context context = imageView.getContext();
            RequestOptions requestOptions = new RequestOptions()
                    .set(Option.memory(KEY_SIZE_TYPE), NosURLStrategy.SizeType.Video)
                    .error(im.yixin.media.R.drawable.placeholder_video_impl)
                    .placeholder(im.yixin.media.R.drawable.placeholder_video_impl)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                    .centerCrop();
            Glide.with(context)
                    .asDrawable()
                    .apply(requestOptions)
                    .load(new NosURL(imgUrl))
                    .into(imageView);
        }
    }

    // Cancels any pending Glide load for the view and releases the resource it held, for example
    // before the view is reused.
    public static void clearRequest(View view) {
        Glide.with(view).clear(view);
    }

    // Drops Glide's in-memory cache. Glide requires this call on the main thread.
    public static void clearMemoryCache() {
        Glide.get(AppProfile.getContext()).clearMemory();
    }

    // Callback for displayRemotePreview: onLoadSuccess when the image is ready, onLoadFailed when
    // the load fails.
    public interface LoadListener {
        void onLoadFailed();

        void onLoadSuccess();
    }
}
