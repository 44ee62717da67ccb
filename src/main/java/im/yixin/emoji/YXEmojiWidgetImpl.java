/*
 * Supplies an emoji keyboard panel. The inflated layout holds a ViewPager that EmojiSetup fills
 * from the emoji raw resource, in pages of 8 columns by 4 rows. Each page is a GridLayout of text
 * items that each show one emoji. A tap passes that emoji string to the callback most recently
 * given to open.
 */
package im.yixin.emoji;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.keyboard.widget.ReplyPanelFactory;

public class YXEmojiWidgetImpl extends ReplyPanelFactory {

    private EmojiSetup setup;

    private ResultCallback listener;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(R.layout.widget_emoji_keyboard, parent, false);
    }

    @Override
    protected void onViewCreated(View view) {
        ViewPager vp = (ViewPager) view.findViewById(R.id.widget_emoji_keyboard_content);
        setup = new EmojiSetup(vp) {
            @Override
            protected EmojiPage createPage(int pageIndex) {
                return new EmojiPageImpl();
            }
        };
        // 8 columns by 4 rows makes 32 cells per page.
        setup.setup(R.raw.emoji, 8, 4);
    }

    @Override
    public void open(ResultCallback listener) {
        this.listener = listener;
    }

    private class EmojiPageImpl extends EmojiPage implements View.OnClickListener {

        @Override
        protected View onCreateView(ViewGroup container, int position) {
            GridLayout gridLayout = new GridLayout(container.getContext());
            gridLayout.setColumnCount(getColumn());
            gridLayout.setRowCount(getRow());
            return gridLayout;
        }

        @Override
        protected void onViewCreated(View view, int position) {
            ViewGroup viewGroup = (ViewGroup) view;
            LayoutInflater inflater = LayoutInflater.from(view.getContext());
            // getSize bounds the loop, so the last page adds only as many cells as it has emoji.
            for (int i = 0; i < getSize(); i++) {
                String value = getValueAt(i);
                TextView item = (TextView) inflater.inflate(R.layout.widget_emoji_keyboard_item, viewGroup, false);
                // The tag carries the emoji, so onClick reads it from the tag rather than from the
                // text.
                item.setTag(value);
                item.setText(value);
                item.setOnClickListener(this);
                viewGroup.addView(item);
            }
        }

        @Override
        public void onClick(View v) {
            String value = (String) v.getTag();
            // Until open has been called there is no listener, and taps are ignored.
            if (listener != null) {
                listener.onResult(value);
            }
        }
    }
}
