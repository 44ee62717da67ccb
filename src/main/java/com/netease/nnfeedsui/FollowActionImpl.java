package com.netease.nnfeedsui;

import com.netease.nnfeedsui.data.NNServerApi;

public class FollowActionImpl implements  FollowAction {

    @Override
    public void follow(final String officialId, final ResultCallback<Boolean> callback) {
        // callback must not be null, because both the result and any error are delivered to it.
        // The second argument, 0, is passed through as is.
        NNServerApi.Companion.getInstance().focusOfficial(officialId, 0).b(a.a.i.a_2.b()).a(a.a.a.b.a_2.a()).a(new a.a.d.d<Boolean>() {
            @Override
            public void a(Boolean isFollow) throws Exception {
                callback.onSuccess(isFollow);
            }
        }, new a.a.d.d<Throwable>() {
            @Override
            public void a(Throwable throwable) throws Exception {
                callback.onError(throwable);
            }
        });
    }
}
