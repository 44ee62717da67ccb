package com.netease.bima.appkit.router;

/**
 * Opens web pages (BimaRouter.WebPageRouter).
 */
public class Router extends com.netease.bima.appkit.BimaRouter.WebPageRouter {

    /**
     * Same as openWebPageWithMore.
     */
    public static void openUrl(String url, boolean more) {
        openWebPageWithMore(url, more);
    }
}
