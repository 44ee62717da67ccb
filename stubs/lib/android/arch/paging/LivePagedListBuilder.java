// Stand-in for android.arch.paging (Paging runtime, not served): a LiveData of PagedLists, each built from a new source of the factory (at first observation, and after each invalidation), its first page loaded on the fetch executor.
package android.arch.paging;

import android.arch.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class LivePagedListBuilder<Key, Value> {

    private final DataSource.Factory<Key, Value> factory;
    private final PagedList.Config config;
    private Executor fetchExecutor;

    public LivePagedListBuilder(DataSource.Factory<Key, Value> factory, PagedList.Config config) {
        this.factory = factory;
        this.config = config;
    }

    public LivePagedListBuilder<Key, Value> setFetchExecutor(Executor fetchExecutor) {
        this.fetchExecutor = fetchExecutor;
        return this;
    }

    public LiveData<PagedList<Value>> build() {
        // With no fetch executor set, each build() makes its own single-thread executor here,
        // while the library falls back to its shared IO executor.
        final Executor executor = fetchExecutor != null ? fetchExecutor : Executors.newSingleThreadExecutor();
        return new LiveData<PagedList<Value>>() {
            private boolean started;

            @Override
            protected void onActive() {
                if (!started) {
                    started = true;
                    load();
                }
            }

            private void load() {
                executor.execute(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        // Only PageKeyedDataSource works here; any other kind of source fails at
                        // this cast, unlike the library, which accepts every DataSource type.
                        final PageKeyedDataSource<Object, Value> source =
                                (PageKeyedDataSource<Object, Value>) (DataSource) factory.create();
                        source.addInvalidatedCallback(new DataSource.InvalidatedCallback() {
                            @Override
                            public void onInvalidated() {
                                load();
                            }
                        });
                        source.loadInitial(new PageKeyedDataSource.LoadInitialParams<>(config.initialLoadSizeHint,
                                        config.enablePlaceholders),
                                new PageKeyedDataSource.LoadInitialCallback<Object, Value>() {
                                    @Override
                                    public void onResult(List<Value> data, Object previousPageKey, Object nextPageKey) {
                                        postValue(new PagedList<>(source, config, executor, data, nextPageKey));
                                    }
                                });
                    }
                });
            }
        };
    }
}
