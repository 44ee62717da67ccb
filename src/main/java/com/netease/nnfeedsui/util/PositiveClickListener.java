package com.netease.nnfeedsui.util;

import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
   
   final b.c.a.a_2 positiveAction;
   
   /**
    * Dismisses first, then runs the action only when one was given; which is ignored.
    */
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      b.c.a.a_2 action = this.positiveAction;
      if (action != null) {
         action.invoke();
      }
   }
   
   PositiveClickListener(b.c.a.a_2 positiveAction) {
      this.positiveAction = positiveAction;
   }
}
