package com.netease.nnfeedsui.util;

/**
 * Shared no-op completion callback used as the onComplete default.
 */
final class EmptyAction extends b.c.b.h implements b.c.a.a_2 {

   public static final com.netease.nnfeedsui.util.EmptyAction INSTANCE = new com.netease.nnfeedsui.util.EmptyAction();


   public final void doNothing() {
   }

   EmptyAction() {
      super(0);
   }

   @Override
   public Object invoke() {
      this.doNothing();
      return b.q.a;
   }
}
