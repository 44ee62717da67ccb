/*
 * Binds one game investment history entry into a list row: title, period, a rounded cover image,
 * and a status area whose text, colour, icon and buttons depend on the entry's status code. bind
 * fills the views and then attaches an InvestHistoryClickListener. A click on the row comes back
 * through bindFromClick to openDetail, which starts the detail activity with the order id and
 * records a tracking event. The row layout is inflated once, in the constructor.
 */
package com.netease.game.ui.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.base.common.util.DateFormatUtils;
import com.netease.game.data.model.GCGameInvestHistory;
import com.netease.game.ui.activity.GCGameInvestHistoryDetailActivity;
import com.netease.nnfeedsui.R;
import com.netease.nnfeedsui.util.EventTracker;
import com.netease.nnfeedsui.util.InvestTextUtils;
import com.netease.nnfeedsui.util.NNImageLoader;

import java.util.Calendar;

public final class InvestHistoryViewHolder extends RecyclerView.ViewHolder {
   // Lets the click listener reach the private openDetail
   public static final void bindFromClick(InvestHistoryViewHolder holder, GCGameInvestHistory history) {
      holder.openDetail(history);
   }

   @android.annotation.SuppressLint({"SetTextI18n"})
   public final void bind(final GCGameInvestHistory history) {
      // A null entry leaves the row untouched, and no click listener is set.
      if(history != null) {
         TextView test = itemView.findViewById(R.id.tv_invest_title);
         // The title is the game name and mini description joined by one space, so a null part
         // shows as the text null.
         test.setText(history.getGameName()+" "+history.getMiniDesc());
         test = itemView.findViewById(R.id.tv_period);
         test.setText(history.getPriority());
         ImageView image = itemView.findViewById(R.id.iv_goods_cover);
         image.setVisibility(View.VISIBLE);
         // The cover is made visible before it loads, and the loader is passed the float 8 as its
         // rounding value.
         NNImageLoader.instance.loadRoundedDefault(image,history.getIcon(),Float.valueOf(8.0f));
         TextView tv ;
         Calendar calendar;
         int infoStatus = history.getStatus();
         // The status code chooses the status area. 0 shows the enabled button, 1 and 2 show the
         // disabled button labelled as closed, and 3 and 4 show the draw result. Any other value
         // changes none of the status views.
         switch(infoStatus) {
            // Status 0 shows a waiting message followed by the award time formatted as hour and
            // minute, in the highlight colour with the active icon.
            case 0:
               tv = itemView.findViewById(R.id.tv_status_txt);
               calendar = DateFormatUtils.parseCalendar(history.getAwardTime());
               tv.setText((CharSequence)("等待开奖，开奖时间"+ DateFormatUtils.formatHourMinute(calendar.getTimeInMillis())));
               tv = itemView.findViewById(R.id.tv_status_txt);
               tv.setTextColor(Color.parseColor("#5F83F6"));
               image = itemView.findViewById(R.id.iv_status_icon);
               image.setImageResource(R.mipmap.nn_invest_status_icon);
               tv = itemView.findViewById(R.id.tv_status_btn_enable);
               tv.setVisibility(View.VISIBLE);
               tv= itemView.findViewById(R.id.tv_status_btn_disable);
               tv.setVisibility(View.GONE);
               break;
            case 1:
            // Statuses 1 and 2 reuse status 0's text, colour and icon, but hide the enabled button
            // and show the labelled disabled one instead.
            case 2:
               tv = itemView.findViewById(R.id.tv_status_txt);
               calendar = DateFormatUtils.parseCalendar(history.getAwardTime());
               tv.setText((CharSequence)("等待开奖，开奖时间"+DateFormatUtils.formatHourMinute(calendar.getTimeInMillis())));
               tv = itemView.findViewById(R.id.tv_status_txt);
               tv.setTextColor(Color.parseColor("#5F83F6"));
               image = itemView.findViewById(R.id.iv_status_icon);
               image.setImageResource(R.mipmap.nn_invest_status_icon);
               tv= itemView.findViewById(R.id.tv_status_btn_enable);
               tv.setVisibility(View.GONE);
               tv = itemView.findViewById(R.id.tv_status_btn_disable);
               tv.setVisibility(View.VISIBLE);
               tv = itemView.findViewById(R.id.tv_status_btn_disable);
               tv.setText((CharSequence)"报名已截止");
               break;
            case 3:
            case 4:
               // A positive lucky award amount is shown with two decimals in dark text, for
               // example 5 becomes 5.00 after the currency sign. Zero or a negative amount shows
               // the no-win message in grey.
               if(history.getLuckyAwardAmount()>0){
                  tv = itemView.findViewById(R.id.tv_status_txt);
                  tv.setText((CharSequence)("抽中￥"+InvestTextUtils.helper.formatTwoDecimals(history.getLuckyAwardAmount())));
                  tv = itemView.findViewById(R.id.tv_status_txt);
                  tv.setTextColor(Color.parseColor("#ff222222"));
               }else{
                  tv = itemView.findViewById(R.id.tv_status_txt);
                  tv.setText((CharSequence)("很遗憾未中奖"));
                  tv = itemView.findViewById(R.id.tv_status_txt);
                  tv.setTextColor(Color.parseColor("#ff999999"));
               }
               // Both outcomes of statuses 3 and 4 use the disabled icon and the disabled button
               // labelled as drawn.
               image = itemView.findViewById(R.id.iv_status_icon);
               image.setImageResource(R.mipmap.nn_invest_status_icon_disable);
               tv= itemView.findViewById(R.id.tv_status_btn_enable);
               tv.setVisibility(View.GONE);
               tv = itemView.findViewById(R.id.tv_status_btn_disable);
               tv.setVisibility(View.VISIBLE);
               tv = itemView.findViewById(R.id.tv_status_btn_disable);
               tv.setText((CharSequence)"已开奖");
         }
         // Each bind creates a new listener that replaces the old one, so a recycled row opens the
         // entry it currently shows.
         itemView.setOnClickListener(new InvestHistoryClickListener(history,this));
      }

   }

   private final void openDetail(GCGameInvestHistory testdetail) {
      // Only the order id is handed to the detail activity.
      GCGameInvestHistoryDetailActivity.Companion.start(this.itemView.getContext(), testdetail.getGameInvestOrderId());
      // Each String array is one key followed by its value. The status is sent as its decimal
      // string, so status 3 is sent as "3".
      EventTracker.trackEventWithParams("1050006"
              , new String[]{"acctype", "game" }
              , new String[]{"activity", testdetail.getGameName() },
              new String[]{"period", testdetail.getPriority()},
              new String[]{"actstatus",String.valueOf(testdetail.getStatus()) });
   }

   public InvestHistoryViewHolder(ViewGroup parent) {
      // Inflates the row without attaching it to parent, because RecyclerView attaches item views
      // itself. The parent also supplies the inflater's context.
      super(LayoutInflater.from(parent != null?parent.getContext():null).inflate(R.layout.nn_item_invest_history_game, parent,false));
   }
}
