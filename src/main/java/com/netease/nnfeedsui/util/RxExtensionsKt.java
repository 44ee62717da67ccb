/*
 * Helpers that subscribe RxJava sources on the io scheduler and, except in subscribeIo, deliver
 * their signals on the Android main thread. Kotlin callbacks become RxJava Action and Consumer
 * through ActionWrapper and ConsumerWrapper, and subscribeWithCallbacks and
 * subscribeCompletableWithCallbacks pass onError through logOnError2 so each error is logged
 * before the caller's handler runs. The three shared fields are defaults: subscribeIo uses two of
 * them directly, and subscribeWithCallbacks$default swaps them in for callbacks selected by its
 * mask.
 */
package com.netease.nnfeedsui.util;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import io.reactivex.Maybe;
import com.netease.base.common.util.LogUtil2;

public final class RxExtensionsKt {

  /**
   * Shared defaults: ignore each item, hand errors to RxJavaPlugins.onError, and use
   * EmptyAction.INSTANCE as the complete action.
   */
  private static final Function1<Object, Unit> emptyConsumer = (Function1) EmptyConsumer.INSTANCE;
  private static final Function1<Throwable, Unit> logErrorHandler = (Function1) ErrorLogger.INSTANCE;
  private static final Function0<Unit> emptyAction = (Function0) EmptyAction.INSTANCE;

  public static final void subscribeIo(Completable receiver$0) {
    Intrinsics.checkParameterIsNotNull(receiver$0, "$receiver");
    // Only subscribeOn is applied, so completion and errors are handled on an io thread; the
    // returned Disposable is dropped, so the work cannot be cancelled from here.
    receiver$0.subscribeOn(Schedulers.io()).subscribe((Action) (new ActionWrapper(emptyAction)), (Consumer) (new ConsumerWrapper(logErrorHandler)));
  }

  public static final <T> Maybe<T> ioToMain(Maybe<T> receiver$0) {
    Intrinsics.checkParameterIsNotNull(receiver$0, "$receiver");
    // subscribeOn puts upstream work on io, and observeOn hands every signal to the main thread.
    Maybe<T> scheduled = receiver$0.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    Intrinsics.checkExpressionValueIsNotNull(scheduled, "this.subscribeOn(Schedul\u2026dSchedulers.mainThread())");
    return scheduled;
  }

  public static final <T> Observable<T> ioToMain(Observable<T> receiver$0) {
    Intrinsics.checkParameterIsNotNull(receiver$0, "$receiver");
    Observable<T> observable = receiver$0.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    Intrinsics.checkExpressionValueIsNotNull(observable, "this.subscribeOn(Schedul\u2026dSchedulers.mainThread())");
    return observable;
  }

    /**
     * Wraps the given error callback so that the error is logged before it is passed on.
     */
    private static final Function1<Throwable, Unit> logOnError2(final Function1<? super Throwable, Unit> onError) {
        final class ErrorLoggingFunction extends Lambda implements Function1 {

            ErrorLoggingFunction() {
                super(1);
            }

            public final void handle(Throwable it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Logging comes before the caller's handler, so the error is recorded even if
                // onError throws.
                LogUtil2.warnWithError("Stub", "onErrorStub", it);
                onError.invoke(it);
            }

            @Override
            public Object invoke(Object value) {
                this.handle((Throwable) value);
                return Unit.INSTANCE;
            }
        }
        return (Function1) new ErrorLoggingFunction();
    }

   /**
    * Bit 1 of mask replaces onError with logErrorHandler, bit 2 replaces onComplete with
    * emptyAction, bit 4 replaces onNext with emptyConsumer; e.g. mask 6 keeps only the caller's
    * error handler.
    */
   public static <T> Disposable subscribeWithCallbacks$default(Observable<T> receiver$0, Function1<? super Throwable, Unit> error, Function0<Unit> complete, Function1<? super T, Unit> next, int mask, Object marker) {
      Function1 onError = error;
      Function0 onComplete = complete;
      Function1 onNext = next;
      if ((mask & 1) != 0) {
         onError = logErrorHandler;
      }

      if ((mask & 2) != 0) {
         onComplete = emptyAction;
      }

      if ((mask & 4) != 0) {
         onNext = emptyConsumer;
      }

      // Defaults are chosen before the null checks in subscribeWithCallbacks, so a null argument
      // whose mask bit is set is accepted.
      Disposable subscription = subscribeWithCallbacks(receiver$0, onError, onComplete, onNext);
      return subscription;
   }

   /**
    * Parameters come as onError, onComplete, onNext, but RxJava receives them as next, error,
    * complete.
    */
   public static final <T> Disposable subscribeWithCallbacks(Observable<T> receiver$0, Function1<? super Throwable, Unit> onError, Function0<Unit> onComplete, Function1<? super T, Unit> onNext) {
      Intrinsics.checkParameterIsNotNull(receiver$0, "$receiver");
      Intrinsics.checkParameterIsNotNull(onError, "onError");
      Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
      Intrinsics.checkParameterIsNotNull(onNext, "onNext");
      Observable<T> obs = receiver$0.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
      // ConsumerWrapper null-checks each callback result, so onNext must return a non-null value
      // such as Unit.
      Consumer nextConsumer = (Consumer) (new ConsumerWrapper(onNext));
      Object errorConsumer = logOnError2(onError);
      if (errorConsumer != null) {
         errorConsumer = new ConsumerWrapper((Function1) errorConsumer);
      }

      Disposable subscription = obs.subscribe(nextConsumer, (Consumer) errorConsumer, (Action) (new ActionWrapper(onComplete)));
      Intrinsics.checkExpressionValueIsNotNull(subscription, "this.subscribeOn(Schedul\u2026ror(onError), onComplete)");
      return subscription;
   }

   /**
    * Completable counterpart of subscribeWithCallbacks: no item callback, io work with main-thread
    * delivery, and the caller keeps the Disposable to cancel.
    */
   public static final Disposable subscribeCompletableWithCallbacks(Completable receiver$0, Function1<? super Throwable, Unit> onError, Function0<Unit> onComplete) {
      Intrinsics.checkParameterIsNotNull(receiver$0, "$receiver");
      Intrinsics.checkParameterIsNotNull(onError, "onError");
      Intrinsics.checkParameterIsNotNull(onComplete, "onComplete");
      Completable obs = receiver$0.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
      Action completeAction = (Action) (new ActionWrapper(onComplete));
      Object errorConsumer = logOnError2(onError);
      if (errorConsumer != null) {
         errorConsumer = new ConsumerWrapper((Function1) errorConsumer);
      }

      // Completable.subscribe takes the complete action first and the error consumer second.
      Disposable subscription = obs.subscribe(completeAction, (Consumer) errorConsumer);
      Intrinsics.checkExpressionValueIsNotNull(subscription, "this.subscribeOn(Schedul\u2026ete, logOnError(onError))");
      return subscription;
   }
}
