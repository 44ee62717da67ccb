/*
 * Provides a shared one-argument error callback, used by the view model's news request, that logs
 * the message at debug level with a getCommodity prefix and prints no stack trace.
 */
package com.netease.nnfeedsui.module.article;

import com.netease.base.common.util.LogUtil2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class CommodityErrorHandler extends Lambda implements Function1 {
    public static final CommodityErrorHandler INSTANCE = new CommodityErrorHandler();

     CommodityErrorHandler() {
          super(1);
     }

     @Override
     public Object invoke(Object obj) {
          onError((Throwable) obj);
          return Unit.INSTANCE;
     }

     public final void  onError(Throwable th) {
          // No separator is added, so a message "timeout" logs as "getCommoditytimeout", and a
          // null message logs as "getCommoditynull".
          LogUtil2.debug(NNArticleViewModel.companion.getTag(), "getCommodity" + th.getMessage());
     }
}
