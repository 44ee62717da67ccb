/*
 * Shows a bottom-sheet list of text rows backed by one ActionItem list, where id -1 marks a title
 * row, id -2 the cancel row and any other id a normal action. Callers add rows through the add
 * methods. onCreate builds a RecyclerView adapter over that same list. show() re-runs
 * ensureCancelItem and refreshes the adapter, so a cancel row is moved or added to the end. The
 * adapter delegate maps each item's id to a view type and one of the three holders, and
 * ItemViewHolder picks its background shape from its position relative to that trailing cancel
 * row.
 */
package com.netease.bima.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate2;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.base.adpter.ListAdapter;
import com.netease.bima.common.R;

import java.util.ArrayList;
import java.util.List;

public class ActionSheetDialog extends BottomSheetDialog {
    /**
     * Created lazily by appendItem, so it is null until the first row is added; the adapter is
     * handed this same list object rather than a snapshot taken here.
     */
    private List<ActionItem> items;

    private RecyclerView recyclerView;
    /**
     * Read only once, when setupRecyclerView builds the adapter during onCreate, so it has to be
     * set before the first show to reach the adapter.
     */
    private ItemClickListener2<ActionItem> itemClickListener;

    public ActionSheetDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
    }

    public void addTitle(String text) {
        // Id -1 is the value getViewType maps to the title layout.
        ActionItem item = new ActionItem(-1, text);
        appendItem(item);
    }

    /**
     * Empties the list in place, the cancel row included; show() appends a fresh cancel row
     * afterwards. Nothing happens while no row has been added yet.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    public void addItem(int id, String text) {
        ActionItem item = new ActionItem(id, text);
        appendItem(item);
    }

    /**
     * Updates text and tag of the first row whose id matches, otherwise appends a new row; for
     * example, calling it twice with id 5 leaves one row carrying the second text. It is the only
     * add method that sets tag.
     */
    public void addOrUpdateItem(int id, String text, String tag) {
        ActionItem item = new ActionItem(id, text);
        item.tag = tag;
        boolean find = false;
        if (items != null) {
            for (ActionItem item2 : items) {
                if (item2.id == item.id) {
                    item2.text = item.text;
                    item2.tag = item.tag;
                    find = true;
                    break;
                }
            }
        }
        if (!find) {
            appendItem(item);
        }
    }

    /**
     * color must be a color resource id, not an ARGB value, because ItemViewHolder resolves it
     * through Resources.getColor.
     */
    public void addColoredItem(int id, String text, int color) {
        ActionItem item = new ActionItem(id, text, color);
        appendItem(item);
    }

    private void appendItem(ActionItem item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.add(item);
    }

    public void setItemClickListener(ItemClickListener2<ActionItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Content view and adapter are prepared before super.onCreate. setupRecyclerView calls
        // ensureCancelItem first, so items is non-null when the adapter is built even if no row
        // was ever added.
        setContentView(R.layout.action_sheet);
        initViews();
        setupRecyclerView();
        super.onCreate(savedInstanceState);
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.action_list);
    }

    private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        ensureCancelItem();
        ListAdapter<ActionItem> adapter = new ListAdapter<>(items, itemClickListener);
        adapter.setDelegate(new AdapterDelegate2() {
            @Override
            public int getItemViewType(Object data, int position) {
                return getViewType((ActionItem) data, position);
            }

            @Override
            public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                BaseViewHolder holder;
                switch (viewType) {
                    case 0:
                        holder = new TitleViewHolder(parent);
                        break;
                    case 1:
                        holder = new CancelViewHolder(parent);
                        break;
                    default:
                        holder = new ItemViewHolder(parent);
                        break;
                }
                return holder;
            }

            // Maps -1 to 0 (title), -2 to 1 (cancel) and every other id to 2 (normal row); these
            // numbers must match the cases in onCreateViewHolder above.
            public int getViewType(ActionItem item, int position) {
                int viewType;
                if (item.id == -1) {
                    viewType = 0;
                } else if (item.id == -2) {
                    viewType = 1;
                } else {
                    viewType = 2;
                }

                return viewType;
            }
        });

        recyclerView.setAdapter(adapter);
    }

    /**
     * Removes the first cancel row found and appends a new one with the localized cancel string,
     * so repeated calls keep the cancel row last instead of stacking copies. The break right after
     * remove leaves the for-each loop before its iterator sees the change, which would otherwise
     * throw ConcurrentModificationException.
     */
    public void ensureCancelItem() {
        if (items != null) {
            for (ActionItem item : items) {
                if (item.id == -2) {
                    items.remove(item);
                    break;
                }
            }
        }
        appendItem(new ActionItem(-2, getContext().getString(R.string.cancel)));
    }

    @Override
    public void show() {
        // On the first call super.show() runs onCreate, which assigns recyclerView and the
        // adapter; both are used below, so this call must come first. Rows added after the dialog
        // was created end up above the cancel row once ensureCancelItem moves it back to the end.
        super.show();
        ensureCancelItem();
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    /**
     * Mutable row model; color holds a color resource id, DEFAULT_COLOR unless addColoredItem
     * supplies one.
     */
    public static final class ActionItem {
        public static final int DEFAULT_COLOR = R.color.color_222222;

        public int id;
        public String text;
        public Object tag;
        public int color;

        public ActionItem(int id, String text) {
            this(id, text, DEFAULT_COLOR);
        }

        public ActionItem(int id, String text, int color) {
            this.id = id;
            this.text = text;
            this.color = color;
        }
    }

    private final class TitleViewHolder extends BaseViewHolder {
        private TextView textView;

        public TitleViewHolder(ViewGroup parent) {
            super(parent, R.layout.action_sheet_title);
        }

        @Override
        protected void onBindViewHolder(Object data) {
            bindText((ActionItem) data);
        }

        @Override
        public void findViews() {
            textView = (TextView) itemView.findViewById(R.id.action_text);
        }

        protected void bindText(ActionItem data) {
            textView.setText(data.text);
        }
    }

    private final class CancelViewHolder extends BaseViewHolder {
        private TextView textView;

        public CancelViewHolder(ViewGroup parent) {
            super(parent, R.layout.action_sheet_cancel);
        }

        @Override
        protected void onBindViewHolder(Object data) {
            bindText((ActionItem) data);
        }

        @Override
        public void findViews() {
            textView = (TextView) itemView.findViewById(R.id.action_text);
        }

        protected void bindText(ActionItem data) {
            textView.setText(data.text);
        }
    }

    private final class ItemViewHolder extends BaseViewHolder {
        private TextView textView;
        private View dividerView;

        public ItemViewHolder(ViewGroup parent) {
            super(parent, R.layout.action_sheet_item);
        }

        @Override
        protected void onBindViewHolder(Object data) {
            bindItem((ActionItem) data);
        }

        @Override
        public void findViews() {
            textView = (TextView) itemView.findViewById(R.id.action_text);
            dividerView = itemView.findViewById(R.id.split_line);
        }

        protected void bindItem(ActionItem item) {
            // When isFirstItem() holds and the adapter has 2 rows, the other row is the cancel
            // row, so this row gets the fully rounded box and no divider; with more rows it gets
            // only the top-rounded shape.
            if (isFirstItem()) {
                if (getAdapter().getItemCount() == 2) {
                    textView.setBackgroundResource(R.drawable.white_round_box_13dp_shape_selector);
                    dividerView.setVisibility(View.GONE);
                } else {
                    textView.setBackgroundResource(R.drawable.white_top_round_box_13dp_shape_selector);
                }
            } else {
                dividerView.setVisibility(View.VISIBLE);
                // For example, with rows A, B, C and cancel the count is 4, so C at position 2
                // gets the bottom-rounded shape and B the square middle shape.
                if (getAdapterPosition() == getAdapter().getItemCount() - 2) {
                    // 最后一项为取消按钮，倒数第二项才是最后的普通项
                    textView.setBackgroundResource(R.drawable.white_bottom_round_box_13dp_shape_selector);
                } else {
                    textView.setBackgroundResource(R.drawable.white_middle_item_selector);
                }
            }

            textView.setTextColor(itemView.getContext().getResources().getColor(item.color));
            textView.setText(item.text);
        }
    }

}
