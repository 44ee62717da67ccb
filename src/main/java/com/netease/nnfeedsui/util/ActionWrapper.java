package com.netease.nnfeedsui.util;

import io.reactivex.functions.Action;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts a no-argument function to Action. The result is only null-checked, then dropped.
 */
final class ActionWrapper implements Action {

   private final Function0 action;


   @Override
   public final void run() {
      Object result = this.action.invoke();
      Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
   }

   ActionWrapper(Function0 action) {
      this.action = action;
   }
}
