/*
 * Builds and combines LiveData values: a wrapper that skips an initial value, chains that stop at
 * the first non-null result, pipelines that feed each stage's value into the next function,
 * background computation, delayed and debounced values, one-shot observers and cached loading. The
 * composed results are mostly MediatorLiveData objects that add a source, remove it on its first
 * emission and then attach the next stage. A MediatorLiveData watches its sources only while it is
 * itself observed, so stages advance only then. Most values are set with postValue, so they reach
 * observers later on the main thread, not during the call that produced them.
 */
package im.yixin.aacex;

import android.arch.core.util.Function;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.Transformations;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.Executor;

public final class LiveDatas {
    /**
     * Milliseconds that accumulate waits after the latest source change before emitting.
     */
    private static final int DEFAULT_ACCUMULATE_TIME = 200;

    /**
     * 源LiveData创建时已有值时，忽略其第一次通知；否则转发所有通知。
     */
    public static <T> LiveData<T> initAware(LiveData<T> l) {
        return new InitAwareLiveData<>(l);
    }

    /**
     * Nothing runs until getLiveData is called on the returned Chain.
     */
    public static <I, O> Chain<I, O> chain(Function<I, LiveData<O>>... functions) {
        return new Chain<>(functions);
    }

    /**
     * 以链式的方式来寻找I：0~1个结果的O，找到即终止链，直接输出
     */
    public static <I, O> LiveData<O> chain(I i, Function<I, LiveData<O>>... functions) {
        return chain(functions).getLiveData(i);
    }


    /**
     * 创建链式LiveData处理流程
     */
    @SafeVarargs
    public static <CTX> LiveData<CTX> pipeline(CTX ctx, Function<CTX, LiveData<CTX>>... pipes) {
        return new Pipeline<CTX>(pipes).getLiveData(ctx);
    }

    /**
     * 创建链式LiveData处理流程
     */
    public static <CTX, TYPE> LiveData<CTX> pipeline(CTX ctx, final Function<TYPE, LiveData<CTX>> f, TYPE[] pipe) {
        // Each generated stage ignores the context it receives and calls f with its own element,
        // so the emitted value of f(pipe[i]) becomes the context. Example: pipe {a, b} yields the
        // value of f(b) once f(a) has emitted; an empty pipe yields ctx itself.
        Function<CTX, LiveData<CTX>>[] pipes = new Function[pipe.length];
        for (int i = 0; i < pipe.length; i++) {
            // A final copy is needed for the anonymous class to capture the current element.
            final TYPE ft = pipe[i];
            Function<CTX, LiveData<CTX>> function = new Function<CTX, LiveData<CTX>>() {
                @Override
                public LiveData<CTX> apply(CTX input) {
                    return f.apply(ft);
                }
            };
            pipes[i] = function;
        }
        return pipeline(ctx, pipes);
    }

    /**
     * 创建链式LiveData处理流程
     */
    @SafeVarargs
    public static <CTX> LiveData<Step<CTX>> pipelineWithStep(CTX ctx, Function<CTX, LiveData<CTX>>... pipes) {
        return new Pipeline<CTX>(pipes).getStepLiveData(ctx);
    }

    /**
     * 创建链式LiveData处理流程
     */
    public static <CTX, TYPE> LiveData<Step<CTX>> pipelineWithStep(CTX ctx, final Function<TYPE, LiveData<CTX>> f, TYPE[] pipe) {
        // Same wrapping as the pipeline overload above, but the result reports step numbers.
        Function<CTX, LiveData<CTX>>[] pipes = new Function[pipe.length];
        for (int i = 0; i < pipe.length; i++) {
            final TYPE ft = pipe[i];
            Function<CTX, LiveData<CTX>> function = new Function<CTX, LiveData<CTX>>() {
                @Override
                public LiveData<CTX> apply(CTX input) {
                    return f.apply(ft);
                }
            };
            pipes[i] = function;
        }
        return pipelineWithStep(ctx, pipes);
    }

    /**
     * Lazy: the function runs once, on the executor, when the result first gains an active
     * observer; if it is never observed, nothing is computed.
     */
    public static <I, O> LiveData<O> compute(final I input, final Function<I, O> function, final Executor executor) {
        return new LiveData<O>() {
            boolean computed;

            @Override
            protected void onActive() {
                if (!computed) {
                    // Set before scheduling, so another activation while the work is still running
                    // does not schedule it again.
                    computed = true;
                    executor.execute(new Runnable() {
                        @Override
                        public void run() {
                            O output = function.apply(input);
                            postValue(output);
                        }
                    });
                }
            }
        };
    }

    /**
     * 把目标LiveData的任意变化都转为Void类型的LiveData
     */
    public static <T> void addSource(final MediatorLiveData<Void> dest, LiveData<T> source) {
        dest.addSource(source, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // postValue merges changes that arrive before the main thread runs, so several
                // source changes can produce one notification.
                dest.postValue(null);
            }
        });
    }

    /**
     * 对目标set null监听，之后就可以通过getValue获取到最新数据了
     */
    public static <T> LiveData<T> observeForever(LiveData<T> liveData) {
        // The empty observer is never removed, so liveData stays active and keeps getting updates
        // for as long as it exists.
        liveData.observeForever(new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {

            }
        });
        return liveData;
    }

    /**
     * The wrapper is tied to the owner, so it fires only while the owner is at least started, and
     * it is dropped without calling o if the owner is destroyed first.
     */
    public static <T> void observeOnce(@NonNull LifecycleOwner lifecycleOwner, final LiveData<T> liveData, final Observer<T> o) {
        liveData.observe(lifecycleOwner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // Removing before calling o keeps this wrapper from running a second time if o
                // changes liveData during the call.
                liveData.removeObserver(this);
                o.onChanged(t);
            }
        });
    }

    public static <T> void observeOnce(final LiveData<T> liveData, final Observer<T> o) {
        liveData.observeForever(new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                liveData.removeObserver(this);
                o.onChanged(t);
            }
        });

    }

    @SuppressWarnings("unchecked")
    public static <T> MutableLiveData<T> cast(final MutableLiveData ld) {
        return ld;
    }

    /**
     * 使用postValue设置值，可在任意线程调用，值在之后被分发
     */
    public static <T> LiveData<T> immediate(T t) {
        MutableLiveData<T> mutable = new MutableLiveData<>();
        // Because the value is posted, getValue straight after this call still returns null.
        mutable.postValue(t);
        return mutable;
    }

    public static <T> LiveData<T> immediateNow(T t) {
        MutableLiveData<T> mutable = new MutableLiveData<>();
        // setValue must run on the main thread; the value is then readable at once.
        mutable.setValue(t);
        return mutable;
    }

    public static LiveData<Void> immediate() {
        MutableLiveData<Void> mutable = new MutableLiveData<>();
        // Emits a single null as a bare signal.
        mutable.postValue(null);
        return mutable;
    }

    public static <T> MediatorLiveData<T> newMediatorLiveData() {
        return new MediatorLiveData<>();
    }

    public static <T> LiveData<T> delay(Context context, final long time, final T t) {
        final MutableLiveData<T> ml = new MutableLiveData<>();
        // The handler runs on the main looper, which setValue below requires. The value is set
        // after time milliseconds whether or not anyone observes.
        Handler h = new Handler(context.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                ml.setValue(t);
            }
        }, time);
        return ml;
    }

    public static <T> LiveData<T> delay(Context context, LiveData<T> source, final long time) {
        final MediatorLiveData<T> ml = newMediatorLiveData();
        final Handler h = new Handler(context.getMainLooper());
        ml.addSource(source, new Observer<T>() {
            @Override
            public void onChanged(@Nullable final T t) {
                // Each change gets its own timer, so none are dropped; every value is re-emitted
                // time milliseconds after it arrived.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ml.postValue(t);
                    }
                }, time);
            }
        });
        return ml;
    }

    /**
     * 将一段时间内的多次变化合并为一次通知，通知时取源的最新值
     */
    public static <T> LiveData<T> accumulate(Context context, LiveData<T> source) {
        return accumulate(context, source, DEFAULT_ACCUMULATE_TIME);
    }

    public static <T> LiveData<T> accumulate(Context context, final LiveData<T> source, final long time) {
        // Debounce: each source change cancels the pending emit and schedules it again, so a burst
        // yields one value.
        final MediatorLiveData<T> ml = newMediatorLiveData();
        final Handler h = new Handler(context.getMainLooper());
        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // Reads source's latest value when the timer fires, not the value that started it.
                ml.setValue(source.getValue());
            }
        };
        ml.addSource(source, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                // The same Runnable instance is reused, so removeCallbacks cancels exactly the
                // pending emit. Example with time 200: changes at 0, 100 and 150 ms give one
                // emission at 350 ms.
                h.removeCallbacks(r);
                h.postDelayed(r, time);
            }
        });
        return ml;
    }


    /**
     * If the source already held a non-null value, the first notification (the re-delivery of that
     * value once this wrapper is observed) is swallowed and every later one is forwarded.
     */
    public static final class InitAwareLiveData<T> extends MediatorLiveData<T> {
        private final boolean NOT_SET;
        private boolean INIT;

        public InitAwareLiveData(LiveData<T> l) {
            // Checked once here; a null value counts as unset, so a source holding null forwards
            // everything.
            this.NOT_SET = l.getValue() == null;
            super.addSource(l, new Observer<T>() {
                @Override
                public void onChanged(@Nullable T t) {
                    if (NOT_SET || INIT) {
                        postValue(t);
                    } else {
                        INIT = true;
                    }
                }
            });
        }

    }


    /**
     * Runs the functions in sequence, each given the value the previous stage's LiveData emitted.
     */
    private static final class Pipeline<CTX> {
        private final Function<CTX, LiveData<CTX>>[] pipe;

        Pipeline(Function<CTX, LiveData<CTX>>[] chain) {
            this.pipe = chain;
        }

        final LiveData<CTX> getLiveData(CTX i) {
            MediatorLiveData<CTX> result = newMediatorLiveData();
            pipeline(i, result, 0);
            return result;
        }

        final LiveData<Step<CTX>> getStepLiveData(CTX i) {
            MediatorLiveData<Step<CTX>> result = newMediatorLiveData();
            pipelineWithStep(i, result, 0);
            return result;
        }

        /**
         * The run ends, posting the current context, when index passes the end, a function is null
         * or it returns a null LiveData. Example: pipe [f0, f1] with c0: f0(c0) emits c1, f1(c1)
         * emits c2, index 2 is past the end, output gets c2.
         */
        private void pipeline(final CTX i, final MediatorLiveData<CTX> output, final int index) {
            Function<CTX, LiveData<CTX>> function = index >= 0 && index < pipe.length ? pipe[index] : null;
            final LiveData<CTX> source = function != null ? function.apply(i) : null;
            if (source == null) {
                // link is missing
                output.postValue(i);
            } else {
                // link ahead
                output.addSource(source, new Observer<CTX>() {
                    @Override
                    public void onChanged(@Nullable CTX o) {
                        // Removing first means each stage contributes only its first value. It
                        // also lets a later stage return the same LiveData without addSource
                        // rejecting it for having a different observer.
                        output.removeSource(source);
                        pipeline(o, output, index + 1);
                    }
                });
            }
        }

        /**
         * Posts Step(index, ctx) as each stage starts and Step(pipe.length, ctx) at the normal
         * end. Example with two stages: steps 0, 1, then 2 carrying the final value. Since these
         * are posted, observers can see only the latest when several are posted before the main
         * thread runs.
         */
        private void pipelineWithStep(final CTX i, final MediatorLiveData<Step<CTX>> output, final int index) {
            if (index == pipe.length) {
                // last link
                output.postValue(new Step<>(index, i));
            } else {
                Function<CTX, LiveData<CTX>> function = pipe[index];
                if (function == null) {
                    // link is missing (equals to last link)
                    output.postValue(new Step<>(i));
                } else {
                    final LiveData<CTX> source = function.apply(i);
                    if (source == null) {
                        // link is missing (equals to last link)
                        output.postValue(new Step<>(i));
                    } else {
                        // link ahead
                        output.postValue(new Step<>(index, i));
                        output.addSource(source, new Observer<CTX>() {
                            @Override
                            public void onChanged(@Nullable CTX o) {
                                output.removeSource(source);
                                pipelineWithStep(o, output, index + 1);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * step holds the index of the stage about to run, pipe.length at a normal end, or -1 when a
     * stage's function or its LiveData was null.
     */
    public static final class Step<T> {
        final public int step;
        final public T data;

        private Step(T t) {
            this(-1, t);
        }

        private Step(int s, T t) {
            step = s;
            data = t;
        }
    }


    /**
     * Every function receives the same input i; the first non-null emission wins. If every
     * function emits null, or a link is missing, the result is null.
     */
    public static final class Chain<I, O> {
        private final Function<I, LiveData<O>>[] chain;

        Chain(Function<I, LiveData<O>>[] chain) {
            this.chain = chain;
        }

        public final LiveData<O> getLiveData(I i) {
            MediatorLiveData<O> result = newMediatorLiveData();
            chain(i, result, 0);
            return result;
        }

        private void chain(final I i, final MediatorLiveData<O> output, final int index) {
            // Example: [fromCache, fromNetwork]; fromCache emits null, so fromNetwork is tried
            // with the same i and its value v is posted.
            Function<I, LiveData<O>> function = index >= 0 && index < chain.length ? chain[index] : null;
            final LiveData<O> source = function != null ? function.apply(i) : null;
            if (source == null) {
                // link is missing
                output.postValue(null);
            } else {
                // link ahead
                output.addSource(source, new Observer<O>() {
                    @Override
                    public void onChanged(@Nullable O o) {
                        output.removeSource(source);
                        if (o != null) {
                            // found
                            output.postValue(o);
                        } else {
                            // not found, search ahead
                            chain(i, output, index + 1);
                        }
                    }
                });
            }
        }
    }

    /**
     * Each load call runs the function on the executor and posts the result, so overlapping loads
     * post in the order they finish.
     */
    public static class Loadable<INPUT, OUTPUT> extends MutableLiveData<OUTPUT> {
        private final Function<INPUT, OUTPUT> function;

        public Loadable(Function<INPUT, OUTPUT> function) {
            this.function = function;
        }

        public final Loadable<INPUT, OUTPUT> load(Executor executor, final INPUT input) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    postValue(function.apply(input));
                }
            });
            return this;
        }
    }

    /**
     * Holds back source values until the predicate accepts one, posts that value and stops
     * listening. It uses observeForever, so it needs no lifecycle owner, and cancel stops it
     * earlier.
     */
    public static final class Wait<T> extends MutableLiveData<T> {
        private final LiveData<T> source;
        private Observer<T> observer;

        public Wait(LiveData<T> source) {
            this.source = source;
        }

        public final Wait<T> observe(final Function<T, Boolean> function) {
            observer = new Observer<T>() {
                @Override
                public void onChanged(@Nullable T t) {
                    if (function.apply(t)) {
                        // Detaching first means no later source values are examined once one has
                        // been accepted.
                        source.removeObserver(this);
                        observer = null;
                        postValue(t);
                    }
                }
            };
            source.observeForever(observer);
            return this;
        }

        public final void cancel() {
            if (observer != null) {
                source.removeObserver(observer);
                observer = null;
            }
        }
    }

    /**
     * Two stages: mx(in) then my(mx), then out(mx, my). One Ctx object is mutated by both stages
     * and passed through the pipeline. If mx returns null, the pipeline ends early and out
     * receives null for both; if my returns null, out receives (mx, null).
     */
    public static abstract class Pipeline2<IN, MX, MY, OUT> {

        public final LiveData<OUT> getLiveData(final IN in) {
            return Transformations.map(pipeline(new Ctx(in), new Function<Ctx<IN, MX, MY>, LiveData<Ctx<IN, MX, MY>>>() {
                @Override
                public LiveData<Ctx<IN, MX, MY>> apply(final Ctx<IN, MX, MY> ctx) {
                    final LiveData<MX> p2 = mx(ctx.in);
                    return p2 != null ? Transformations.map(p2, new Function<MX, Ctx<IN, MX, MY>>() {
                        @Override
                        public Ctx<IN, MX, MY> apply(MX input) {
                            // The stage returns the same ctx it mutated, so the next stage and out
                            // see the accumulated fields.
                            ctx.mx = input;
                            return ctx;
                        }
                    }) : null;
                }
            }, new Function<Ctx<IN, MX, MY>, LiveData<Ctx<IN, MX, MY>>>() {
                @Override
                public LiveData<Ctx<IN, MX, MY>> apply(final Ctx<IN, MX, MY> ctx) {
                    final LiveData<MY> p2 = my(ctx.mx);
                    return p2 != null ? Transformations.map(p2, new Function<MY, Ctx<IN, MX, MY>>() {
                        @Override
                        public Ctx<IN, MX, MY> apply(MY input) {
                            ctx.my = input;
                            return ctx;
                        }
                    }) : null;
                }
            }), new Function<Ctx<IN, MX, MY>, OUT>() {
                @Override
                public OUT apply(Ctx<IN, MX, MY> input) {
                    return out(input.mx, input.my);
                }
            });
        }


        /**
         * Returning null ends the pipeline before my runs.
         */
        protected abstract LiveData<MX> mx(IN in);

        protected abstract LiveData<MY> my(MX mx);

        protected abstract OUT out(MX mx, MY my);

        private static final class Ctx<IN, MX, MY> {
            private MX mx;
            private MY my;
            private final IN in;

            public Ctx(IN in) {
                this.in = in;
            }
        }
    }


    /**
     * Keeps one cached value per instance, shared by every input. hit decides whether the cache
     * suits input i; without hit, any non-null cache is reused for every input.
     */
    public static class CachedLoad<I, O> {
        private final Function<I, LiveData<O>> load;
        private final FunctionIIO<I, O, Boolean> hit;
        private O cache;

        public CachedLoad(Function<I, LiveData<O>> load) {
            this(load, null);
        }

        public CachedLoad(Function<I, LiveData<O>> load, FunctionIIO<I, O, Boolean> hit) {
            this.load = load;
            this.hit = hit;
        }

        public final LiveData<O> load(I i) {
            final LiveData<O> result;
            // Example with hit null: load(a) fetches and caches x, then load(b) returns x without
            // calling load. A cached null never counts as a hit.
            if (cache != null && (hit == null || Boolean.TRUE.equals(hit.apply(i, cache)))) {
                // Even a hit is posted, so it arrives later, like a loaded value.
                result = new MutableLiveData<O>();
                ((MutableLiveData) result).postValue(cache);
            } else {
                // The cache is updated only when the returned LiveData is observed, because
                // Transformations.map applies its function only while active.
                result = Transformations.map(load.apply(i), new Function<O, O>() {
                    @Override
                    public O apply(O input) {
                        cache = input;
                        return cache;
                    }
                });
            }
            return result;
        }
    }
}
