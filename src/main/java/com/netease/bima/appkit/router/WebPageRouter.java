package com.netease.bima.appkit.router;

/**
 * BimaRouter.WebPageRouter, under the name some screens import.
 */
public class WebPageRouter extends com.netease.bima.appkit.BimaRouter.WebPageRouter {
}
