/*
 * Feeds EmojiPage objects to a ViewPager, using each page itself as the item key and its cached
 * view as the view that is shown.
 */
package im.yixin.emoji;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class EmojiPagerAdapter extends PagerAdapter {

    private List<EmojiPage> pages;

    public EmojiPagerAdapter(List<EmojiPage> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        EmojiPage page = (EmojiPage) object;
        // The match is by identity against the page's cached view.
        return page != null && view == page.getView();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position).ensureView(container, position);
        // A reused page view may still be attached, and adding it twice would throw.
        if (view.getParent() == null) {
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        // Returns the page, not the view, so isViewFromObject and destroyItem receive the page.
        return pages.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        EmojiPage page = (EmojiPage) object;
        // Only detaches the view; the page keeps it, so a later instantiateItem re-adds the same
        // view without rebuilding it.
        container.removeView(page.getView());
    }
}
