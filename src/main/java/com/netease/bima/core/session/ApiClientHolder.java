/*
 * Keeps a single HomeComponent, set once when the holder is constructed.
 */
package com.netease.bima.core.session;

public class ApiClientHolder {

    private final HomeComponent apiClient;

    public ApiClientHolder(HomeComponent client) {
        apiClient = client;
    }
}
