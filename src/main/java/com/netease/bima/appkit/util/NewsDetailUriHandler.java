/*
 * Claims a fixed list of link prefixes and opens an investment group from a link's id and it query
 * parameters, using the router's navigator.
 */
package com.netease.bima.appkit.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

public class NewsDetailUriHandler extends UriHandler {

    private static final String[] unionUrls = {"https://partner-test.example", "http://partner-test.example", "https://partner-live.example", "http://partner-live.example", "quanquan://adl/nn/newsdetail"};

    /**
     * Kept for handle, which needs the navigator later. The field is assigned only after super()
     * returns, so register must use its parameter instead.
     */
    private UriRouter router;

    public NewsDetailUriHandler(UriRouter router) {
        super(router);
        this.router = router;
    }

    @Override
    public boolean handle(Context context, Uri uri, boolean dryRun) {
        String id = uri.getQueryParameter("id");
        String it = uri.getQueryParameter("it");
        // Both parameters must be non-empty. For example, ?id=7&it=3 opens group 7 with it 3,
        // while a link missing either one returns false and opens nothing.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(it)) {
            router.getNavigator().showInvestGroup(context, id, it);
            return true;
        }
        return false;
    }

    @Override
    protected void register(UriRouter router) {
        for (String prefix : unionUrls) {
            router.addHandler(prefix, this);
        }
    }
}
