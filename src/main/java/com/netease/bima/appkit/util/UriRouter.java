/*
 * Dispatches link strings to handlers by string prefix. The first getInstance call creates the
 * single router and builds each handler, whose constructor registers its prefixes back through
 * addHandler into a map kept at class level. route parses the string, finds a registered prefix
 * the link starts with, and returns that handler's result. The navigator for investment links is
 * supplied separately through setNavigator.
 */
package com.netease.bima.appkit.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class UriRouter {

    private static UriRouter instance;
    private static Map<String, UriHandler> handlers = new HashMap<>();
    private InvestNavigator navigator;

    public static UriRouter getInstance() {
        if (instance == null) {
            instance = new UriRouter();
            instance.registerHandlers();
        }
        return instance;
    }

    private UriRouter(){

    }

    private void registerHandlers() {
        new QrUriHandler(this);
        new NbimUriHandler(this);
        new QuanquanUriHandler(this);
        new NewsDetailUriHandler(this);
        new HttpUriHandler(this);
    }

    public void setNavigator(InvestNavigator navigator) {
        // Until this is called, getNavigator returns null.
        this.navigator = navigator;
    }

    public void addHandler(String prefix, UriHandler handler) {
        // A later registration of the same prefix replaces the earlier handler.
        handlers.put(prefix, handler);
    }

    public boolean route(Context context, String _url) {
        return route(context, _url, false);
    }

    /**
     * dryRun is passed straight to the handler, and each handler decides whether to honour it.
     */
    public boolean route(Context context, String _url, boolean dryRun) {
        if (TextUtils.isEmpty(_url)) {
            return false;
        }
        String url = _url;
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return false;
        }

        // Opaque URIs such as mailto:x are never offered to handlers and return false.
        if (uri.isHierarchical()) {
            for (String key : handlers.keySet()) {
                // Matching uses the full string, and the loop returns the first matching handler's
                // answer without trying any others.
                if (uri.toString().startsWith(key)) {
                    UriHandler hanlder = handlers.get(key);
                    return hanlder.handle(context, uri, dryRun);
                }
            }
        }
        return false;
    }

    public InvestNavigator getNavigator() {
        return navigator;
    }
}
