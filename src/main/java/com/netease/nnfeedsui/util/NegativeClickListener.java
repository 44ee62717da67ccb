/*
 * Negative-button callback for the confirmation dialog: dismisses the dialog first, then runs
 * negativeAction if one was given; with a null action the button only closes the dialog.
 */
package com.netease.nnfeedsui.util;

import kotlin.jvm.functions.Function0;
import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
   final Function0 negativeAction;
   
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      Function0 action = this.negativeAction;
      if (action != null) {
         action.invoke();
      }
   }
   
   NegativeClickListener(Function0 negativeAction) {
      this.negativeAction = negativeAction;
   }
}
