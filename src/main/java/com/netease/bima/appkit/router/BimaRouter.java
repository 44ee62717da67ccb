package com.netease.bima.appkit.router;

/**
 * BimaRouter.MainRouter, under the name some screens import.
 */
public class BimaRouter extends com.netease.bima.appkit.BimaRouter.MainRouter {
}
