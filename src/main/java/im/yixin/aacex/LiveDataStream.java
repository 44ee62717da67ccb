/*
 * Wraps one LiveData so several observe or observeForever calls can be chained in a single
 * expression. Each call forwards unchanged to the wrapped LiveData and returns the same wrapper;
 * getLiveData gives back the wrapped object.
 */
package im.yixin.aacex;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

public class LiveDataStream<T> {
    private final LiveData<T> liveData;

    private LiveDataStream(LiveData<T> ld) {
        liveData = ld;
    }

    /**
     * LiveData.observe must run on the main thread, hence the annotation.
     */
    @MainThread
    public LiveDataStream observe(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
        liveData.observe(owner, observer);
        return this;
    }

    @MainThread
    public LiveDataStream observeForever(@NonNull final Observer<T> observer) {
        liveData.observeForever(observer);
        return this;
    }

    public LiveData<T> getLiveData() {
        return liveData;
    }


    public static <T> LiveDataStream<T> from(LiveData<T> ld) {
        return new LiveDataStream<>(ld);
    }


}
