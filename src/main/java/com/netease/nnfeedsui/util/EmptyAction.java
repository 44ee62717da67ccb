package com.netease.nnfeedsui.util;

import io.reactivex.functions.Action;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Completion callback that does nothing.
// Also the shared no-op completion callback used as the onComplete default.
final class EmptyAction extends Lambda implements Action, Function0 {
   
   /**
    * Shared stateless instance, passed as the completion callback in reportClicks.
    */
   public static final EmptyAction instance;

   public static final com.netease.nnfeedsui.util.EmptyAction INSTANCE = new com.netease.nnfeedsui.util.EmptyAction();

   @Override
   public final void run() {
   }

   public final void doNothing() {
   }

   EmptyAction() {
      super(0);
   }

   @Override
   public Object invoke() {
      this.doNothing();
      return Unit.INSTANCE;
   }
   
   static {
      instance = new EmptyAction();
   }
}
