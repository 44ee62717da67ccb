/*
 * Shows a plain address-book contact row with an avatar, two text lines and no action buttons. The
 * adapter passes a Session, and display goes to ContactBinder, optionally with a search query; a
 * null Session leaves the views as they were.
 */
package com.netease.bima.ui.adapter.holder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder2;
import com.netease.bima.core.model.Session;

import im.yixin.text.TextQuery;

/**
 * 通讯录 View Holder
 */
public final class AddrBookInfoViewHolder extends BaseViewHolder2 {

    @BindView(R.id.avatar) public ImageView avatar;
    @BindView(R.id.l1) public TextView tvLine1;
    @BindView(R.id.l2) public TextView tvLine2;

    public AddrBookInfoViewHolder(ViewGroup container) {
        super(container, R.layout.item_addr_book_info);
    }

    @Override
    protected void onBindViewHolder(Object o) {
        bindInfo((Session) o);
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    protected void bindInfo(Session info) {
        bindInfo(info, null);
    }

    /**
     * Public entry that lets callers pass a query, which is forwarded to ContactBinder together
     * with the views.
     */
    public final void bindInfo(Session info, TextQuery query){
        if (info != null) {
            ContactBinder.bind(info, query, context, avatar, tvLine1, tvLine2);
        }
    }

}
