/*
 * Follows an official account through the server API and hands the result or error to a
 * ResultCallback on the Android main thread.
 */
package com.netease.nnfeedsui;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import com.netease.nnfeedsui.data.NNServerApi;

public class FollowActionImpl implements  FollowAction {

    @Override
    public void follow(final String officialId, final ResultCallback<Boolean> callback) {
        // The request runs on the IO scheduler and both callbacks on the main thread. No
        // Disposable is kept, so the request cannot be cancelled, and the callback must be
        // non-null.
        NNServerApi.get().focusOfficial(officialId, 0).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean isFollow) throws Exception {
                callback.onSuccess(isFollow);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                callback.onError(throwable);
            }
        });
    }
}
