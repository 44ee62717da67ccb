/*
 * Positive-button callback for the confirmation dialog: dismisses the dialog first, then runs
 * positiveAction if one was given; with a null action the button only closes the dialog.
 */
package com.netease.nnfeedsui.util;

import kotlin.jvm.functions.Function0;
import android.content.DialogInterface;

final class PositiveClickListener implements DialogInterface.OnClickListener {
   
   final Function0 positiveAction;
   
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      Function0 action = this.positiveAction;
      if (action != null) {
         action.invoke();
      }
   }
   
   PositiveClickListener(Function0 positiveAction) {
      this.positiveAction = positiveAction;
   }
}
