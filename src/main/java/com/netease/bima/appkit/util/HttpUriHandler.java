package com.netease.bima.appkit.util;

import android.content.Context;
import android.net.Uri;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.urlintercept.UrlInterceptorChain;

public class HttpUriHandler extends UriHandler{
    private UrlInterceptorChain checker = new UrlInterceptorChain();

    public HttpUriHandler(UriRouter router) {
        super(router);
    }

    public static boolean isHttpUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    @Override
    protected void register(UriRouter router) {
        router.addHandler("http://", this);
        router.addHandler("https://", this);
    }

    @Override
    public boolean handle(Context context, Uri uri, boolean dryRun) {
        String url = uri.toString();
        // A true result means the chain took the link, and handle reports true without opening
        // anything. In a dry run, a link the chain does not take reports false instead of opening.
        if (!checker.intercept(url, dryRun)) {
            if (!dryRun) {
                BimaRouter.WebPageRouter.openWebPage(url);
            } else {
                return false;
            }
        }
        return true;
    }
}
