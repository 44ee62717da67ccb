/*
 * Base view model that keeps a list of items in an ObservableListHolder and fills it from two
 * LiveData sources that subclasses supply: loadData for incremental loads and fetchRemote for full
 * refreshes. Both results pass through Transformations.map, which edits the shared holder,
 * publishes it, and then hands the Resource on unchanged. The holder's first and last items serve
 * as the keys for the next request. Subclasses supply the holder and the two loaders, and may
 * override the onDataMerged hook.
 */
package com.netease.bima.core.viewmodel;

import android.app.Application;
import android.arch.core.util.Function;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Transformations;

import com.netease.bima.core.base.ApiStatus;
import com.netease.bima.core.base.BMViewModel;
import com.netease.bima.core.base.Resource;

import java.util.List;

public abstract class AbsDataSourceViewModel<Data, Output, DataSet> extends BMViewModel {

    protected ObservableListHolder<Data, Output> dataSource;

    public AbsDataSourceViewModel(Application application) {
        super(application);
        // createDataSource runs inside the base constructor, before subclass field initializers,
        // so an override must not depend on subclass fields.
        dataSource = createDataSource();
    }

    protected abstract ObservableListHolder<Data, Output> createDataSource();

    protected abstract LiveData<Resource<List<Data>>> fetchRemote(Data recursiveFirst, Data recursiveLast);

    protected abstract LiveData<Resource<List<Data>>> loadData(Data recursiveFirst, Data recursiveLast);

    public ObservableListHolder<Data, Output> getDataSource() {
        return dataSource;
    }

    public final LiveData<Resource<List<Data>>> observeData() {
        // The keys are read once, when observeData is called, so later changes to the holder do
        // not alter this request. The mapping runs on each emission only while the result is
        // observed.
        return Transformations.map(loadData(getLatestKey(), getInitialKey()), new Function<Resource<List<Data>>, Resource<List<Data>>>() {
            @Override
            public Resource<List<Data>> apply(Resource<List<Data>> data) {
                if (data.getStatus().isSuccess() && data.getData() != null && data.getData().size() > 0) {
                    // onDataMerged sees the items as they were before the new ones are added, and
                    // it runs only while size2() reports fewer than 20.
                    if (dataSource.size2() < 20) {
                        onDataMerged(dataSource.getItems(), data.getData());
                    }
                    dataSource.addItems(data.getData());
                    dataSource.publish();
                }
                return data;
            }
        });
    }

    public LiveData<Resource<List<Data>>> refresh() {
        return Transformations.map(fetchRemote(getLatestKey(), null), new Function<Resource<List<Data>>, Resource<List<Data>>>() {

            @Override
            public Resource<List<Data>> apply(Resource<List<Data>> resource) {
                // A CANCELLED result is handled like success: the list is cleared and republished,
                // and it stays empty if there was no data.
                if (resource.getStatus().isSuccess() || resource.getStatus() == ApiStatus.CANCELLED) {
                    dataSource.clear();
                    if (resource.getData() != null && resource.getData().size() > 0) {
                        dataSource.addItems(resource.getData());
                    }
                    dataSource.publish();
                }
                return resource;
            }
        });
    }

    protected Data getLatestKey() {
        return dataSource.getFirst();
    }

    protected Data getInitialKey() {
        return dataSource.getLast();
    }

    /**
     * Empty hook; prevData is the holder's list before addItems runs.
     */
    protected void onDataMerged(List<Data> prevData, List<Data> newData) {

    }
}
