/*
 * Abstract row that shows a BaseEntry through a UserInfoPresenter, next to a check mark whose
 * state the subclass owns. bindItem stores the entry, fills the presenter and sets the check from
 * isSelected(id). Tapping the check passes the stored entry's id to onSelect. The check's look
 * only changes on the next bind.
 */
package com.netease.bima.ui.adapter.holder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.core.model.BaseEntry;

public abstract class GodlikeViewHolder extends BaseViewHolder {
    private final Context context;
    private UserInfoPresenter userInfoPresenter;
    private View checkedView;

    private BaseEntry item;

    @Override
    protected void onBindViewHolder(Object data) {
        bindItem((BaseEntry) data);
    }


    public GodlikeViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_game_godlike_info);

        context = parent.getContext();
    }

    @Override
    public void findViews() {
        userInfoPresenter = new UserInfoPresenter(context);
        userInfoPresenter.bindView(itemView.findViewById(R.id.user_info));
        checkedView = itemView.findViewById(R.id.checked);
        checkedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSelect(item.getId());
            }
        });
    }

    protected void bindItem(BaseEntry data) {
        this.item = data;
        userInfoPresenter.bind(item);
        // The selected state is asked of the subclass on every bind, so it never carries over from
        // the item this holder showed before.
        checkedView.setSelected(isSelected(item.getId()));
    }

    protected abstract boolean isSelected(String id);

    protected abstract void onSelect(String id);
}
