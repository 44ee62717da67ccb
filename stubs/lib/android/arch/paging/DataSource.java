// Stand-in for android.arch.paging (Paging runtime, not served): a source of pages that can be invalidated (its list is then built anew from a new source).
package android.arch.paging;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class DataSource<Key, Value> {

    public interface InvalidatedCallback {
        void onInvalidated();
    }

    /**
     * Makes a new source each time the list is (re)built.
     */
    public abstract static class Factory<Key, Value> {
        public abstract DataSource<Key, Value> create();
    }

    private final CopyOnWriteArrayList<InvalidatedCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile boolean invalid;

    public void invalidate() {
        if (!invalid) {
            invalid = true;
            for (InvalidatedCallback callback : callbacks) {
                callback.onInvalidated();
            }
        }
    }

    public boolean isInvalid() {
        return invalid;
    }

    public void addInvalidatedCallback(InvalidatedCallback callback) {
        callbacks.add(callback);
    }

}
