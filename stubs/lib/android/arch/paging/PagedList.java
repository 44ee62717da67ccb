// Stand-in for android.arch.paging (Paging runtime, not served): the loaded items of a PageKeyedDataSource; reading near its end loads the next page (on the fetch executor, appended on the main thread).
package android.arch.paging;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

public class PagedList<T> extends AbstractList<T> {

    public static class Config {
        public final int pageSize;
        public final int prefetchDistance;
        public final boolean enablePlaceholders;
        public final int initialLoadSizeHint;

        Config(int pageSize, int prefetchDistance, boolean enablePlaceholders, int initialLoadSizeHint) {
            this.pageSize = pageSize;
            this.prefetchDistance = prefetchDistance;
            this.enablePlaceholders = enablePlaceholders;
            this.initialLoadSizeHint = initialLoadSizeHint;
        }

        public static final class Builder {
            private int pageSize = -1;
            private int prefetchDistance = -1;
            private boolean enablePlaceholders = true;
            private int initialLoadSizeHint = -1;

            public Builder setPageSize(int pageSize) {
                this.pageSize = pageSize;
                return this;
            }

            public Builder setPrefetchDistance(int prefetchDistance) {
                this.prefetchDistance = prefetchDistance;
                return this;
            }

            public Builder setEnablePlaceholders(boolean enablePlaceholders) {
                this.enablePlaceholders = enablePlaceholders;
                return this;
            }

            public Builder setInitialLoadSizeHint(int initialLoadSizeHint) {
                this.initialLoadSizeHint = initialLoadSizeHint;
                return this;
            }

            public Config build() {
                if (pageSize < 1) {
                    throw new IllegalArgumentException("Page size must be a positive number");
                }
                // The library also rejects a config with placeholders off and a prefetch distance
                // of 0; this stub builds one.
                return new Config(pageSize, prefetchDistance < 0 ? pageSize : prefetchDistance, enablePlaceholders,
                        initialLoadSizeHint < 0 ? pageSize * 3 : initialLoadSizeHint);
            }
        }
    }

    /**
     * Told of the items a page adds.
     */
    public abstract static class Callback {
        public abstract void onInserted(int position, int count);
    }

    private final List<T> items = new ArrayList<>();
    private final CopyOnWriteArrayList<Callback> callbacks = new CopyOnWriteArrayList<>();
    private final PageKeyedDataSource<Object, T> dataSource;
    private final Config config;
    private final Executor fetchExecutor;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private Object nextKey;
    private boolean loading;

    PagedList(PageKeyedDataSource<Object, T> dataSource, Config config, Executor fetchExecutor,
              List<T> initialItems, Object nextKey) {
        this.dataSource = dataSource;
        this.config = config;
        this.fetchExecutor = fetchExecutor;
        this.items.addAll(initialItems);
        this.nextKey = nextKey;
    }

    @Override
    public T get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }




    /**
     * previousSnapshot is ignored and the callback is held strongly, while the library holds
     * callbacks weakly and first reports how the list differs from the snapshot.
     */
    public void addWeakCallback(List<T> previousSnapshot, Callback callback) {
        callbacks.add(callback);
    }

    public void removeWeakCallback(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * Reading the item at index: loads the next page when index is within the prefetch distance
     * of the end and there is one.
     */
    public void loadAround(int index) {
        // Only pages after the loaded ones are fetched: the previous key is dropped at the first
        // load, so unlike the library no page is ever loaded before, and no placeholders are
        // counted even when they are enabled.
        if (loading || nextKey == null || dataSource.isInvalid() || index < items.size() - config.prefetchDistance) {
            return;
        }
        loading = true;
        final Object key = nextKey;
        fetchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                dataSource.loadAfter(new PageKeyedDataSource.LoadParams<>(key, config.pageSize),
                        new PageKeyedDataSource.LoadCallback<Object, T>() {
                            @Override
                            public void onResult(final List<T> data, final Object adjacentPageKey) {
                                mainThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        append(data, adjacentPageKey);
                                    }
                                });
                            }
                        });
            }
        });
    }

    private void append(List<T> data, Object adjacentPageKey) {
        loading = false;
        if (dataSource.isInvalid()) {
            return;
        }
        nextKey = adjacentPageKey;
        int position = items.size();
        if (data != null && !data.isEmpty()) {
            items.addAll(data);
            for (Callback callback : callbacks) {
                callback.onInserted(position, data.size());
            }
        }
    }
}
