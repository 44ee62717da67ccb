/*
 * Pairs an ApiStatus with an optional payload and adapts request LiveData into streams of such
 * pairs. The fromRequest overloads map each request emitted by the Repository into a Resource
 * whose status is that request's result. They can also turn the request into a payload with a
 * mapper. unwrapData goes the other way and drops the status.
 */
package com.netease.bima.core.base;

import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

public class Resource<SPEC> {

    private final ApiStatus status;
    private final SPEC data;

    public Resource(ApiStatus status) {
        this(status, null);
    }

    public Resource(ApiStatus status, SPEC data) {
        this.status = status;
        this.data = data;
    }

    /**
     * Copies only the status of another resource, so a result can change payload type while
     * keeping its code and message.
     */
    private Resource(Resource another, SPEC data) {
        this.status = another.status;
        this.data = data;
    }

    public final ApiStatus getStatus() {
        return status;
    }

    public final SPEC getData() {
        return data;
    }

    public final int getCode() {
        return status.getCode();
    }

    public final String getMessage() {
        return status.getMessage();
    }

    public final boolean isSuccess() {
        return status.isSuccess();
    }

    public final boolean isNetworkError() {
        return status.isNetworkError();
    }

    public static <SPEC> Resource<SPEC> success(SPEC data) {
        return new Resource<>(ApiStatus.SUCCESS, data);
    }

    /**
     * Uses the raw type so the caller can assign it to any Resource type; the payload is null.
     */
    @SuppressWarnings("unchecked")
    public static Resource error() {
        return new Resource(ApiStatus.UNKNOWN_ERROR);
    }

    /**
     * The payload is null and the status object is shared with other, not copied.
     */
    public static <SPEC> Resource<SPEC> withStatusOf(Resource other) {
        return withStatusAndData(other, null);
    }

    public static <SPEC> Resource<SPEC> withStatusAndData(Resource other, SPEC data) {
        return new Resource<>(other, data);
    }

    /**
     * Every emitted Resource must be non-null, because getData is called on it directly. The
     * status is dropped, so a failure shows only through its data.
     */
    public static <SPEC> LiveData<SPEC> unwrapData(LiveData<Resource<SPEC>> source) {
        return Transformations.map(source, new Function<Resource<SPEC>, SPEC>() {
            @Override
            public SPEC apply(Resource<SPEC> source) {
                return source.getData();
            }
        });
    }

    public static <T extends ApiRequest> LiveData<Resource> fromRequest(Repository repository, T request) {
        // The cast picks the callback overload, since a bare null would also fit the mapper
        // overload.
        return fromRequest(repository, request, (Repository.Callback2<T>) null);
    }

    public static <T extends ApiRequest> LiveData<Resource> fromRequest(Repository repository, T request, Repository.Callback2<T> callback) {
        // Each load the repository emits becomes one Resource with no payload.
        return Transformations.map(repository.loadWithCallback(request, callback), new Function<T, Resource>() {
            @Override
            public Resource apply(T loaded) {
                return toResource(loaded);
            }

            public Resource toResource(T loaded) {
                return new Resource(loaded.getResult());
            }
        });
    }

    /**
     * Loads through loadDefault, with no callback. The mapper runs on every emission, on the main
     * thread like any Transformations.map function.
     */
    public static <PROTO extends ApiRequest, SPEC>LiveData<Resource<SPEC>> fromRequest(Repository repository, PROTO request, final Function<PROTO, SPEC> mapper) {
        return Transformations.map(repository.loadDefault(request), new Function<PROTO, Resource<SPEC>>() {
            @Override
            public Resource<SPEC> apply(PROTO loaded) {
                return toResource(loaded);
            }

            public Resource<SPEC> toResource(PROTO loaded) {
                return new Resource<>(loaded.getResult(), mapper.apply(loaded));
            }
        });
    }

    public static <PROTO extends ApiRequest, SPEC>LiveData<Resource<SPEC>> fromRequest(Repository repository, PROTO request, Repository.Callback2<PROTO> callback, final Function<PROTO, SPEC> mapper) {
        // Same as the previous overload, but the load goes through loadWithCallback with the given
        // callback.
        return Transformations.map(repository.loadWithCallback(request, callback), new Function<PROTO, Resource<SPEC>>() {
            @Override
            public Resource<SPEC> apply(PROTO loaded) {
                return toResource(loaded);
            }

            public Resource<SPEC> toResource(PROTO loaded) {
                return new Resource<>(loaded.getResult(), mapper.apply(loaded));
            }
        });
    }
}
