/*
 * Singleton one-argument function that marks the novice guide as shown in the app config and saves
 * the config; NNNoviceGuideDialog passes it to NoviceUtils.loadConfig.
 */
package com.netease.nnfeedsui.module.noviceguide;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.netease.nnfeedsui.data.model.NNAppConfig;
import com.netease.nnfeedsui.util.NoviceUtils;

final class NoviceGuideConfigSaver extends Lambda implements Function1 {
   public static final NoviceGuideConfigSaver INSTANCE;

   public Object invoke(Object config) {
      this.markNoviceShown((NNAppConfig)config);
      return Unit.INSTANCE;
   }

   public final void markNoviceShown(NNAppConfig config) {
      // A null config is replaced by a new default one, so the flag can still be saved.
      if (config == null) {
         config = new NNAppConfig();
      }

      config.setTodayInvestHasShowNovice(true);
      NoviceUtils.helper.saveConfig(config);
   }

   NoviceGuideConfigSaver() {
      super(1);
   }

   static {
      INSTANCE = new NoviceGuideConfigSaver();
   }
}
