/*
 * Loads emoji strings from a raw resource, one per non-empty line, splits them into pages of
 * column*row cells and installs a pager adapter over those pages. Subclasses choose the concrete
 * page type through createPage. All pages share the single loaded list and differ only in their
 * index.
 */
package im.yixin.emoji;

import android.content.Context;
import android.support.annotation.RawRes;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class EmojiSetup {

    private ViewPager vp;

    public EmojiSetup(ViewPager vp) {
        this.vp = vp;
    }

    public void setup(@RawRes int resId, int column, int row) {
        List<String> values = readEmojiList(vp.getContext(), resId);
        vp.setAdapter(new EmojiPagerAdapter(createPages(values, column, row)));
    }

    private static List<String> readEmojiList(Context context, int resId) {
        InputStream stream = context.getResources().openRawResource(resId);
        BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
        List<String> values = new LinkedList<>();
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!TextUtils.isEmpty(line)) {
                    values.add(line);
                }
            }
        } catch (IOException e) {
            // A read error is only logged; the lines read before it are kept and returned.
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    private List<EmojiPage> createPages(List<String> values, int column, int row) {
        // Ceiling division: 70 values at 32 per page give 69/32+1 = 3 pages. An empty list gives
        // -1/32+1 = 1 page, whose size works out to zero.
        int num = (values.size() - 1) / (column * row) + 1;
        List<EmojiPage> pages = new ArrayList<>(num);
        for (int i = 0; i < num; i++) {
            EmojiPage page = createPage(i);
            page.setup(i, num, values, column, row);
            pages.add(page);
        }
        return pages;
    }

    protected abstract EmojiPage createPage(int pageIndex);
}
