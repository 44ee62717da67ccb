/*
 * Runs ApiRequest objects in the background and delivers them as LiveData. compute hands each
 * request to LiveDatas.compute with the compute executor, where it is fetched with the shared
 * credentials and an optional callback is posted to the io executor; loadWithOptions then maps the
 * result through onLoaded. Credentials are dropped after any request that isValid rejects, so
 * later requests fall back to their own getCredentials.
 */
package com.netease.bima.core.base;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.support.annotation.Nullable;

import com.netease.bima.core.model.auth.Session;

import im.yixin.aacex.LiveDatas;

public class Repository {
    private final ApiClient apiClient;
    private final AppExecutors executors;
    /**
     * Mutable and shared by every request this repository runs; runRequest sets it to null on an
     * invalid result.
     */
    private Session.Account credentials;

    public Repository(ApiClient client, AppExecutors executors, Session.Account credentials) {
        this.apiClient = client;
        this.executors = executors;
        this.credentials = credentials;
    }

    protected void onLoaded(ApiRequest request) {
    }

    protected boolean isValid(ApiRequest request) {
        return true;
    }

    private boolean runRequest(ApiRequest request) {
        request.fetch(apiClient, credentials);
        // Once isValid returns false, credentials stay null for the rest of this repository's
        // life, as no method of this class sets them again.
        boolean isValid = isValid(request);
        if (!isValid) {
            credentials = null;
        }
        return isValid;
    }

    public final <T extends ApiRequest> LiveData<T> loadDefault(T request) {
        return load(request, false);
    }

    public final <T extends ApiRequest> LiveData<T> load(T request, boolean refresh) {
        return loadWithOptions(request, refresh, null);
    }

    public static class Callback2<T extends ApiRequest> {
        public void onResult(T request) {
        }
    }

    public final <T extends ApiRequest> LiveData<T> loadWithCallback(T request, Callback2<T> callback) {
        return loadWithOptions(request, false, callback);
    }

    public final <T extends ApiRequest> LiveData<T> loadWithOptions(T request, boolean refresh, final Callback2<T> callback) {
        LiveData<T> data = compute(request, refresh, callback);
        // Transformations.map calls onLoaded on the main thread, and only while the returned
        // LiveData is observed; the forever observer sits on the source, not on this mapping.
        return Transformations.map(data, new Function<T, T>() {
            @Override
            public T apply(T r) {
                onLoaded(r);
                return r;
            }
        });
    }

    private <T extends ApiRequest> LiveData<T> compute(T request, boolean refresh, final Callback2<T> callback) {
        final LiveData<T> data = LiveDatas.compute(request, new Function<T, T>() {
            @Override
            public T apply(final T r) {
                runRequest(r);
                if (callback != null) {
                    // The callback runs on the io executor after fetch returns, so it may run
                    // before or after onLoaded.
                    executors.getIoExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(r);
                        }
                    });
                }
                return r;
            }
        }, executors.getComputeExecutor());
        // observeForever must be called on the main thread, hence the post to the main executor.
        executors.getMainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // keeps the data observed so the request runs without other observers
                data.observeForever(new Observer<T>() {
                    @Override
                    public void onChanged(@Nullable T t) {

                    }
                });
            }
        });
        return data;
    }
}
