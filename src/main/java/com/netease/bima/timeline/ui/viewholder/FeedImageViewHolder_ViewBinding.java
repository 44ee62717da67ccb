/*
 * Extends the base feed holder's binding with the Sudoku grid field of FeedImageViewHolder.
 */
package com.netease.bima.timeline.ui.viewholder;

import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.netease.bima.timeline.R;
import com.netease.bima.timeline.ui.widget.Sudoku;

public class FeedImageViewHolder_ViewBinding extends FeedViewHolderBase_ViewBinding {

    private FeedImageViewHolder target;
    
    @UiThread
    public FeedImageViewHolder_ViewBinding(FeedImageViewHolder target, View source) {
        // The base binding runs first, then this assigns the grid field.
        super(target, source);

        this.target = target;

        target.sudoku = Utils.findRequiredViewAsType(source, R.id.gridLayout_image, "field 'sudoku'", Sudoku.class);
    }
    
    @Override
    public void unbind() {
        FeedImageViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // This class's field is cleared before super.unbind, the reverse of the constructor's
        // order; a repeated unbind throws.
        target.sudoku = null;

        super.unbind();
    }
}
