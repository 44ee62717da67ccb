package com.netease.nimlib.plugin.interact;

/**
 * An optional part of the SDK that InteractRegistry hands out by its interface.
 */
public interface InteractPlugin {
}
