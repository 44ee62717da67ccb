/*
 * Draws 1dp lines in the app's background color along the bottom and right edges of each visible
 * item. Because getItemOffsets reserves no space, the lines are painted on top of the item's own
 * pixels and make neighbouring cells look separated. Items exactly as wide as the display are
 * skipped.
 */
package im.yixin.media.imagepicker.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import im.yixin.app.AppProfile;
import im.yixin.media.R;
import im.yixin.util.sys.ScreenUtil;

public class ImageItemDecoration extends RecyclerView.ItemDecoration {
    private Paint paint = new Paint();
    private int dividerSize;

    public ImageItemDecoration() {
        // The color is read once from the application context when the decoration is created.
        paint.setColor(AppProfile.getContext().getResources().getColor(R.color.global_bg_color));
        dividerSize = ScreenUtil.dip2px(1.0F);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // Only attached children are counted, so lines are drawn only for items currently laid
        // out.
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            // A child whose width equals the display width gets no lines at all.
            if (child.getWidth() != ScreenUtil.getDisplayWidth(parent.getContext())) {
                int left = child.getLeft();
                int right = child.getRight();
                int top = child.getTop();
                int bottom = child.getBottom();
                // For example, with a bottom of 300 and a dividerSize of 3 px, this fills y from
                // 297 to 300 across the child's full width.
                c.drawRect(left, bottom - dividerSize, right, bottom, paint);
                c.drawRect(right - dividerSize, top, right, bottom, paint);
            }
        }
    }
}
