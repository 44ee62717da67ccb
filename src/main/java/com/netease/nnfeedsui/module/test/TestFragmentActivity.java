/*
 * Test host that adds a news-feed fragment into the comment frame, choosing the feed variant from
 * the static listType string.
 */
package com.netease.nnfeedsui.module.test;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.netease.base.BaseActivity;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.data.model.NNNewsInfo;
import com.netease.nnfeedsui.module.feeds.NNNewsFeedsFragment;

public class TestFragmentActivity extends BaseActivity {

   /**
    * Must be set before the activity is created. Any value other than "hot" or "list", including
    * null, leaves the frame empty, because the literal-first equals calls handle null.
    */
   static public String listType;
   Fragment contentFragment;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.nn_activity_default_comment);
      setTitle(R.string.nn_comment_detail);

      final NNNewsInfo newsInfo = (NNNewsInfo) getIntent().getParcelableExtra("info");

      if ("hot".equals(listType)) {
         contentFragment = NNNewsFeedsFragment.Companion.newDefaultInstance();
         FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
         transaction.add(R.id.comment_frame, contentFragment);
         transaction.commit();
      }else if("list".equals(listType)){
         // The list variant asks for the feed of a fixed identifier instead of the default feed.
         contentFragment = NNNewsFeedsFragment.Companion.newInstance("4fa8a7f5e91e47aaae7ce86885dade49");
         FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
         transaction.add(R.id.comment_frame, contentFragment);
         transaction.commit();
      }
   }
}
