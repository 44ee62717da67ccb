/*
 * Represents one page of an emoji grid over a shared list of strings. setup fixes which slice of
 * the list the page shows. The subclass builds the page view only once, through ensureView, which
 * first creates the view and then fills it.
 */
package im.yixin.emoji;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class EmojiPage {

    private int index;
    private int pageCount;
    private List<String> core;
    private int column;
    private int row;
    private View view;

    protected EmojiPage() {
    }

    protected final void setup(int index, int pageCount, List<String> core, int column, int row) {
        this.index = index;
        this.pageCount = pageCount;
        this.core = core;
        this.column = column;
        this.row = row;
    }

    private int getStart() {
        return index * (row * column);
    }

    public int getSize() {
        // Full pages hold row*column items and the last page takes the remainder; for example 70
        // values at 32 per page give 32, 32 and 6.
        return index == pageCount - 1 ? core.size() - (row * column) * (pageCount - 1) : row * column;
    }

    public String getValueAt(int position) {
        return core.get(getStart() + position);
    }

    public View getView() {
        return view;
    }

    public final View ensureView(ViewGroup container, int position) {
        // The view is cached, so later calls reuse it and the two hooks run once per page.
        if (view == null) {
            view = onCreateView(container, position);
            onViewCreated(view, position);
        }
        return view;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }

    protected abstract View onCreateView(ViewGroup container, int position);

    protected abstract void onViewCreated(View view, int position);
}
