package com.netease.nim.uikit.common.ui.list.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.list.holder.BaseItemBinder;
import com.netease.nim.uikit.common.ui.list.holder.ItemViewHolder;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * A list whose rows are filled by binders of several classes, one class per view type. Each row
 * gets a new binder, made through the binder's one-argument constructor that takes this adapter.
 */
public abstract class MultiItemAdapter<T> extends BaseItemAdapter<T> {

    private final List<Class<? extends BaseItemBinder>> binderTypes = new ArrayList<>();

    public MultiItemAdapter(List<T> data) {
        super(data);
    }

    /**
     * False in a mode where rows are picked rather than used, as the selection list does.
     */
    public boolean isNormalMode() {
        return true;
    }

    protected abstract Class<? extends BaseItemBinder> getBinderType(T item);

    protected abstract View createItemView(ViewGroup parent, int viewType);

    @Override
    public int getItemViewType(int position) {
        Class<? extends BaseItemBinder> type = getBinderType(getItem(position));
        int index = binderTypes.indexOf(type);
        if (index < 0) {
            binderTypes.add(type);
            index = binderTypes.size() - 1;
        }
        return index;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemViewHolder holder = new ItemViewHolder(createItemView(parent, viewType));
        holder.setBinder(createBinder(binderTypes.get(viewType)));
        return holder;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        holder.getBinder().bind(holder, getItem(position), position, false);
    }

    private BaseItemBinder createBinder(Class<? extends BaseItemBinder> type) {
        for (Constructor<?> constructor : type.getConstructors()) {
            Class<?>[] params = constructor.getParameterTypes();
            if (params.length == 1 && params[0].isAssignableFrom(getClass())) {
                try {
                    return (BaseItemBinder) constructor.newInstance(this);
                } catch (Exception e) {
                    throw new IllegalStateException("can't create " + type.getName(), e);
                }
            }
        }
        throw new IllegalStateException(type.getName() + " has no constructor taking " + getClass().getName());
    }
}
