/*
 * Shows a two-button confirmation AlertDialog with the given title and message. The positive
 * button uses the nn_ok string resource and runs positiveAction. The negative button uses
 * nn_cancel and runs negativeAction. Each button's listener dismisses the dialog before running
 * its action, and a null action only closes the dialog. The static overload first clears actions
 * by bit mask, then calls the instance method on the helper it was given.
 */
package com.netease.nnfeedsui.util;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.netease.nnfeedsui.R;

public final class DialogUtils {
    public static final DialogHelper instance;

    static {
        instance = new DialogHelper();
    }

    public final static class DialogHelper {

        
        private DialogHelper() {
        }


        public final void showConfirmDialog(Context context, String title, String msg, Function0<Unit> negativeAction, Function0<Unit> positiveAction) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle((CharSequence)title);
            builder.setMessage((CharSequence)msg);
            builder.setPositiveButton(R.string.nn_ok, (DialogInterface.OnClickListener)(new PositiveClickListener(positiveAction)));
            builder.setNegativeButton(R.string.nn_cancel, (DialogInterface.OnClickListener)((new NegativeClickListener(negativeAction))));
            AlertDialog dialog = builder.create();
            dialog.show();
        }

        // Bits 8 and 16 of the mask replace the negative and positive actions with null.
        public static void showConfirmDialog(DialogHelper helper, Context context, String title, String msg, Function0 negativeAction, Function0 positiveAction, int mask, Object unused) {
            // For example, mask 24 sets both bits and clears both actions, while mask 8 clears
            // only the negative one; other bits and the last parameter have no effect.
            if ((mask & 8) != 0) {
                negativeAction = null;
            }

            if ((mask & 16) != 0) {
                positiveAction = null;
            }

            helper.showConfirmDialog(context, title, msg, negativeAction, positiveAction);
        }
    }
}
