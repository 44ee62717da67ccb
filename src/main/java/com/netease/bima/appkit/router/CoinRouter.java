package com.netease.bima.appkit.router;

/**
 * BimaRouter.CoinRouter, under the name some screens import.
 */
public class CoinRouter extends com.netease.bima.appkit.BimaRouter.CoinRouter {
}
