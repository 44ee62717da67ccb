package com.netease.nnfeedsui.util;

// Completion callback that does nothing.
final class EmptyAction implements a.a.d.a_2 {
   
   /**
    * Shared stateless instance, passed as the completion callback in reportClicks.
    */
   public static final EmptyAction instance;
   
   @Override
   public final void run() {
   }
   
   static {
      instance = new EmptyAction();
   }
}
