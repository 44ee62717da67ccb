/*
 * Base class for profile rows that draw a list of entries as a vertical timeline, supplying the
 * two static helpers that the experience holders use for each child. positionOf classifies a child
 * by its index and the list size, and applyTimeline turns that class into the dot's size, margin
 * and image and the backgrounds of the line segments above and below it. Subclasses call
 * positionOf and then applyTimeline for each freshly inflated child, in list order.
 */
package com.netease.bima.ui.activity.profile.vh.detail;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.core.model.AccountInfo;

import im.yixin.util.sys.ScreenUtil;

import java.util.List;

public abstract class TimelineHolder<T extends AccountInfo> extends BaseViewHolder<List<T>> {

    public enum TimelinePosition {
        ONLY_IN_FIRST,//只有一个子项且是第一项
        FIRST_OF_LIST,//有至少两个子项，而此项是第一项
        SECOND_AND_LAST,//少于三个子项，而此项是第二项
        SECOND_NOT_LAST,//至少有三个子项，而此项是第二项
        THIRD_OR_MORE,//三个或三个以上子项，而这项是第三项及以上
        LAST//是最后一个子项，有至少两个子项
    }

    protected TimelineHolder(ViewGroup parentView, int layoutId) {
        super(parentView, layoutId);
    }

    /**
     * Expects 0 <= index < total. Indices 0 and 1 are checked before the last position, so LAST
     * only goes to index 2 or later: with total 4, indices 0 to 3 map to FIRST_OF_LIST,
     * SECOND_NOT_LAST, THIRD_OR_MORE and LAST, while with total 2 the second entry is
     * SECOND_AND_LAST.
     */
    static TimelinePosition positionOf(int index, int total) {
        TimelinePosition position;
        if (index == 0) {
            position = total == 1 ? TimelinePosition.ONLY_IN_FIRST : TimelinePosition.FIRST_OF_LIST;
        } else if (index == 1) {
            position = index < total - 1 ? TimelinePosition.SECOND_NOT_LAST : TimelinePosition.SECOND_AND_LAST;
        } else if (index == total - 1) {
            position = TimelinePosition.LAST;
        } else {
            position = TimelinePosition.THIRD_OR_MORE;
        }
        return position;
    }

    /**
     * Any line view a branch does not touch keeps the background from the inflated layout.
     */
    static void applyTimeline(Context context, View topLine, View bottomLine, ImageView point, TimelinePosition position) {
        // The dot size and the margin shift are computed once here from dip2px and shared by the
        // later branches.
        int pointSize = ScreenUtil.dip2px(6.0F);
        int border = ScreenUtil.dip2px(1.0F);
        switch (position) {
            case ONLY_IN_FIRST: {
                // The only entry gets a larger blue dot, sized from 8 instead of 6, and leaves
                // both lines untouched.
                int padding = ScreenUtil.dip2px(8.0F);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) point.getLayoutParams();
                params.height = padding;
                params.width = padding;
                point.setLayoutParams(params);
                point.setImageResource(R.drawable.time_line_blue_point);
            }
            break;
            case FIRST_OF_LIST: {
                // top->none bottom->blue
                point.setImageResource(R.drawable.ic_time_first);
                bottomLine.setBackground(ContextCompat.getDrawable(context, R.drawable.time_line_blue_first));
            }
            break;
            case SECOND_AND_LAST: {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) point.getLayoutParams();
                params.height = pointSize;
                params.width = pointSize;
                // The margin is increased, not set, so running this twice on the same view would
                // shift the dot twice.
                params.leftMargin += border;
                point.setLayoutParams(params);
                point.setImageResource(R.drawable.time_line_gray_point);
                topLine.setBackground(ContextCompat.getDrawable(context, R.drawable.time_line_blue_second));
            }
            break;
            case SECOND_NOT_LAST: {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) point.getLayoutParams();
                params.height = pointSize;
                params.width = pointSize;
                params.leftMargin += border;
                point.setLayoutParams(params);
                point.setImageResource(R.drawable.time_line_gray_point);
                topLine.setBackground(ContextCompat.getDrawable(context, R.drawable.time_line_blue_second));
                // Since more entries follow, the lower segment gets a flat fill from the
                // color_dddddd resource, while the upper one uses the blue second-segment
                // drawable.
                bottomLine.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.color_dddddd)));
            }
            break;
            case THIRD_OR_MORE: {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) point.getLayoutParams();
                params.height = pointSize;
                params.width = pointSize;
                params.leftMargin += border;
                point.setLayoutParams(params);
                point.setImageResource(R.drawable.time_line_gray_point);
                // Middle entries from the third onward get flat color_dddddd lines on both sides.
                topLine.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.color_dddddd)));
                bottomLine.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.color_dddddd)));
            }
            break;
            case LAST: {
                // top->gray bottom->none
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) point.getLayoutParams();
                params.height = pointSize;
                params.width = pointSize;
                params.leftMargin += border;
                point.setLayoutParams(params);
                point.setImageResource(R.drawable.time_line_gray_point);
                topLine.setBackground(new ColorDrawable(ContextCompat.getColor(context, R.color.color_dddddd)));
            }
            break;
            // All six constants have their own case, so the default does nothing.
            default:
        }
    }
}
