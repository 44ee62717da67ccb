/*
 * Hosts the official-account detail fragment and records page analytics. The Launcher methods
 * build an intent with the official id and the source. When an NNOfficialBaseInfo is given, they
 * also add its recommendation id, scene and algorithm, and report the click. On create, initPage
 * reads those extras, logs the page load, builds the fragment and places it in the container.
 * Touch events go to the fragment first, the time from onResume to onPause is reported as page
 * duration, and finish returns the fragment's follow state to the caller when that state is known.
 */
package com.netease.nnfeedsui.module.official;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import com.netease.base.BaseActivity;
import com.netease.base.BaseFragment;
import com.netease.bima.appkit.util.WindowUtils;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.constant.FeedsConfig;
import com.netease.nnfeedsui.data.model.NNOfficialBaseInfo;
import com.netease.nnfeedsui.report.Reporter;
import com.netease.nnfeedsui.util.EventTracker;

public final class NNOfficialDetailActivity extends BaseActivity {
   /**
    * Assigned in showFragment during onCreate; dispatchTouchEvent and finish throw if they run
    * before that.
    */
   public NNOfficialDetailFragment fragment;
   private long resumeTimeMillis;
   /**
    * Intent extra key names shared by the activity and its Launcher.
    */
   private static String officialIdExtra = "official_id";
   private static String fromExtra = "from";
   public static final NNOfficialDetailActivity.Launcher Companion = new NNOfficialDetailActivity.Launcher((DefaultConstructorMarker)null);

   public static final String getOfficialIdExtra() {
      return officialIdExtra;
   }

   public static final String getFromExtra() {
      return fromExtra;
   }

   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.nn_activity_fragment_container_no_fit_window);
      this.initPage();
   }

   private final void initPage() {
      EventTracker.trackPubPageLoad();
      String from = this.getIntent().getStringExtra(fromExtra);
      String officialId = this.getIntent().getStringExtra(officialIdExtra);
      // areEqual also accepts a null from, so a missing source just skips this click event.
      if (Intrinsics.areEqual(from, FeedsConfig.hotFeedTab)) {
         EventTracker.trackRecommendPubPageClick(officialId);
      }

      // Both extras must be non-null here or these checks throw, so any launch has to put
      // official_id and from.
      Intrinsics.checkExpressionValueIsNotNull(officialId, "officialId");
      Intrinsics.checkExpressionValueIsNotNull(from, "from");
      this.showFragment(officialId, from);
      WindowUtils.setStatusBarLight((Activity)this);
   }

   private final void showFragment(String officialId, String from) {
      FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
      String recId;
      // The recommendation extras are read only when rec_id is present; otherwise the fragment
      // gets null for all three.
      if ((recId = this.getIntent().getStringExtra("rec_id")) != null) {
         String scene = this.getIntent().getStringExtra("sence");
         String alg = this.getIntent().getStringExtra("alg");
         this.fragment = NNOfficialDetailFragment.Companion.newInstance(officialId, from, recId, scene, alg);
      } else {
         this.fragment = NNOfficialDetailFragment.Companion.newInstance(officialId, from, null, null, null);
      }

      int containerId = R.id.fragment_container;
      NNOfficialDetailFragment detailFragment = this.fragment;
      if (detailFragment == null) {
         Intrinsics.throwUninitializedPropertyAccessException("fragment");
      }

      // replace removes any fragment already in the container, such as one restored after
      // recreation, so one detail fragment is shown.
      transaction.replace(containerId, (Fragment)detailFragment);
      transaction.commit();
   }

   public boolean dispatchTouchEvent(MotionEvent event) {
      NNOfficialDetailFragment detailFragment = this.fragment;
      if (detailFragment == null) {
         Intrinsics.throwUninitializedPropertyAccessException("fragment");
      }

      // When the fragment consumes the event, normal dispatch to the views is skipped.
      return detailFragment.handleTouch(event) ? true : super.dispatchTouchEvent(event);
   }

   protected void onResume() {
      super.onResume();
      // Start of the visible interval that onPause measures.
      this.resumeTimeMillis = System.currentTimeMillis();
   }

   protected void onPause() {
      super.onPause();
      // Milliseconds since the last onResume; for example, resumed at 10000 and paused at 13500
      // reports 3500.
      EventTracker.trackPubPageDuration(Long.valueOf(System.currentTimeMillis() - this.resumeTimeMillis));
   }

   public void finish() {
      NNOfficialDetailFragment detailFragment = this.fragment;
      if (detailFragment == null) {
         Intrinsics.throwUninitializedPropertyAccessException("fragment");
      }

      // A result is set only when the fragment knows the follow state; otherwise the caller
      // receives RESULT_CANCELED with no data.
      if (detailFragment.getFocused() != null) {
         Intent result = new Intent();
         NNOfficialDetailFragment currentFragment = this.fragment;
         if (currentFragment == null) {
            Intrinsics.throwUninitializedPropertyAccessException("fragment");
         }

         Boolean focused = currentFragment.getFocused();
         // focus is true only for Boolean.TRUE.
         result.putExtra("focus", Intrinsics.areEqual(focused, Boolean.valueOf(true)));
         this.setResult(Activity.RESULT_OK, result);
      }

      super.finish();
   }

   public static final class Launcher {
      public final String getOfficialIdKey() {
         return NNOfficialDetailActivity.getOfficialIdExtra();
      }

      public final String getFromKey() {
         return NNOfficialDetailActivity.getFromExtra();
      }

      /**
       * official may be null; its fields are then put as null extras and no click is reported.
       */
      public final void start(Context context, NNOfficialBaseInfo official, String from) {
         Intrinsics.checkParameterIsNotNull(context, "context");
         Intrinsics.checkParameterIsNotNull(from, "from");
         Intent intent = new Intent();
         intent.setClass(context, NNOfficialDetailActivity.class);
         intent.putExtra(this.getOfficialIdKey(), official != null ? official.getId() : null);
         intent.putExtra(this.getFromKey(), from);
         intent.putExtra("rec_id", official != null ? official.getRecId() : null);
         intent.putExtra("sence", official != null ? official.getScene() : null);
         intent.putExtra("alg", official != null ? official.getAlg() : null);
         if (official != null) {
            Reporter.INSTANCE.reportOfficialClick(official);
         }

         context.startActivity(intent);
      }

      public final void startForResult(BaseFragment fragment, NNOfficialBaseInfo official, String from) {
         Intrinsics.checkParameterIsNotNull(fragment, "fragment");
         Intent intent = new Intent();
         // The intent class comes from the fragment's activity, and the result returns to the
         // fragment's onActivityResult with FeedsConfig.requestOfficialDetail as the request code.
         intent.setClass((Context)fragment.getActivity(), NNOfficialDetailActivity.class);
         intent.putExtra(this.getOfficialIdKey(), official != null ? official.getId() : null);
         intent.putExtra(this.getFromKey(), from);
         intent.putExtra("rec_id", official != null ? official.getRecId() : null);
         intent.putExtra("sence", official != null ? official.getScene() : null);
         intent.putExtra("alg", official != null ? official.getAlg() : null);
         fragment.startActivityForResult(intent, FeedsConfig.requestOfficialDetail);
         if (official != null) {
            Reporter.INSTANCE.reportOfficialClick(official);
         }

      }

      /**
       * Launches with ids only, without recommendation extras; a null context does nothing. A null
       * officialId is reported as an empty string but is still put as null in the intent.
       */
      public final void startWithIds(Context context, String officialId, String from) {
         if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, NNOfficialDetailActivity.class);
            intent.putExtra(this.getOfficialIdKey(), officialId);
            intent.putExtra(this.getFromKey(), from);
            Reporter reporter = Reporter.INSTANCE;
            if (officialId == null) {
               officialId = "";
            }

            reporter.reportOfficialClickById(officialId);
            context.startActivity(intent);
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
    public static void start(Context context, NNOfficialBaseInfo official, String from) {
        Companion.start(context, official, from);
    }

    public static void startForResult(BaseFragment fragment, NNOfficialBaseInfo official, String from) {
        Companion.startForResult(fragment, official, from);
    }

    public static void startWithIds(Context context, String officialId, String from) {
        Companion.startWithIds(context, officialId, from);
    }
}
