package com.netease.nnfeedsui.util;

/**
 * Adapts a one-argument function to a.a.d.d. The result is only null-checked, then dropped.
 */
final class ConsumerWrapper implements a.a.d.d {

   private final b.c.a.b_2 consumer;


   @Override
   public final void a(Object value) {
      Object result = this.consumer.invoke(value);
      b.c.b.g.a(result, "invoke(...)");
   }

   ConsumerWrapper(b.c.a.b_2 consumer) {
      this.consumer = consumer;
   }
}
