/*
 * Reports cut, copy and paste picks from the text context menu to an optional ClipCallback, then
 * lets the emoji editor base class carry out the action as usual. The callback is told before the
 * clipboard work happens, so it cannot see the result of that action yet.
 */
package com.netease.bima.timeline.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import im.yixin.emoji.YXEmojiEditorText;

public class ClipAwareEditText extends YXEmojiEditorText {

    private Context mContext;
    private ClipCallback clipCallback;

    public ClipAwareEditText(Context context) {
        super(context);
        mContext = context;
    }

    public ClipAwareEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ClipAwareEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    /**
     * Each callback fires before super handles the id, and super runs for every id. The default
     * behaviour and return value are therefore kept whether or not a callback is set, and other
     * ids such as select-all pass straight through.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {
        switch (id) {
            case android.R.id.cut:
                if (clipCallback != null) {
                    clipCallback.onCut();
                }
                break;
            case android.R.id.copy:
                if (clipCallback != null) {
                    clipCallback.onCopy();
                }
                break;
            case android.R.id.paste:
                if (clipCallback != null) {
                    clipCallback.onPaste();
                }
                break;
        }
        return super.onTextContextMenuItem(id);
    }

    public interface ClipCallback {

        void onCut();

        void onCopy();

        void onPaste();
    }

    /**
     * Passing null stops the notifications, because each case checks for null before calling.
     */
    public void setClipCallback(ClipCallback clipCallback) {
        this.clipCallback = clipCallback;
    }
}
