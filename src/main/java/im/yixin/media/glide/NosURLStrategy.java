/*
 * Static helpers that build thumbnail or video-frame addresses outside Glide, using
 * NosURLConverter.convertUrl and the size types it handles.
 */
package im.yixin.media.glide;

import com.netease.bima.util.ImageUrlUtil;

import im.yixin.app.AppProfile;
import im.yixin.util.sys.ScreenUtil;

public class NosURLStrategy {

    public static int getDefaultSize() {
        // Returns a quarter of the display width; 1080 pixels gives 270. makeThumbUrl(url,
        // sizeType) passes this as the width, which the AutoWidth types keep as their smallest
        // bucket.
        return ScreenUtil.getDisplayWidth(AppProfile.getContext()) >> 2;
    }

    public enum SizeType {

        // 全宽
        ScreenWidth,

        // 半宽
        ScreenWidth1Of2,

        // 4分之1宽
        ScreenWidth1Of4,

        /** 按自定义尺寸, 等比缩放 */
        AutoWidthCrop,

        /** 按自定义尺寸, 等比缩放, 不做任何截取 */
        AutoWidthNoCrop,

        /** 不做任何转换 */
        Nop,

        /** 头像120 * 120 */
        Avatar,

        // 视频首帧
        Video,
    }

    public static String makeThumbUrl(String url, SizeType sizeType, int outWidth, int outHeight) {
        return NosURLConverter.convertUrl(url, outWidth, sizeType);
    }

    public static String makeThumbUrl(String url, SizeType sizeType) {
        int defSize = NosURLStrategy.getDefaultSize();
        return makeThumbUrl(url, sizeType, defSize, defSize);
    }

    public static String makeVideoThumbUrl(String url) {
        return ImageUrlUtil.getVideoFrameUrl(url);
    }
}
