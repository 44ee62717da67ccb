package com.netease.bima.appkit;

/**
 * BimaRouter.FaceRouter, under the name some screens import.
 */
public class FaceRouter extends BimaRouter.FaceRouter {
}
