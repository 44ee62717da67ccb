/*
 * Bottom-sheet dialog that asks the user to confirm cancelling a follow. Launcher.show dismisses
 * an existing dialog with the same tag, or creates one and stores the official in its arguments
 * and the confirm callback in listener. When the view is created, the title is set and the two
 * buttons are wired: confirm calls the listener and then dismisses, and cancel only dismisses.
 * Views are found through a cache that is cleared when the view is destroyed.
 */
package com.netease.nnfeedsui.module.official;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo;
import com.netease.nnfeedsui.widget.NNBottomSheetDialogFragment;

import java.util.HashMap;

public final class NNOfficialFollowCancelDialog extends NNBottomSheetDialogFragment {
   /**
    * Must be set before the confirm button is clicked, because getListener throws otherwise;
    * Launcher.show sets it whenever it creates a dialog.
    */
   public ItemActionListener listener;
   private HashMap viewCache;
   /**
    * Argument key under which Launcher.show stores the official.
    */
   private static String officialArgKey = "official";
   public static final Launcher Companion = new Launcher((DefaultConstructorMarker)null);

   public final ItemActionListener getListener() {
      ItemActionListener currentListener = this.listener;
      if (currentListener == null) {
         Intrinsics.throwUninitializedPropertyAccessException("listenner");
      }

      return currentListener;
   }

   public final void setListener(ItemActionListener listener) {
      Intrinsics.checkParameterIsNotNull(listener, "<set-?>");
      this.listener = listener;
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      // Inflated with no parent, so the root element's layout params are not resolved against a
      // container.
      return inflater.inflate(R.layout.nn_dialog_official_cancel, (ViewGroup)null);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      super.onViewCreated(view, savedInstanceState);
      TextView titleView = (TextView)this.findCachedView(R.id.title);
      Intrinsics.checkExpressionValueIsNotNull(titleView, "title");
      titleView.setText((CharSequence)this.getString(R.string.nn_follow_cancel));
      ((TextView)this.findCachedView(R.id.ok)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         public final void onClick(View view) {
            // The listener runs before dismiss, while the dialog fragment is still attached.
            NNOfficialFollowCancelDialog.this.getListener().onAction();
            NNOfficialFollowCancelDialog.this.dismiss();
         }
      }));
      ((TextView)this.findCachedView(R.id.cancel)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         public final void onClick(View view) {
            NNOfficialFollowCancelDialog.this.dismiss();
         }
      }));
   }

   /**
    * Looks each id up once in the current view tree and then serves it from viewCache. Returns
    * null before the view exists, and null results are looked up again next time.
    */
   public View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View view;
      if ((view = (View)this.viewCache.get(id)) == null) {
         View root = this.getView();
         if (root != null) {
            view = root.findViewById(id);
            this.viewCache.put(id, view);
         } else {
            view = null;
         }
      }

      return view;
   }

   public void clearCachedViews() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   public void onDestroyView() {
      super.onDestroyView();
      // Clears views from the destroyed hierarchy so that a recreated view is not served stale
      // entries.
      this.clearCachedViews();
   }

   public static final String getOfficialArgKey() {
      return officialArgKey;
   }

   public static final class Launcher {
      public final String getOfficialArgKey() {
         return NNOfficialFollowCancelDialog.getOfficialArgKey();
      }

      // Dismisses the dialog if it is already shown, otherwise shows a new one.
      public final void show(Context context, NNOfficialBaseInfo official, ItemActionListener callback) {
         // Both official and callback must be non-null or these checks throw, even when no dialog
         // is then shown.
         Intrinsics.checkParameterIsNotNull(official, "official");
         Intrinsics.checkParameterIsNotNull(callback, "callback");
         if (context != null && context instanceof FragmentActivity) {
            FragmentManager fragmentManager;
            if ((fragmentManager = ((FragmentActivity)context).getSupportFragmentManager()) != null) {
               String tag = "NNOfficialFollowCancelDialog";
               NNOfficialFollowCancelDialog dialog = (NNOfficialFollowCancelDialog)fragmentManager.findFragmentByTag(tag);
               if (dialog != null) {
                  dialog.dismissAllowingStateLoss();
               } else {
                  Bundle arguments = new Bundle();
                  // The official is stored only if it is Parcelable; otherwise the argument is
                  // null.
                  arguments.putParcelable(NNOfficialFollowCancelDialog.Companion.getOfficialArgKey(), official instanceof Parcelable ? (Parcelable)official : null);
                  dialog = new NNOfficialFollowCancelDialog();
                  dialog.setArguments(arguments);
                  dialog.setListener(callback);
                  dialog.show(fragmentManager, tag);
               }
            }
         }

      }

      private Launcher() {
      }

      /**
       * The marker argument is unused; it only delegates to the private constructor.
       */
      public Launcher(DefaultConstructorMarker marker) {
         this();
      }
   }

    // Static forms of the companion members, for the Kotlin callers.
    public static void show(Context context, NNOfficialBaseInfo official, ItemActionListener callback) {
        Companion.show(context, official, callback);
    }
}
