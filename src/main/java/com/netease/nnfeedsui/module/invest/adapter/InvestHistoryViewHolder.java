/*
 * Binds one row of the user's investment history, showing the title, the formatted invest time,
 * the profit to two decimals, and either an exit button or a disabled status label. Tapping the
 * row logs analytics and opens the detail web page. Tapping exit logs an event and then takes one
 * of two paths. If enough time has passed, it opens the cancel dialog, whose confirm passes this
 * row's current adapter position to the callback given at construction. Otherwise it shows a wait
 * toast.
 */
package com.netease.nnfeedsui.module.invest.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import com.netease.base.common.util.DateFormatUtils;
import com.netease.base.common.util.ToastUtils;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.InvestTextUtils;
import com.netease.nnfeedsui.data.model.NNMyContentInvestItem;
import com.netease.nnfeedsui.module.invest.activity.NNInvestDetailWebActivity;
import com.netease.nnfeedsui.module.invest.dialog.CancelInvestListener;
import com.netease.nnfeedsui.module.invest.dialog.NNCancelInvestDialog;
import com.netease.nnfeedsui.module.pubAdapter.BaseItemViewHolder;

import java.util.HashMap;
import java.util.Map;

public final class InvestHistoryViewHolder extends BaseItemViewHolder {
    /**
     * Invoked only from the cancel dialog's confirm, with the position read at that moment rather
     * than at bind time.
     */
    private final Function1<Integer, Unit> onExitInvest;

    public final Function1<Integer, Unit> getOnExitInvest() {
        return this.onExitInvest;
    }

    public InvestHistoryViewHolder(ViewGroup parent, Function1<? super Integer, Unit> onExitInvest) {
        super(createItemView(parent));
        // The cast is sound because a function that accepts any supertype of Integer also accepts
        // Integer.
        this.onExitInvest = (Function1<Integer, Unit>) onExitInvest;
    }

    private static View createItemView(ViewGroup parent) {
        // Inflating with attachToRoot false applies the parent's layout params but leaves adding
        // the view to the list.
        View inflate = LayoutInflater.from(parent == null ? null : parent.getContext())
                .inflate(R.layout.nn_item_invest_history_content, parent, false);
        return inflate;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bind(Object data) {
        // Any other data type leaves the view exactly as it was, including content from an earlier
        // bind.
        if (data instanceof NNMyContentInvestItem) {
            NNMyContentInvestItem item = (NNMyContentInvestItem) data;
            // The listener is replaced on every bind and captures this item, so a recycled holder
            // opens the item it now shows.
            itemView.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public void onClick(View it) {
                    openInvestDetail(item);
                }
            });
            ((TextView) itemView.findViewById(R.id.tv_invest_title)).setText(((NNMyContentInvestItem) data).getTitle());
            ((TextView) itemView.findViewById(R.id.tv_invest_time)).setText(Intrinsics.stringPlus("投资时间 ",
                    DateFormatUtils.formatDateTime(((NNMyContentInvestItem) data).getCreateTime())));
            ((TextView) itemView.findViewById(R.id.tv_status_txt)).setText("收益¥" + InvestTextUtils.helper.formatTwoDecimals(((NNMyContentInvestItem) data).getMyProfit()));
            // Both branches set all three views, so a recycled row never keeps another item's
            // visibility. INVISIBLE keeps the exit button's space, while the status labels swap
            // with GONE.
            if (((NNMyContentInvestItem) data).isExitedInvest()) {
                ((TextView) itemView.findViewById(R.id.tv_exit_invest)).setVisibility(View.INVISIBLE);
                ((TextView) itemView.findViewById(R.id.tv_status_btn_enable)).setVisibility(View.GONE);
                ((TextView) itemView.findViewById(R.id.tv_status_btn_disable)).setVisibility(View.VISIBLE);
            } else {
                ((TextView) itemView.findViewById(R.id.tv_exit_invest)).setVisibility(View.VISIBLE);
                ((TextView) itemView.findViewById(R.id.tv_status_btn_enable)).setVisibility(View.VISIBLE);
                ((TextView) itemView.findViewById(R.id.tv_status_btn_disable)).setVisibility(View.GONE);
            }
            ((TextView) itemView.findViewById(R.id.tv_exit_invest)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The exit event is logged before the time check, so it is recorded even when
                    // only the toast appears.
                    reportExitEvent(((NNMyContentInvestItem) data).getNewsId(), ((NNMyContentInvestItem) data).getCreateTime());
                    // Exiting is only offered once the configured holding time has passed.
                    if (System.currentTimeMillis() - item.getCreateTime() > item.getInvestConfigTimeMs() * 1000) {
                        // Reached only when elapsed milliseconds strictly exceed
                        // getInvestConfigTimeMs() times 1000. For example, a value of 600 needs
                        // more than 600000 ms since getCreateTime(); an exact tie falls to the
                        // toast.
                        NNCancelInvestDialog.Companion.showDialog(itemView.getContext(), item.getNewsId(), item.getTaxRate(),
                                (CancelInvestListener) new CancelInvestListener() {
                                    @Override
                                    public void onCancel() {
                                        // Delegates to the shared empty default, so cancelling
                                        // only closes the dialog and calls nothing here.
                                        CancelInvestListener.CancelInvestListenerDefaults.onCancel(this);
                                    }

                                    @Override
                                    public void onConfirm() {
                                        // The callback receives the adapter position and not the
                                        // item, so the owner resolves which entry to exit.
                                        getOnExitInvest().invoke(getAdapterPosition());
                                    }
                                });
                    } else {
                        // The toast shows getInvestConfigTimeMs() divided by 60; a value of 600
                        // shows 10.
                        ToastUtils.showToast((CharSequence) ("别着急，投资还不到" + (item.getInvestConfigTimeMs()
                                / 60) + "分钟，收益马上就到"));
                    }
                }
            });
        }
    }

    private void openInvestDetail(NNMyContentInvestItem item) {
        // One tap produces two analytics reports: this tracker call before the launch and
        // reportInvestEvent after it.
        EventTracker.trackMyInvestContentClick(item.getNewsId());
        NNInvestDetailWebActivity.Companion companion = NNInvestDetailWebActivity.Companion;
        View view = this.itemView;
        // The invest id is passed to the activity as its decimal string form.
        companion.start(view.getContext(), item.getNewsId(), String.valueOf(item.getInvestId()));
        reportInvestEvent(item.getNewsId(), item.isExitedInvest(), item.getCreateTime());
    }

    /**
     * Sends conid, invstatus ("1" when exited, else "0") and the formatted invest time under a
     * fixed event id.
     */
    private void reportInvestEvent(String newsId, boolean isExitedInvest, long investTime) {
        HashMap hashMap = new HashMap();
        hashMap.put("conid", newsId);
        hashMap.put("invstatus", isExitedInvest ? "1" : "0");
        String fullDividerDatetime = DateFormatUtils.formatDateTime(investTime);
        hashMap.put("invtime", fullDividerDatetime);
        EventTracker.trackEventWithMap("0230005", (Map<String, String>) hashMap);
    }

    /**
     * Same payload as reportInvestEvent without invstatus, under a different fixed event id.
     */
    private void reportExitEvent(String newsId, long investTime) {
        HashMap hashMap = new HashMap();
        hashMap.put("conid", newsId);
        String fullDividerDatetime = DateFormatUtils.formatDateTime(investTime);
        hashMap.put("invtime", fullDividerDatetime);
        EventTracker.trackEventWithMap("0230006", (Map<String, String>) hashMap);
    }
}
