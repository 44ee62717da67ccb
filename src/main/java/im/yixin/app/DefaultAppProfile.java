/*
 * Concrete profile that keeps AppProfile's default logging; BaseApplication's fallback.
 */
package im.yixin.app;

/**
 * 默认App参数容器
 */
public class DefaultAppProfile extends AppProfile {

    public DefaultAppProfile(String processTag) {
        super(processTag);
    }
}
