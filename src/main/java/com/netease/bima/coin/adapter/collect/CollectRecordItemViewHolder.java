/*
 * Binds one collect-record row: a description made from the source user's name and the expense
 * text, a time label, and a click that opens either the coin home or a user's homepage. The user
 * is read synchronously from DataRepository2 when it is available. Otherwise it is observed
 * through LiveData, with this holder passed as the lifecycle owner, and the description is
 * rendered again once the user arrives. Both paths end in bindDescription.
 */
package com.netease.bima.coin.adapter.collect;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.BaseItemViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.coin.R;
import com.netease.bima.coin.time.CoinDateFormat;
import com.netease.bima.coin.ui.CoinHomeActivity;
import com.netease.bima.core.coin.CoinCollectRecord;
import com.netease.bima.core.coin.CoinUser;
import com.netease.bima.core.session.DataRepository2;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.util.AppLog;

public class CollectRecordItemViewHolder extends BaseItemViewHolder {
    private static final String TAG = CollectRecordItemViewHolder.class.getSimpleName();


    @BindView(R.id.description)
    public TextView description;
    @BindView(R.id.time)
    public TextView time;

    private BMFragment fragment;
    private ItemClickListener2 listener;
    /**
     * openCoinHome selects the click target. showDateTime selects the full date and time instead
     * of the time only.
     */
    private boolean openCoinHome;
    private boolean showDateTime;

    @Override
    protected void onBindViewHolder(Object data) {
        bindRecord((ListItem) data);
    }

    public CollectRecordItemViewHolder(BMFragment fragment, ViewGroup parent, int layoutId, ItemClickListener2 listener, boolean openCoinHome, boolean showDateTime) {
        super(parent, layoutId, fragment);
        this.fragment = fragment;
        this.listener = listener;
        this.openCoinHome = openCoinHome;
        this.showDateTime = showDateTime;
    }

    @Override
    public void findViews() {
        ButterKnife.bind(this, itemView);
    }

    protected void bindRecord(ListItem listItem) {
        super.onBindViewHolder(listItem);

        // A non-record item is only logged; the cast below still requires a RecordItem.
        if (!(listItem instanceof ListItem.RecordItem)) {
            AppLog.e(TAG, "CollectRecordItemViewHolder onBindViewHolder itemInfo:" + listItem);
        }
        final CoinCollectRecord record = ((ListItem.RecordItem) listItem).getRecord();

        // The description is first set with an empty name, so a reused row does not keep the
        // previous record's text while the user lookup is pending.
        String displayName = "";
        String descriptionTxt = String.format(context.getString(R.string.collect_record_item_description),
                displayName,
                record.getExpenseText());
        description.setText(Html.fromHtml(descriptionTxt));

        DataRepository2 configRepository = fragment.getDefaultViewModel().getDataRepository2();
        CoinUser coinUser = configRepository.getUser(record.getSource());
        if(coinUser != null) {
            bindDescription(coinUser, record);
        }else{
            LiveData<CoinUser> coinUserLiveData = configRepository.observeUser(record.getSource());
            // The holder itself is the lifecycle owner, so updates stop according to the holder's
            // lifecycle rather than the fragment's.
            coinUserLiveData.observe(this, new Observer() {
                @Override
                public void onChanged(@Nullable Object o) {
                    bindUser((CoinUser) o);
                }

                public void bindUser(@Nullable CoinUser coinUser) {
                    bindDescription(coinUser, record);
                }
            });
        }

        // Day titles already group the rows in the record list, which is presumably why the
        // time-only format is the default here.
        if(showDateTime) {
            time.setText(CoinDateFormat.formatDateTime(record.getCreateTime()));
        }else{
            time.setText(CoinDateFormat.formatTime(record.getCreateTime()));
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first event is tracked on every click. The second is tracked only when the
                // click opens a homepage.
                StatTracker.trackEventWithParams("gpage_frdpage_clk", "game_page");
                if(openCoinHome) {
                    CoinHomeActivity.start(context, record.getSource());
                }else{
                    StatTracker.trackEventWithParams("gpage_hpage_clk", "game_page");
                    BimaRouter.MainRouter.openHomepage(record.getSource(), new FriendSourceInfo(0));
                }
            }
        });
    }

    private void bindDescription(@Nullable CoinUser coinUser, CoinCollectRecord record) {
        String selfUid = fragment.getDefaultViewModel().getAccid();
        // When the user is null, an empty name is used, which matches the placeholder text set at
        // bind time.
        String displayName = coinUser == null ? "" : resolveDisplayName(record.getSource(), coinUser, selfUid);
        String descriptionTxt = String.format(context.getString(R.string.collect_record_item_description),
                displayName,
                record.getExpenseText());
        description.setText(Html.fromHtml(descriptionTxt));
    }

    private String resolveDisplayName(String uid, @Nullable CoinUser user, String selfId) {
        // The signed-in account's own records show the fixed self label instead of a nickname.
        if (TextUtils.equals(uid, selfId)) {
            return "你";
        }

        return user == null ? "" : user.getNickname();
    }
}
