package com.netease.bima.appkit.router;

/**
 * BimaRouter.MainRouter, under the name some screens import.
 */
public class MainRouter extends com.netease.bima.appkit.BimaRouter.MainRouter {
}
