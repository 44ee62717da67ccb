/*
 * Alert dialog that shows a vertical list of text rows, each with its own click callback, plus an
 * optional title, an optional title button and an optional cancel button. addItem fills two
 * parallel lists, rows and listeners, and a single adapter built in the constructor wraps the row
 * list itself. Each setter stores its value in a field and applies it only if the view already
 * exists. onCreate replays those fields once the layout is inflated, so setters work before or
 * after show. show refreshes the rows and displays the dialog only when at least one item was
 * added.
 */
package com.netease.bima.appkit.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.netease.bima.appkit.R;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate2;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.ListAdapter;

import im.yixin.util.sys.ScreenUtil;

import java.util.LinkedList;
import java.util.List;

public class AlertListDialog extends AlertDialog {

    private Context context;
    private View titleView;
    private TextView titleText;
    private ImageButton titleButton;

    private RecyclerView listView;

    private Button cancelButton;
    private View buttonContainer;

    private String title;
    private boolean singleLine;
    private boolean cancelable;

    /**
     * Each pair is row text and a color resource id; the entry at index i matches the listener at
     * index i in itemListeners.
     */
    private List<Pair<String, Integer>> items;
    private List<ItemClickListener> itemListeners;
    /**
     * Mirrors items.size(); show and onCreate use it to decide whether there is anything to
     * display.
     */
    private int itemCount = 0;
    private boolean titleVisible = false;
    private boolean titleButtonVisible = false;
    /**
     * Zero means no color: ListItemViewHolder applies a text color only when the value is above
     * zero.
     */
    private int defaultColor = 0;


    private View.OnClickListener titleButtonListener = null;
    private ListAdapter adapter;

    public AlertListDialog(Context context, boolean cancelable) {
        super(context, R.style.sdk_share_dialog);

        this.items = new LinkedList<>();
        this.itemListeners = new LinkedList<>();

        this.context = context;
        this.cancelable = cancelable;

        // The adapter holds the items list itself, so later addItem calls show up on the next
        // refresh without rebuilding it.
        setupAdapter();
    }

    private void setupAdapter() {
        this.adapter = new ListAdapter<>(items, new ItemClickListener2() {
            @Override
            public void onClick(View v, int position, Object data) {
                // The position indexes both parallel lists. The listener receives the row text and
                // runs before the dialog closes.
                itemListeners.get(position).onItemClick((items.get(position).first));
                dismiss();
            }

            @Override
            public boolean onLongClick(View v, int position, Object data) {
                return false;
            }
        });

        this.adapter.setDelegate(new AdapterDelegate2() {
            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new ListItemViewHolder(parent);
            }

            @Override
            public int getItemViewType(Object data, int position) {
                // A single row type, so every row is built by ListItemViewHolder.
                return 0;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);

        setContentView(R.layout.easy_alert_dialog_with_listview);

        ViewGroup dialogRoot = (ViewGroup) findViewById(R.id.easy_alert_dialog_root);
        dialogRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss(); // click outside to dismiss
            }
        });
        // Forces the dialog body to the width from ScreenUtil.getDialogWidth, whatever width the
        // layout declares.
        ViewGroup dialogLayout = (ViewGroup) findViewById(R.id.easy_alert_dialog_layout);
        ViewGroup.LayoutParams paramsLayout = dialogLayout.getLayoutParams();
        paramsLayout.width = ScreenUtil.getDialogWidth(context);
        dialogLayout.setLayoutParams(paramsLayout);

        this.titleView = findViewById(R.id.easy_dialog_title_view);
        if (this.titleView != null) {
            // Applies title visibility that a setter stored before the view existed.
            setTitleVisible(this.titleVisible);
        }
        this.titleText = (TextView) findViewById(R.id.easy_dialog_title_text_view);
        this.titleText.setSingleLine(singleLine);
        if (this.titleText != null) {
            // Reapplies the stored title; a null or empty title hides the title bar.
            setTitleText(this.title);
        }
        this.titleButton = (ImageButton) findViewById(R.id.easy_dialog_title_button);
        if (this.titleButton != null) {
            setTitleButtonVisible(titleButtonVisible);
            // Applies the title button visibility and listener stored before inflation.
            setTitleButtonListener(this.titleButtonListener);
        }

        this.listView = (RecyclerView) findViewById(R.id.easy_dialog_list_view);

        // Rows are bound here only when items exist; refreshList is also called on each show.
        if (this.itemCount > 0) {
            refreshList();
        }

        this.buttonContainer = findViewById(R.id.easy_dailog_single_btn_container);
        // cancelable decides whether the cancel button is shown. Its click calls cancel() rather
        // than dismiss(), so any cancel listener fires before the dialog closes.
        if (cancelable) {
            this.buttonContainer.setVisibility(View.VISIBLE);
            this.cancelButton = (Button) findViewById(R.id.easy_dialog_btn_cancel);
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancel();
                        }
                    });
        } else {
            this.buttonContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 设置对话框标题文本
     */
    public void setTitleText(String text) {
        this.title = text;
        // Visibility follows the text. For example, setTitleText("") hides the title bar and
        // leaves the old text in the view.
        this.titleVisible = !TextUtils.isEmpty(text);
        setTitleVisible(this.titleVisible);
        if (this.titleVisible && titleText != null) {
            this.titleText.setText(text);
        }
    }

    /**
     * 设置对话框标题资源文本
     */
    @Override
    public void setTitle(int resid) {
        // Resolves the string through the dialog's context and goes through setTitleText, so the
        // title bar is shown only for non-empty text.
        setTitleText(getContext().getString(resid));
    }

    /**
     * 设置对话框标题显示与否
     */
    public void setTitleVisible(boolean visible) {
        this.titleVisible = visible;
        if (this.titleView != null) {
            this.titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置标题栏的自定义按钮是否可见
     */
    public void setTitleButtonVisible(boolean titleButtonVisible) {
        this.titleButtonVisible = titleButtonVisible;
        if (this.titleButton != null) {
            this.titleButton.setVisibility(titleButtonVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitleButtonListener(View.OnClickListener l) {
        this.titleButtonListener = l;
        // A null listener is stored, but it does not clear a listener already set on the button.
        if (this.titleButtonListener != null && this.titleButton != null) {
            this.titleButton.setOnClickListener(l);
        }
    }

    public void addItem(String text, ItemClickListener listener) {
        addItem(text, defaultColor, listener);
    }

    /**
     * color is a color resource id, not an ARGB value; ListItemViewHolder resolves it with
     * getColor.
     */
    public void addItem(String text, int color, ItemClickListener listener) {
        this.items.add(new Pair<String, Integer>(text, color));
        this.itemListeners.add(listener);
        this.itemCount = this.items.size();
    }

    public void addItem(int resId, ItemClickListener listener) {
        addItem(getContext().getString(resId), listener);
    }

    private void refreshList() {
        if (this.listView != null) {
            // The adapter and layout manager are set again on each refresh, and
            // notifyDataSetChanged rebinds every row.
            this.listView.setAdapter(adapter);
            this.listView.setLayoutManager(new LinearLayoutManager(context));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void show() {
        // With no items, the call returns without displaying anything, so onCreate never runs.
        if (this.itemCount > 0) {
            refreshList();
            super.show();
        }
    }

    public interface ItemClickListener {
        /**
         * Receives the clicked row's text; the dialog dismisses right after this returns.
         */
        public void onItemClick(String text);
    }
}
