/*
 * Base for link handlers. The constructor calls register, so each handler adds its prefixes to the
 * router while it is being built.
 */
package com.netease.bima.appkit.util;

import android.content.Context;
import android.net.Uri;

public abstract class UriHandler {
    public UriHandler(UriRouter router) {
        // This runs before subclass field initializers, so register must not read subclass fields.
        register(router);
    }

    protected abstract void register(UriRouter router);

    public abstract boolean handle(Context context, Uri uri, boolean dryRun);
}
