/*
 * Wraps every observer so it forwards a change only when it can switch the shared pending flag,
 * raised by setValue, from true to false. The first wrapped observer to fire consumes the flag, so
 * a value replayed when an observer reattaches finds the flag already false and is dropped.
 */
package im.yixin.aacex;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一次性事件：每个设置的值只分发一次，之后新注册或重新激活的观察者不会再收到它。
 * 同一时刻只应有一个观察者（多个观察者时只有先收到的一个得到该值）。
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @MainThread
    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(@Nullable T t) {
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }

    @MainThread
    @Override
    public void setValue(@Nullable T value) {
        // The flag has to be raised before super.setValue, because LiveData dispatches to active
        // observers synchronously inside that call.
        pending.set(true);
        super.setValue(value);
    }
}
