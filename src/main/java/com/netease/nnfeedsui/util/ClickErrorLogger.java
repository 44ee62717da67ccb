/*
 * Error callback for the click-report Completables: logs the throwable's message under the AdUtils
 * tag and does not rethrow, using one shared instance.
 */
package com.netease.nnfeedsui.util;

import io.reactivex.functions.Consumer;
import com.netease.base.common.util.LogUtil2;

final class ClickErrorLogger<T> implements Consumer<Throwable> {
   
   public static final ClickErrorLogger instance;
   
   @Override
   public final void accept(Throwable throwable) {
      LogUtil2.log(AdUtils.getTag(), throwable.getMessage());
   }
   
   static {
      instance = new ClickErrorLogger();
   }
}
