package com.netease.nnfeedsui.util;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapts a one-argument function to Consumer. The result is only null-checked, then dropped.
 */
final class ConsumerWrapper implements Consumer {

   private final Function1 consumer;


   @Override
   public final void accept(Object value) {
      Object result = this.consumer.invoke(value);
      Intrinsics.checkExpressionValueIsNotNull(result, "invoke(...)");
   }

   ConsumerWrapper(Function1 consumer) {
      this.consumer = consumer;
   }
}
