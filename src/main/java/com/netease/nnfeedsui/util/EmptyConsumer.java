package com.netease.nnfeedsui.util;

/**
 * Default onNext that ignores every value, null included.
 */
final class EmptyConsumer extends b.c.b.h implements b.c.a.b_2 {

   public static final EmptyConsumer INSTANCE = new EmptyConsumer();


   public final void accept(Object it) {
   }

   EmptyConsumer() {
      super(1);
   }

   @Override
   public Object invoke(Object value) {
      this.accept(value);
      return b.q.a;
   }
}
