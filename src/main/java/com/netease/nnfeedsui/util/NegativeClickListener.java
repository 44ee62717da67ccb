package com.netease.nnfeedsui.util;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
   final b.c.a.a_2 negativeAction;
   
   /**
    * Dismisses first, then runs the action only when one was given; which is ignored.
    */
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      b.c.a.a_2 action = this.negativeAction;
      if (action != null) {
         action.invoke();
      }
   }
   
   NegativeClickListener(b.c.a.a_2 negativeAction) {
      this.negativeAction = negativeAction;
   }
}
