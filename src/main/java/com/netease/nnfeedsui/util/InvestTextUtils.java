/*
 * Turns an integer raffle status and millisecond timestamps into card text, button state and live
 * countdowns, all through the single shared TextFormatter. Status 0 counts down to the enrollment
 * close time and keeps the button enabled. Statuses 1 and 2 count down to the open time, and other
 * values show the drawn text. startCountdown keeps one token per TextView and re-checks it on each
 * tick, so starting a new countdown on a view ends the old chain. Number formatting cuts extra
 * digits toward zero instead of rounding.
 */
package com.netease.nnfeedsui.util;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.netease.base.common.util.DateFormatUtils;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Text helpers for the raffle card. All access goes through the single shared helper
 * instance.
 */
public final class InvestTextUtils {

    /**
     * 字符串格式化、倒计时等工具方法
     */
    public static final TextFormatter helper = new TextFormatter();

    public static final class TextFormatter {
        /**
         * Holds the latest countdown token for each view; weak keys mean the map itself does not
         * keep a view alive.
         */
        private final Map<TextView, Object> countdownTokens = new WeakHashMap<>();

        private TextFormatter() {
        }

        public final boolean isInitialState(int status) {
            return status == 0;
        }

        /**
         * True for 2 and above, so status 1 is neither initial nor opened.
         */
        public final boolean isOpenedState(int status) {
            return status > 1;
        }

        /**
         * 获取状态文案
         */
        public final String getStatusText(int status) {
            // Statuses 1, 2 and any unknown value, including negative ones, share the closed text;
            // only 3 and 4 get the drawn text.
            String statusText = "";
            switch (status) {
                case 0:
                    statusText = "抽奖报名中";
                    break;
                case 1:
                    statusText = "报名已截止";
                    break;
                case 2:
                    statusText = "报名已截止";
                    break;
                case 3:
                case 4:
                    statusText = "已开奖";
                    break;
                default:
                    statusText = "报名已截止";
            }
            return statusText;
        }

        /**
         * 获取奖池增长提示文案
         */
        public final String getGrowthHint(int status) {
            // Every status from 0 to 2 gets the same growth hint; all others get an empty string.
            String hintText = "";
            switch (status) {
                case 0:
                    hintText = "(增长中)";
                    break;
                case 1:
                case 2:
                    hintText = "(增长中)";
                    break;
            }
            return hintText;
        }

        /**
         * 设置底部按钮的文字和样式
         */
        public final void bindInvestButton(TextView investBtn, int status, boolean hasEnrolled) {
            // Only status 0 enables the button at full opacity; every other value disables it and
            // dims it to 0.4. hasEnrolled changes only the label.
            switch (status) {
                case 0:
                    investBtn.setText(hasEnrolled ? "已报名，待开奖" : "押星钻，抽大奖");
                    investBtn.setEnabled(true);
                    investBtn.setAlpha(1);
                    break;
                case 1:
                case 2:
                case 3:
                case 4:
                default:
                    investBtn.setText(hasEnrolled ? "已报名，待开奖" : "报名已截止，待开奖");
                    investBtn.setEnabled(false);
                    investBtn.setAlpha(0.4f);
                    break;
            }
        }

        /**
         * 格式化为至少两位的整数
         */
        public final String formatTwoDigits(long value) {
            // The pattern pads to at least two digits and never cuts longer values: 5 gives "05"
            // and 123 gives "123".
            DecimalFormat df = new DecimalFormat("00");
            df.setRoundingMode(RoundingMode.DOWN);
            return df.format(value);
        }

        public final String formatThreeDecimals(double value) {
            // Always three decimals, with extra digits cut: 0.12399 gives "0.123" and 2 gives
            // "2.000". The two- and four-decimal variants below work the same way.
            DecimalFormat df = new DecimalFormat("0.000");
            df.setRoundingMode(RoundingMode.DOWN);
            return df.format(value);
        }

        public final String formatTwoDecimals(double value) {
            DecimalFormat df = new DecimalFormat("0.00");
            df.setRoundingMode(RoundingMode.DOWN);
            return df.format(value);
        }

        public final String formatFourDecimals(double value) {
            DecimalFormat df = new DecimalFormat("0.0000");
            df.setRoundingMode(RoundingMode.DOWN);
            return df.format(value);
        }

        /**
         * 启动计时器，每秒刷新一次
         */
        public final void startCountdown(final TextView timeView, final long endTime) {
            // The fresh token replaces any earlier one for this view, so the earlier chain stops
            // at its next tick.
            Object token = new Object();
            countdownTokens.put(timeView, token);
            runCountdown(timeView, endTime, token);
        }

        private void runCountdown(final TextView timeView, final long endTime, final Object token) {
            // Re-posts itself every 1000 ms until the end time passes, then shows the drawn text
            // once and stops. A later call on the same view ends any earlier chain.
            if (countdownTokens.get(timeView) != token) {
                return;
            }
            // The remaining time is recomputed from the clock on each tick, so delays in
            // postDelayed do not build up in the shown value.
            long current = DateFormatUtils.getCurrentTimeMillis();
            long gap = endTime - current;
            if (gap > 0) {
                timeView.setText(formatCountdown(endTime));
                timeView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        runCountdown(timeView, endTime, token);
                    }
                }, 1000);
            } else {
                timeView.setText("已开奖");
            }
        }

        /**
         * 距开奖倒计时文案
         */
        public final String formatCountdown(long endTime) {
            long gap = endTime - DateFormatUtils.getCurrentTimeMillis();
            String timeText = "";
            if (gap > 0) {
                // Hours are not capped at 24. A gap of 3,725,000 ms gives 1 h, 2 min and 5 s,
                // shown as 01:02:05 after the prefix; a gap of zero or less returns an empty
                // string.
                long hours = gap / (1000 * 60 * 60);
                long minutes = gap / (1000 * 60) % 60;
                long seconds = gap / (1000) % 60;
                timeText = "距开奖" + helper.formatTwoDigits(hours) + ":" + helper.formatTwoDigits
                        (minutes) + ":" + helper.formatTwoDigits(seconds);
            }
            return timeText;
        }

        public final void bindCountdownText(Context context, TextView timeView, int status, long
                lcTime, long openTime) {
            String countdownText = buildCountdownText(status, lcTime, openTime);
            timeView.setText(countdownText);
            // Status 3 and above hides the view but keeps its layout space; the context argument
            // is unused.
            timeView.setVisibility(status > 2 ? View.INVISIBLE : View
                    .VISIBLE);
        }

        /**
         * 报名截止或开奖的剩余时间文案
         */
        public final String buildCountdownText(int status, long enrollCloseTime, long openTime) {
            long now = DateFormatUtils.getCurrentTimeMillis();
            String suffixText;
            long timeGap;
            String timeText = "";
            // Status 0 measures to the enrollment close time, and 1 and 2 to the open time; any
            // other status returns the drawn text at once without computing a gap.
            switch (status) {
                case 0:
                    timeGap = enrollCloseTime - now;
                    suffixText = "后报名截止";
                    break;
                case 1:
                case 2:
                    timeGap = openTime - now;
                    suffixText = "后开奖";
                    break;
                default:
                    timeText = "已开奖";
                    return timeText;
            }
            if (timeGap > 0) {
                long hours = timeGap / (1000 * 60 * 60);
                long minutes = timeGap / (1000 * 60) % 60;
                long seconds = timeGap / (1000) % 60;
                // Anything under two minutes with zero hours shows the one-minute text: 30 s or 90
                // s both do, while 150 s shows 00 hours 02 minutes. A gap of zero or less returns
                // an empty string.
                if (hours <= 0 && minutes <= 1) {
                    timeText = "1分钟" + suffixText;
                } else {
                    timeText = helper.formatTwoDigits(hours) + "小时" + helper.formatTwoDigits
                            (minutes) + "分" + suffixText;
                }
            }
            return timeText;
        }
    }
}
