package com.netease.nnfeedsui.util;

/**
 * Adapts a no-argument function to a.a.d.a_2. The result is only null-checked, then dropped.
 */
final class ActionWrapper implements a.a.d.a_2 {

   private final b.c.a.a_2 action;


   @Override
   public final void run() {
      Object result = this.action.invoke();
      b.c.b.g.a(result, "invoke(...)");
   }

   ActionWrapper(b.c.a.a_2 action) {
      this.action = action;
   }
}
