package com.netease.bima.appkit.util;

import android.content.Context;
import android.net.Uri;

import com.netease.bima.appkit.BimaRouter;

public class NbimUriHandler extends UriHandler{

    public NbimUriHandler(UriRouter router) {
        super(router);
    }

    public static boolean isNbimUrl(String url) {
        return url.startsWith("nbim://");
    }

    @Override
    protected void register(UriRouter router) {
        router.addHandler("nbim://", this);
    }

    @Override
    public boolean handle(Context context, Uri uri, boolean dryRun) {
        // Every nbim URL is handed on whole and reported handled.
        BimaRouter.MainRouter.openSchemaParser(uri.toString());
        return true;
    }
}
