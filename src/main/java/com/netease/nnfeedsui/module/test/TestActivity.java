/*
 * Debug screen with four buttons, two of which open invest-related screens. onCreate inflates the
 * layout and attaches a click listener to each button. It finds the buttons through
 * findViewCached, which keeps found views in a map keyed by view id that is created on first use.
 */
package com.netease.nnfeedsui.module.test;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.netease.base.BaseActivity;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.module.invest.activity.NNMyInvestHistoryActivity;
import com.netease.nnfeedsui.module.invest.activity.NNTodayInvestActivity;

import java.util.HashMap;

public final class TestActivity extends BaseActivity {

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_test);

      ((Button)findViewCached(R.id.jump_to_today_invest)).setOnClickListener(
          new View.OnClickListener() {
             @Override
             public final void onClick(View view) {
                // Starts the today-invest screen through its launcher, passing this activity as
                // the context.
                NNTodayInvestActivity.launcher.start((Context) TestActivity.this);
             }
          });
      ((Button)findViewCached(R.id.jump_to_article_invest_detail)).setOnClickListener( new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            TestActivity.this.handleArticleInvestDetail();
         }
      });
      ((Button)findViewCached(R.id.jump_to_my_invest)).setOnClickListener( new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            TestActivity.this.openMyInvest();
         }
      });
      ((Button)findViewCached(R.id.jump_to_article)).setOnClickListener( new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            TestActivity.this.handleArticle();
         }
      });
   }

   private final void handleArticleInvestDetail() {
   }
   private final void handleArticle() {
   }

   /**
    * Calls the launcher's default-argument entry point. The null second argument together with
    * bitmask 2 makes the launcher apply its own default for that argument.
    */
   private final void openMyInvest() {
      NNMyInvestHistoryActivity.Launcher.start$default(NNMyInvestHistoryActivity.launcher, (Context) this, null, 2, null);
   }

   /**
    * The first call creates the map. An id that is not found caches null, so that id is searched
    * again on every later call.
    */
   public View findViewCached(int id){
      if(viewCache == null){
         viewCache = new HashMap<>();
      }

      View view = (View) viewCache.get(id);
      if(view == null){
         view = findViewById(id);
         viewCache.put(id,view);
      }

      return view;
   }
   /**
    * Raw map keyed by boxed view id; it stays null until findViewCached first runs.
    */
   private HashMap viewCache;
}
