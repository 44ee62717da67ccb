package im.yixin.util;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * url scheme相关工具
 * url 类型
 * <pre>
 *          注意，Android中的Uri标准并不是严格的URL or URI, 详见 {@link android.net.Uri}
 *
 *          1. uri with 'query'
 *              scheme://host:port/path?query
 *
 *          2. uri with 'opaque part'
 *              scheme:opaque_part
 *
 *          3. uri with 'authority'
 *              scheme://fragment (若以上两种都不是)
 *
 *         total : all is 'uri with scheme'
 * </pre>
 */
public class SchemeUtils {

    /**
     * 解析url参数
     *
     * @param url 使用{@link #parsePath(android.net.Uri)} 获取path
     * @return 保留url编码
     */
    public static final Map<String, String> parseQuery(String url) {
        return parseQuery(Uri.parse(url));
    }

    /**
     * 解析url中的path
     *
     * @return 保留url编码
     */
    public static final String parsePath(Uri uri) {
        return uri == null ? null : uri.getEncodedPath();
    }

    /**
     * @param uri  url
     * @return 保留url编码
     */
    public static final Map<String, String> parseQuery(Uri uri) {
        // Null is returned when uri is null or it has no query.
        Map<String, String> map = null;
        if (uri != null) {
            String query = uri.getEncodedQuery();
            if (!TextUtils.isEmpty(query)) {
                // Splitting is on '&', and the first '=' separates key from value, so "a=b=c"
                // gives a -> "b=c". A pair without '=' maps to null, a repeated key keeps its last
                // value, and values stay percent-encoded.
                String[] pairs = query.split("&");

                map = new HashMap<String, String>();
                int idx;
                for (String pair : pairs) {
                    idx = pair.indexOf("=");
                    if (idx != -1) {
                        map.put(pair.substring(0, idx), pair.substring(idx + 1));
                    } else {
                        map.put(pair, null);
                    }
                }
            }
        }
        return map;
    }

    /**
     * 是否是http类型链接
     */
    public static boolean isHttp(Uri url) {
        String scheme = url.getScheme();
        // The scheme comparison is case-sensitive, so "HTTP" is false. url must not be null.
        return "http".equals(scheme) || "https".equals(scheme);
    }

    /**
     * 向uri追加query
     */
    public static String appendQuery(String uri, String key, String value) {
        Uri uriObj = Uri.parse(uri);
        // appendQueryParameter encodes key and value and keeps the existing parameters.
        return uriObj != null ? uriObj.buildUpon().appendQueryParameter(key, value).build().toString() : uri;
    }
}
