/*
 * Refresh footer whose constructor overwrites ClassicsFooter's static no-more-data text, which
 * changes it for every footer created afterwards.
 */
package com.netease.nnfeedsui.module.pubAdapter;

import android.content.Context;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public final class NNClassicsFooter extends ClassicsFooter {
    public NNClassicsFooter(Context context) {
        super(context);
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多了";
    }
}
