/*
 * Recognises QR links, each built from one of the prefixes followed by the path "t/" or "p/", and
 * passes matching links whole to the main router's schema parser. The static checks let callers
 * test a string without the router, and isQrTaskUrl accepts only the "t/" path. handle does not
 * read dryRun, so it opens the parser and returns true every time.
 */
package com.netease.bima.appkit.util;

import android.content.Context;
import android.net.Uri;

import com.netease.bima.appkit.BimaRouter;

public class QrUriHandler extends UriHandler{
    public static final String[] qrPrefixes = {"https://app.example/qr/","http://qr.app.example/qr/","https://qr.app.example/qr/",
                                               "http://qr.app-alt.example/qr/" ,"http://qr.app-alt.example/qr/" ,"https://qr.app-alt.example/qr/"};
    public static final String[] qrPaths = {"t/" ,"p/"};

    public QrUriHandler(UriRouter router) {
        super(router);
    }

    public static boolean isQrUrl(String url) {
        for (String path : qrPaths) {
            for (String qrPrefix : qrPrefixes) {
                String qrUrl = qrPrefix + path;
                if (url.startsWith(qrUrl)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isQrTaskUrl(String url) {
        for(String qrPrefix : qrPrefixes) {
            String qrUrl = qrPrefix + "t/";
            if (url.startsWith(qrUrl)) {
                return true;
            }
        }

        return false;
    }


    @Override
    protected void register(UriRouter router) {
        for (String path : qrPaths) {
            for (String qrPrefix : qrPrefixes) {
                // Every prefix and path combination becomes its own router key pointing at this
                // handler.
                router.addHandler(qrPrefix + path, this);
            }
        }
    }

    @Override
    public boolean handle(Context context, Uri uri, boolean dryRun) {
        BimaRouter.MainRouter.openSchemaParser(uri.toString());
        return true;
    }
}
