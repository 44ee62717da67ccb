package com.netease.nnfeedsui.util;

/**
 * Default onError that wraps the error in a.a.c.d and hands it to a.a.f.a_2.a.
 */
final class ErrorLogger extends b.c.b.h implements b.c.a.b_2 {

   public static final ErrorLogger INSTANCE = new ErrorLogger();


   public final void report(Throwable it) {
      b.c.b.g.b(it, "it");
      a.a.f.a_2.a((Throwable)(new a.a.c.d(it)));
   }

   ErrorLogger() {
      super(1);
   }

   @Override
   public Object invoke(Object value) {
      this.report((Throwable)value);
      return b.q.a;
   }
}
