/*
 * Adapts ItemTouchHelper so that selection, drawing and clearing act on the inner view a holder
 * exposes through HasItemView instead of its whole item view, and reports each completed swipe to
 * a SwipeListener. Holders that don't implement HasItemView get no selection, draw or clear
 * handling, since every override calls the default UI helper only inside the instanceof check and
 * never calls super. The direction flags passed to the constructor decide which drags and swipes
 * ItemTouchHelper allows.
 */
package com.netease.bima.appkit.ui.helper;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

public class SwipeTouchCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Receives every completed swipe; it isn't null-checked, so a null listener fails in onSwiped.
     */
    private SwipeListener listener;

    public SwipeTouchCallback(int dragDirs, int swipeDirs, SwipeListener listener) {
        super(dragDirs, swipeDirs);
        this.listener = listener;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        // Accepts every move without touching the adapter, so nothing is reordered here.
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The instanceof check is also false for the null holder ItemTouchHelper passes when a
        // gesture ends, so that call does nothing.
        if (viewHolder instanceof HasItemView) {
            View itemView = ((HasItemView) viewHolder).getItemView();
            getDefaultUIUtil().onSelected(itemView);
        }
    }

    @Override
    public void onChildDrawOver(Canvas c, RecyclerView recyclerView,
            RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
            boolean isCurrentlyActive) {
        if (viewHolder instanceof HasItemView) {
            View itemView = ((HasItemView) viewHolder).getItemView();
            getDefaultUIUtil().onDrawOver(c, recyclerView, itemView, dX, dY, actionState,
                    isCurrentlyActive);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (viewHolder instanceof HasItemView) {
            View itemView = ((HasItemView) viewHolder).getItemView();
            getDefaultUIUtil().clearView(itemView);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (viewHolder instanceof HasItemView) {
            View itemView = ((HasItemView) viewHolder).getItemView();
            // The default helper translates only the inner view by dX and dY, so the rest of the
            // item view stays in place while swiping.
            getDefaultUIUtil().onDraw(c, recyclerView, itemView, dX, dY, actionState,
                    isCurrentlyActive);
        }
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // getAdapterPosition can be RecyclerView.NO_POSITION if the adapter changed since the last
        // layout; it is passed on unchecked.
        listener.onItemSwiped(viewHolder, direction, viewHolder.getAdapterPosition());
    }

    @Override
    public int convertToAbsoluteDirection(int flags, int layoutDirection) {
        return super.convertToAbsoluteDirection(flags, layoutDirection);
    }


    /**
     * Called once per completed swipe with the holder, the direction flag ItemTouchHelper reports
     * and the holder's adapter position at that moment.
     */
    public interface SwipeListener {
        void onItemSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position);
    }
}
