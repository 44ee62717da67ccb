/*
 * Provides a shared one-argument Kotlin function used as the error callback for the invest summary
 * request. It logs the throwable's message at debug level under the view model's tag and then
 * prints the stack trace.
 */
package com.netease.nnfeedsui.module.article;

import com.netease.base.common.util.LogUtil2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ArticleErrorHandler extends Lambda implements Function1 {
    public static final ArticleErrorHandler INSTANCE = new ArticleErrorHandler();

     ArticleErrorHandler() {
          super(1);
     }

     @Override
     public Object invoke(Object obj) {
          onError((Throwable) obj);
          return Unit.INSTANCE;
     }

     public final void  onError(Throwable th) {
          LogUtil2.debug(NNArticleViewModel.companion.getTag(), th.getMessage());
          th.printStackTrace();
     }
}
