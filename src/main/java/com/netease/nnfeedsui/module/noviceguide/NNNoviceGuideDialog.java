/*
 * Shows a cancelable novice-guide dialog and records that the guide has been shown. Launcher.show
 * finds the dialog by its fragment tag, and either dismisses the existing one or creates a new one
 * with the given callback. Once the view exists, setupViews asks NoviceUtils to load the app
 * config and hands the result to NoviceGuideConfigSaver, which sets the shown flag and saves it.
 * The confirm button dismisses the dialog, and onDismiss then reports to the callback. Views are
 * found through a per-fragment cache that is cleared when the view is destroyed.
 */
package com.netease.nnfeedsui.module.noviceguide;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.util.NoviceUtils;

import java.util.HashMap;

public final class NNNoviceGuideDialog extends DialogFragment {
   public static final Launcher Companion = new Launcher((DefaultConstructorMarker)null);
   /**
    * Set by Launcher.show before the dialog is shown; if it is null, a dismissal notifies no one.
    */
   private NoviceGuideCallback listener;
   private HashMap viewCache;

   public final void setListener(NoviceGuideCallback listener) {
      this.listener = listener;
   }

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(inflater, "inflater");
      // attachToRoot is false because the fragment machinery adds the returned view to the
      // container itself.
      return inflater.inflate(R.layout.nn_dialog_novice_guide, container, false);
   }

   public void onViewCreated(View view, Bundle savedInstanceState) {
      Intrinsics.checkParameterIsNotNull(view, "view");
      super.onViewCreated(view, savedInstanceState);
      // Runs here and not in onCreateView because findCachedView reads getView(), which is only
      // set after onCreateView returns.
      this.setupViews();
   }

   private final void setupViews() {
      this.initDialog();
      this.setCancelable(true);
      NoviceUtils.NoviceConfigLoader noviceUtils = NoviceUtils.helper;
      Function1 onConfigLoaded = (Function1)NoviceGuideConfigSaver.INSTANCE;
      // Each time the view is created, a config load starts, and its callback marks the guide as
      // shown.
      noviceUtils.loadConfig(onConfigLoaded);
      ((TextView)this.findCachedView(R.id.tv_confirm_btn)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
         public final void onClick(View view) {
            NNNoviceGuideDialog.this.dismiss();
         }
      }));
   }

   public void onDismiss(DialogInterface dialog) {
      super.onDismiss(dialog);
      NoviceGuideCallback callback = this.listener;
      // Null when the dialog was created without a callback.
      if (callback != null) {
         callback.onGuideDismissed();
      }

   }

   private final void initDialog() {
   }

   /**
    * Returns the view with this id from the current view tree: it looks the view up once, then
    * serves it from viewCache. Returns null while the fragment has no view. A null lookup result
    * is stored but reads back as a miss, so it is looked up again next time.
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

   public void clearViewCache() {
      if (this.viewCache != null) {
         this.viewCache.clear();
      }

   }

   public void onDestroyView() {
      super.onDestroyView();
      // Cached views belong to the destroyed hierarchy; clearing them stops a later view from
      // being served stale entries.
      this.clearViewCache();
   }

   public static final class Launcher {
      // Dismisses the dialog if it is already shown, otherwise shows a new one.
      public final void show(Context context, NoviceGuideCallback callback) {
         // Only a FragmentActivity has the support fragment manager, so any other context, or
         // null, shows nothing.
         if (context != null && context instanceof FragmentActivity) {
            FragmentManager fragmentManager;
            if ((fragmentManager = ((FragmentActivity)context).getSupportFragmentManager()) != null) {
               // The tag ties show and dismiss to one dialog instance per fragment manager.
               String tag = "NNNoviceGuideDialog";
               NNNoviceGuideDialog dialog = (NNNoviceGuideDialog)fragmentManager.findFragmentByTag(tag);
               if (dialog != null) {
                  dialog.dismissAllowingStateLoss();
               } else {
                  Bundle arguments = new Bundle();
                  dialog = new NNNoviceGuideDialog();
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
}
