package com.netease.bima.appkit;

/**
 * BimaRouter.CoinRouter, under the name some screens import.
 */
public class CoinRouter extends BimaRouter.CoinRouter {
}
