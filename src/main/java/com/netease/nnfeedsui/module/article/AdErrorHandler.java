/*
 * Provides a shared RxJava error consumer that logs the throwable's message at error level,
 * prefixed with "getAd:", under the article view model's tag.
 */
package com.netease.nnfeedsui.module.article;

import io.reactivex.functions.Consumer;

import com.netease.base.common.util.LogUtil2;

final class AdErrorHandler<T> implements Consumer<Throwable> {
    public static final AdErrorHandler INSTANCE = new AdErrorHandler<>();

     AdErrorHandler() {

     }

     @Override
     public final void  accept(Throwable th) {
          LogUtil2.error(NNArticleViewModel.companion.getTag(), "getAd:" + th.getMessage());
     }
}
