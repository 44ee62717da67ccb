/*
 * Kotlin one-argument function that ignores its argument and returns Unit, shared through INSTANCE
 * as RxExtensionsKt's default onNext callback.
 */
package com.netease.nnfeedsui.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EmptyConsumer extends Lambda implements Function1 {

   public static final EmptyConsumer INSTANCE = new EmptyConsumer();


   public final void accept(Object it) {
   }

   EmptyConsumer() {
      super(1);
   }

   @Override
   public Object invoke(Object value) {
      this.accept(value);
      return Unit.INSTANCE;
   }
}
