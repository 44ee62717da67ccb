package com.netease.bima.appkit;

/**
 * BimaRouter.ImRouter, under the name some screens import.
 */
public class ImRouter extends BimaRouter.ImRouter {
}
