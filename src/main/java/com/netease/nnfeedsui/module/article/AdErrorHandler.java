package com.netease.nnfeedsui.module.article;

import a.a.d.d;

import com.netease.base.common.util.LogUtil2;

final class AdErrorHandler<T> implements d<Throwable> {
    public static final AdErrorHandler INSTANCE = new AdErrorHandler<>();

     AdErrorHandler() {

     }

     /**
      * Logs with a "getAd:" prefix, so a null message appears as "getAd:null".
      */
     @Override
     public final void  a(Throwable th) {
          LogUtil2.error(NNArticleViewModel.companion.getTag(), "getAd:" + th.getMessage());
     }
}
