/*
 * Row holder for the signed-in user's own entry in the full weekly list. It draws from a mutable
 * SelfRecord that the adapter fills in two separate steps, the user profile and the record in
 * either order, so each part is drawn only once it is present.
 */
package com.netease.bima.coin.adapter.week.vh;

import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.coin.R;
import com.netease.bima.core.coin.CoinUser;
import com.netease.bima.core.coin.CoinWeekRecord;

import im.yixin.media.BMImageLoader;

public class DetailRecordSelfVH extends BaseViewHolder {
    @BindView(R.id.sequence)
    public TextView sequence;
    @BindView(R.id.head)
    public ImageView head;
    @BindView(R.id.name)
    public TextView name;
    @BindView(R.id.count)
    public TextView count;

    DetailRecordSelfVH(ViewGroup parent) {
        super(parent, R.layout.coin_week_vh_detail_record_self);
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    @Override
    protected void onBindViewHolder(Object data) {
        this.bindItem((SelfRecord) data);
    }

    protected void bindItem(SelfRecord selfRecord) {
        CoinUser user = selfRecord.getUser();
        // Without a user, the avatar and name keep whatever the view last showed.
        if (user != null) {
            BMImageLoader.displayAvatar40(head, user.getIcon());
            name.setText(user.getNickname());
        }
        if (selfRecord.getRecord() != null) {
            CoinWeekRecord record = selfRecord.getRecord();
            // Income is shown with five decimals, so 0.5 becomes 0.50000.
            count.setText(String.format("%.5f", record.getIncome()));
            final int index = selfRecord.getPosition();
            // position is zero-based: 0 to 2 show as 1 to 3 in the brighter color, 3 and above
            // show in the dimmer color, and a negative position such as -1 shows '-'.
            if (index + 1 <= 3 && index + 1 >= 1) {
                sequence.setText(String.valueOf(index + 1));
                sequence.setBackgroundResource(0);
                sequence.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white_opacity_80));
            } else if (index + 1 > 3) {
                sequence.setText(String.valueOf(index + 1));
                sequence.setBackgroundResource(0);
                sequence.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white_opacity_30));
            } else {
                sequence.setText("-");
                sequence.setBackgroundResource(0);
                sequence.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.white_opacity_30));
            }
        }
    }

    /**
     * Mutable holder shared by DetailWeekAdapter and this row; position starts at 0 and record at
     * null, so rank and income are drawn only after updateSelfRecord sets a record.
     */
    public static class SelfRecord {
        private CoinUser user;
        private int position;
        private CoinWeekRecord record;

        public CoinUser getUser() {
            return user;
        }

        public void setUser(CoinUser user) {
            this.user = user;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public CoinWeekRecord getRecord() {
            return record;
        }

        public void setRecord(CoinWeekRecord record) {
            this.record = record;
        }
    }
}
