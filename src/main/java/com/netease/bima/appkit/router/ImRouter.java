package com.netease.bima.appkit.router;

/**
 * BimaRouter.ImRouter, under the name some screens import.
 */
public class ImRouter extends com.netease.bima.appkit.BimaRouter.ImRouter {
}
