/*
 * Wires a chat's input bar: the send button, an action board, a sticker board and the text box. At
 * most one board is shown after each toggle: opening one hides the other and the keyboard, and
 * tapping the text box hides both. Text and stickers become messages for the session's id and type
 * and go to the session proxy's sendMessage, and the text box is cleared only when that call
 * reports success. The action grid runs each action's onClick, and the sticker grid shows every
 * sticker of every category in one flat list.
 */
package com.netease.nim.uikit.business.session.module.input;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.action.BaseAction;
import com.netease.nim.uikit.business.session.context.SessionContext;
import com.netease.nim.uikit.business.session.emoji.Sticker;
import com.netease.nim.uikit.business.session.emoji.StickerManager;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import im.yixin.media.BMImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The bottom of a chat: a text box with its send button, a sticker board and a board of the
 * screen's input actions (album, camera, location...). Text and stickers go out through the
 * session's sender; an empty or blank text is not sent.
 */
public class InputPanel {

    public final View sendAreaLayout;

    /**
     * Gives the session id, session type and proxy used for every outgoing message.
     */
    private final SessionContext container;

    private final EditText messageEditText;

    private final View actionsLayout;

    private final View stickerLayout;

    public InputPanel(SessionContext container, View view, List<BaseAction> actions) {
        this.container = container;
        this.sendAreaLayout = view.findViewById(R.id.textMessageLayout);
        this.messageEditText = view.findViewById(R.id.editTextMessage);
        this.actionsLayout = view.findViewById(R.id.actionsLayout);
        this.stickerLayout = view.findViewById(R.id.stickerLayout);

        view.findViewById(R.id.buttonSendMessage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        view.findViewById(R.id.buttonMoreFunction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the action board and closes the sticker board, or closes the action board
                // when it is already open.
                toggle(actionsLayout, stickerLayout);
            }
        });
        view.findViewById(R.id.buttonSticker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the sticker board and closes the action board, or closes the sticker board
                // when it is already open.
                toggle(stickerLayout, actionsLayout);
            }
        });
        messageEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the text box closes both boards.
                actionsLayout.setVisibility(View.GONE);
                stickerLayout.setVisibility(View.GONE);
            }
        });
        // A null action list is treated as empty, which gives an empty board.
        bindActions((GridView) view.findViewById(R.id.actionsGrid), actions != null ? actions : new ArrayList<BaseAction>());
        bindStickers((GridView) view.findViewById(R.id.stickerGrid));
    }

    /**
     * Closes the boards and the keyboard; true when a board was open.
     */
    public boolean collapse() {
        // Read before anything is hidden, so the result tells whether this call closed a board;
        // when only the keyboard was up the result is false.
        boolean open = actionsLayout.getVisibility() == View.VISIBLE || stickerLayout.getVisibility() == View.VISIBLE;
        actionsLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        hideKeyboard();
        return open;
    }

    /**
     * Whether a long press on a message may open its menu. Nothing here holds the press (there is
     * no hold-to-talk), so it always may.
     */
    public boolean canLongPress() {
        return true;
    }

    private void sendText() {
        String text = messageEditText.getText().toString();
        // Text of only whitespace is rejected, yet the message keeps the typed text untrimmed.
        if (TextUtils.isEmpty(text.trim())) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(container.sessionId, container.sessionType, text);
        // The box is cleared only when the proxy accepts the message, so a refused send keeps the
        // typed text.
        if (container.proxy.sendMessage(message)) {
            messageEditText.setText("");
        }
    }

    private void sendSticker(Sticker sticker) {
        IMMessage message = MessageBuilder.createStickerMessage(container.sessionId, container.sessionType,
                sticker.getCatalog(), sticker.getChartlet(), sticker.getExtension(), sticker.getUrl());
        // The proxy's answer is ignored; sending a sticker changes nothing in the panel.
        container.proxy.sendMessage(message);
    }

    private void toggle(View show, View other) {
        // The other board is hidden first; the chosen board then closes if it was open, or opens
        // after the keyboard is hidden.
        other.setVisibility(View.GONE);
        if (show.getVisibility() == View.VISIBLE) {
            show.setVisibility(View.GONE);
        } else {
            hideKeyboard();
            show.setVisibility(View.VISIBLE);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) messageEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
    }

    private void bindActions(GridView grid, final List<BaseAction> actions) {
        grid.setAdapter(new GridAdapter<BaseAction>(actions, R.layout.nim_message_action_item) {
            @Override
            protected void bind(View view, BaseAction action) {
                ((ImageView) view.findViewById(R.id.imageView)).setImageResource(action.getIconRes());
                ((TextView) view.findViewById(R.id.textView)).setText(action.getTitleRes());
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's position indexes straight into the action list, so a tap runs the
                // action shown in that cell.
                actions.get(position).onClick();
            }
        });
    }

    private void bindStickers(GridView grid) {
        final List<Sticker> stickers = new ArrayList<>();
        // Each category's stickers are added in the order the manager returns categories, giving
        // one flat list whose index matches a grid position.
        for (String category : StickerManager.getInstance().getCategories()) {
            stickers.addAll(StickerManager.getInstance().getStickers(category));
        }
        grid.setAdapter(new GridAdapter<Sticker>(stickers, R.layout.nim_message_sticker_item) {
            @Override
            protected void bind(View view, Sticker sticker) {
                // Each cell shows the sticker file found from its catalog and chartlet name.
                BMImageLoader.displayImage((ImageView) view.findViewById(R.id.sticker_thumb_image),
                        StickerManager.getInstance().getStickerPath(sticker.getCatalog(), sticker.getChartlet()));
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendSticker(stickers.get(position));
            }
        });
    }

    /**
     * A grid adapter over one list and one cell layout; subclasses fill a cell in bind.
     */
    private abstract static class GridAdapter<T> extends BaseAdapter {
        private final List<T> items;
        private final int layout;

        GridAdapter(List<T> items, int layout) {
            this.items = items;
            this.layout = layout;
        }

        protected abstract void bind(View view, T item);

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Position serves as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused and bound again; a new cell is inflated only when none is
            // given.
            View view = convertView != null ? convertView : LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            bind(view, items.get(position));
            return view;
        }
    }
}
