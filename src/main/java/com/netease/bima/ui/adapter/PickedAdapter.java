/*
 * Shows the ids picked in a SelectionModel as a row of avatars. The list starts empty and is
 * replaced with the model's selected list each time its selected-changed LiveData emits. Tapping
 * an avatar toggles that id in the model, which emits again and so redraws the list without the
 * id.
 */
package com.netease.bima.ui.adapter;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate2;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.ListAdapter;
import com.netease.bima.ui.search.SelectionModel;

import im.yixin.media.BMImageLoader;

import java.util.ArrayList;

/**
 * 选中的adapter
 *
 */
public class PickedAdapter extends ListAdapter<String> {

    /**
     * Lifecycle owner that scopes the selection observer registered in bindDelegates.
     */
    private LifecycleOwner lifecycleOwner;
    private SelectionModel pickedViewModel;

    /**
     * Starts from an empty list; items arrive only through refreshData, after the model's change
     * LiveData emits.
     */
    public PickedAdapter(LifecycleOwner lifecycleOwner, SelectionModel pickedViewModel) {
        super(new ArrayList<String>());

        this.lifecycleOwner = lifecycleOwner;
        this.pickedViewModel = pickedViewModel;

        bindDelegates();
    }

    /**
     * Swaps in the model's whole selected list, so the adapter never edits items itself.
     */
    private void refreshData() {
        //数据已准备好，通知adapter
        updateDataAndNotify(pickedViewModel.getSelectedList());
    }

    private void bindDelegates() {
        AdapterDelegate2<String, PickedViewHolder> delegate2 = new AdapterDelegate2<String, PickedViewHolder>() {
            @Override
            public int getItemViewType(@NonNull String s, int position) {
                return 0;
            }

            @Override
            public PickedViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new PickedViewHolder(parent, pickedViewModel);
            }
        };

        setDelegate(delegate2);

        setOnItemClickListener(new ItemClickListener2<String>() {
            @Override
            public void onClick(View clickView, int itemPosition, String item) {
                handleClick(clickView, itemPosition, item);
            }

            @Override
            public boolean onLongClick(View clickView, int itemPosition, String item) {
                return handleLongClick(clickView, itemPosition, item);
            }

            // Toggling an id that is shown, and so selected, removes it; the list changes only
            // when the model's change LiveData emits.
            public void handleClick(View clickView, int itemPosition, @NonNull String id) {
                //移除选中对象
                pickedViewModel.toggle(id);
            }

            // Returning false leaves the long click unconsumed.
            public boolean handleLongClick(View clickView, int itemPosition, @NonNull String id) {
                return false;
            }
        });



        // Registered once in the constructor, so the list follows the selection for as long as
        // lifecycleOwner is active.
        pickedViewModel.getSelectedChanged().observe(lifecycleOwner, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                refreshData();
            }
        });
    }

    /**
     * Row holder built on the item_picked layout; the avatar field is filled by the generated
     * Butter Knife binding.
     */
    static class PickedViewHolder extends BaseViewHolder<String> {

        private final SelectionModel viewModel;
        @BindView(R.id.avatar)
        public ImageView avatar;

        public PickedViewHolder(ViewGroup parent, SelectionModel viewModel) {
            super(parent, R.layout.item_picked);
            this.viewModel = viewModel;
        }

        @Override
        public void findViews() {
            // Fills avatar through the generated PickedAdapter$PickedViewHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }

        @Override
        protected void onBindViewHolder(String item) {
            bindAvatar(item);
        }

        //绑定头像
        protected void bindAvatar(@NonNull String id) {
            // Looks up the id's entry in the model and loads the image using that entry's key.
            BMImageLoader.displayAvatar40(avatar, viewModel.getEntry(id).key);
        }

    }
}
