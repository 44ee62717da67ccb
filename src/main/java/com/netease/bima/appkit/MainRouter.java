package com.netease.bima.appkit;

/**
 * BimaRouter.MainRouter, under the name some screens import.
 */
public class MainRouter extends BimaRouter.MainRouter {
}
