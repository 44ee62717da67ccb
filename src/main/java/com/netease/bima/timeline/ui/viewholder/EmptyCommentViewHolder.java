/*
 * Shows one text row for an empty comment list: the bound item is cast to a String and written
 * into the title view of the item_comm_empty layout.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.timeline.R;

public class EmptyCommentViewHolder extends BaseViewHolder {

    private TextView title;
    /**
     * Any bound object that is not a String fails this cast, while a null item passes and leaves
     * the title empty.
     */
    @Override
    protected void onBindViewHolder(Object data) {
        setTitle((String) data);
    }

    public EmptyCommentViewHolder(ViewGroup parent) {
        super(parent, R.layout.item_comm_empty);
    }

    @Override
    public void findViews() {
        title = (TextView)itemView.findViewById(R.id.title);
    }

    protected  void setTitle(String title){
        this.title.setText(title);
    }
}
