/*
 * Outcome of a share: the source it came from and whether it succeeded, with a readable toString
 * for logs.
 */
package com.netease.cg.center.sdk.share;

/**
 * <pre>
 * desc   : 分享结果
 * </pre>
 */
public class ShareResult {
    private String source;
    private boolean success;

    public String getSource() {
        return source;
    }

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "NCGShareResult{" +
                "mSource='" + source + '\'' +
                ", mSuccess=" + success +
                '}';
    }
}
