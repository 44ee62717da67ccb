/*
 * Shows ContactItem rows in sections under two header parts: a search part and a
 * FeatureNaviAdapter fed by the index triples and a count LiveData. The delegate binds each row
 * through UserInfoViewHolder together with the filter query and supplies a count holder labelled
 * with fragment_friends_count.
 */
package com.netease.bima.ui.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.appkit.ui.base.adpter.HybridAdapter;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.viewmodel.UserInfoViewModel;
import com.netease.bima.ui.adapter.holder.UserInfoViewHolder;
import com.netease.bima.ui.adapter.hybrid.FeatureNaviAdapter;
import com.netease.bima.ui.adapter.hybrid.SearchAdapter;
import com.netease.bima.ui.adapter.hybrid.SessionCountViewHolder;
import com.netease.bima.ui.adapter.list.SectionedQueryAdapter;
import com.netease.bima.ui.search.IndexTriple;

import im.yixin.text.TextQuery;

public class UserInfoAdapter extends SectionedQueryAdapter<ContactItem> {

    public UserInfoAdapter(LifecycleOwner owner, UserInfoViewModel viewModel,
                           MutableLiveData<Void> filterQuery, IndexTriple[] featureNaviTriples, MutableLiveData<Integer> count, ItemClickListener2 callback) {
        // The search part gets no click callback and false as its third argument. The footer is
        // null.
        super(createDelegate(owner, viewModel, callback), new HybridAdapter.AdapterPart[]{
                SearchAdapter.create(filterQuery, null, false),
                new FeatureNaviAdapter(featureNaviTriples, count)
        }, null);
    }

    /**
     * Static so it can be called in the super(...) arguments; owner and viewModel go to every row
     * holder.
     */
    private static SectionedHybridAdapter<ContactItem> createDelegate(final LifecycleOwner owner,
                                                                     final UserInfoViewModel viewModel,
                                                                     ItemClickListener2 callback) {
        // The delegate gets true and the click callback.
        return new SectionedHybridAdapter<ContactItem>(true, callback) {
            @Override
            protected BaseViewHolder2<ContactItem> createViewHolder(ViewGroup parent) {
                return new UserInfoViewHolder(parent, owner, viewModel);
            }

            @Override
            protected void bindViewHolder(BaseViewHolder2<ContactItem> holder, int position, ContactItem item, TextQuery filter) {
                ((UserInfoViewHolder) holder).bindWithQuery(item, filter);
            }

            @Override
            protected BaseViewHolder2<Integer> createCountHolder(ViewGroup parent) {
                return new SessionCountViewHolder(parent, R.string.fragment_friends_count);
            }
        };
    }

}
