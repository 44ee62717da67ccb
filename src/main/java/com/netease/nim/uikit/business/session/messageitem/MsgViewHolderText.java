/*
 * Renders a text message as formatted, linkified text. A double tap opens the full text on its own
 * page, and a long press is forwarded to the inherited long-click listener. bindData sets colours
 * by direction and formats the content with the session's account holder. It then routes every
 * touch on the text through one GestureDetector that is kept for the holder's lifetime.
 */
package com.netease.nim.uikit.business.session.messageitem;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.netease.bima.appkit.util.ContentFormatter;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.activity.FullTextMessageActivity;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.MsgAdapter;
import com.netease.nim.uikit.common.widget.LinkTextView;

/**
 * 文本消息显示界面
 */

public class MsgViewHolderText extends BaseMessageItem {

    protected LinkTextView textBody;

    private GestureDetector gestureDetector;//检测消息是否为双击，如果是，则展开长消息

    public MsgViewHolderText(MsgAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_item_text;
    }

    @Override
    protected void initViews() {
        textBody = (LinkTextView) findView(R.id.nim_message_item_text_body);
    }

    @Override
    protected void bindData() {
        updateTextColor();

        SpannableString spannable = ContentFormatter.format(getSessionAdapter().getSessionContext().accountHolder, getTextContent());
        textBody.setText(spannable);
        textBody.setMovementMethod(LinkMovementMethod.getInstance());

        // Only marks the text view as having had a long click; the long-click action itself comes
        // from the gesture detector below.
        textBody.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                textBody.setHasLong(true);
                return true;
            }
        });

        // Created on the first bind only. Its callbacks read the message field when they run, so
        // they follow whichever message is bound at that moment.
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public void onLongPress(MotionEvent e) {
                    if (longClickListener != null) {
                        longClickListener.onLongClick(textBody);
                    }
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    FullTextMessageActivity.start(context, getTextContent());
                    return true;
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return true;
                }
            });
        }

        // Each touch event is handed to the detector, and its return value tells the view whether
        // the event was consumed.
        textBody.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
    }

    private void updateTextColor() {
        // Incoming text is black; outgoing text and its links are white.
        if (isIncoming()) {
            textBody.setTextColor(Color.BLACK);
        } else {
            textBody.setTextColor(Color.WHITE);
            textBody.setLinkTextColor(Color.WHITE);
        }
    }

    /**
     * Subclasses can override this to show text other than the message content. Both the displayed
     * text and the double-tap page use it.
     */
    protected String getTextContent() {
        return message.getContent();
    }

    @Override
    protected boolean isShowStatus() {
        return true;
    }
}
