/*
 * Kotlin one-argument function serving as the fallback error handler in RxExtensionsKt; invoke
 * casts its argument to Throwable, so passing any other type throws ClassCastException.
 */
package com.netease.nnfeedsui.util;

import io.reactivex.exceptions.OnErrorNotImplementedException;
import io.reactivex.plugins.RxJavaPlugins;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Default onError that wraps the error in OnErrorNotImplementedException and hands it to RxJavaPlugins.a.
 */
final class ErrorLogger extends Lambda implements Function1 {

   public static final ErrorLogger INSTANCE = new ErrorLogger();


   public final void report(Throwable it) {
      // A null error fails here with Kotlin's parameter check before anything is reported.
      Intrinsics.checkParameterIsNotNull(it, "it");
      RxJavaPlugins.onError((Throwable)(new OnErrorNotImplementedException(it)));
   }

   ErrorLogger() {
      super(1);
   }

   @Override
   public Object invoke(Object value) {
      this.report((Throwable)value);
      return Unit.INSTANCE;
   }
}
