/*
 * Wraps a Function0 click so that, each time it is invoked, the wrapped action runs only if
 * NetworkUtil2 reports a connection at that moment; it always returns Unit.
 */
package com.netease.nnfeedsui.widget;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.netease.base.common.util.NetworkUtil2;

final class NetworkGuardedAction extends  Lambda implements Function0 {
   final Function0 onBtnClick;

  public  Object invoke(){
      this.invokeIfLoggedIn();
      return Unit.INSTANCE;
   }

   public final void invokeIfLoggedIn() {
      if (NetworkUtil2.isNetworkConnected()) {
         this.onBtnClick.invoke();
      }

   }

   NetworkGuardedAction( Function0 onBtnClick) {
      super(0);
      this.onBtnClick = onBtnClick;
   }
}
