package com.netease.nnfeedsui.util;

import a.a.j_2;
import com.netease.base.common.util.LogUtil2;

public final class RxExtensionsKt {

  /**
   * Shared defaults that subscribeWithCallbacks$default puts in place when a mask bit is set.
   */
  private static final b.c.a.b_2<Object, b.q> emptyConsumer = (b.c.a.b_2) EmptyConsumer.INSTANCE;
  private static final b.c.a.b_2<Throwable, b.q> logErrorHandler = (b.c.a.b_2) ErrorLogger.INSTANCE;
  private static final b.c.a.a_2<b.q> emptyAction = (b.c.a.a_2) EmptyAction.INSTANCE;

  public static final void subscribeIo(a.a.b_2 receiver$0) {
    b.c.b.g.b(receiver$0, "$receiver");
    receiver$0.b(a.a.i.a_2.b()).a();
  }

  public static final <T> j_2<T> ioToMain(j_2<T> receiver$0) {
    b.c.b.g.b(receiver$0, "$receiver");
    j_2<T> scheduled = receiver$0.b(a.a.i.a_2.b()).a(a.a.a.b.a_2.a());
    b.c.b.g.a(scheduled, "this.subscribeOn(Schedul\u2026dSchedulers.mainThread())");
    return scheduled;
  }

  public static final <T> a.a.m<T> ioToMain(a.a.m<T> receiver$0) {
    b.c.b.g.b(receiver$0, "$receiver");
    a.a.m<T> observable = receiver$0.b(a.a.i.a_2.b()).a(a.a.a.b.a_2.a());
    b.c.b.g.a(observable, "this.subscribeOn(Schedul\u2026dSchedulers.mainThread())");
    return observable;
  }

    /**
     * Wraps the given error callback so that the error is logged before it is passed on.
     */
    private static final b.c.a.b_2<Throwable, b.q> logOnError2(final b.c.a.b_2<? super Throwable, b.q> onError) {
        final class ErrorLoggingFunction extends b.c.b.h implements b.c.a.b_2 {

            ErrorLoggingFunction() {
                super(1);
            }

            public final void handle(Throwable it) {
                b.c.b.g.b(it, "it");
                // The warning is logged before onError runs, so it is written even if onError
                // throws.
                LogUtil2.warnWithError("Stub", "onErrorStub", it);
                onError.invoke(it);
            }

            @Override
            public Object invoke(Object value) {
                this.handle((Throwable) value);
                return b.q.a;
            }
        }
        return (b.c.a.b_2) new ErrorLoggingFunction();
    }

   /**
    * Each mask bit swaps one argument for its default: 1 for onError, 2 for onComplete, 4 for
    * onNext. For example, mask 5 keeps only the passed onComplete. marker is never read.
    */
   public static a.a.b.c_2 subscribeWithCallbacks$default(a.a.m receiver$0, b.c.a.b_2 error, b.c.a.a_2 complete, b.c.a.b_2 next, int mask, Object marker) {
      b.c.a.b_2 onError = error;
      b.c.a.a_2 onComplete = complete;
      b.c.a.b_2 onNext = next;
      if ((mask & 1) != 0) {
         onError = logErrorHandler;
      }

      if ((mask & 2) != 0) {
         onComplete = emptyAction;
      }

      if ((mask & 4) != 0) {
         onNext = emptyConsumer;
      }

      a.a.b.c_2 subscription = subscribeWithCallbacks(receiver$0, onError, onComplete, onNext);
      return subscription;
   }

   public static final <T> a.a.b.c_2 subscribeWithCallbacks(a.a.m<T> receiver$0, b.c.a.b_2<? super Throwable, b.q> onError, b.c.a.a_2<b.q> onComplete, b.c.a.b_2<? super T, b.q> onNext) {
      b.c.b.g.b(receiver$0, "$receiver");
      b.c.b.g.b(onError, "onError");
      b.c.b.g.b(onComplete, "onComplete");
      b.c.b.g.b(onNext, "onNext");
      // Applies the same b/a chain as ioToMain before subscribing.
      a.a.m<T> obs = receiver$0.b(a.a.i.a_2.b()).a(a.a.a.b.a_2.a());
      a.a.d.d nextConsumer = (a.a.d.d) (new ConsumerWrapper(onNext));
      // logOnError2 always returns a new function, so this check always passes and the error
      // callback is always wrapped.
      Object errorConsumer = logOnError2(onError);
      if (errorConsumer != null) {
         errorConsumer = new ConsumerWrapper((b.c.a.b_2) errorConsumer);
      }

      // Argument order is next, error, complete.
      a.a.b.c_2 subscription = obs.a(nextConsumer, (a.a.d.d) errorConsumer, (a.a.d.a_2) (new ActionWrapper(onComplete)));
      b.c.b.g.a(subscription, "this.subscribeOn(Schedul\u2026ror(onError), onComplete)");
      return subscription;
   }

   public static final a.a.b.c_2 subscribeCompletableWithCallbacks(a.a.b_2 receiver$0, b.c.a.b_2<? super Throwable, b.q> onError, b.c.a.a_2<b.q> onComplete) {
      b.c.b.g.b(receiver$0, "$receiver");
      b.c.b.g.b(onError, "onError");
      b.c.b.g.b(onComplete, "onComplete");
      a.a.b_2 obs = receiver$0.b(a.a.i.a_2.b()).a(a.a.a.b.a_2.a());
      a.a.d.a_2 completeAction = (a.a.d.a_2) (new ActionWrapper(onComplete));
      Object errorConsumer = logOnError2(onError);
      if (errorConsumer != null) {
         errorConsumer = new ConsumerWrapper((b.c.a.b_2) errorConsumer);
      }

      // Here the order is complete, then error.
      a.a.b.c_2 subscription = obs.a(completeAction, (a.a.d.d) errorConsumer);
      b.c.b.g.a(subscription, "this.subscribeOn(Schedul\u2026ete, logOnError(onError))");
      return subscription;
   }
}
