/*
 * Shows a single-choice list of PickOption rows in a RecyclerView and reports the chosen one to
 * the host activity. newInstance packs the options into the fragment arguments. onViewCreated
 * copies them into options, builds a DelegateAdapter with PickAdapterDelegate, and fills it with
 * option rows. A row click goes from OptionViewHolder to the fragment's listener, which marks the
 * matching options as selected, redraws every row, and then forwards the option to the activity if
 * the activity implements OnOptionSelectedListener.
 */
package com.netease.bima.ui.activity.profile.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.R;
import com.netease.bima.appkit.ui.BMFragment;
import com.netease.bima.appkit.ui.base.adpter.AdapterDelegate;
import com.netease.bima.appkit.ui.base.adpter.BaseViewHolder;
import com.netease.bima.appkit.ui.base.adpter.DelegateAdapter;
import com.netease.bima.ui.activity.profile.model.PickOption;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class Pick1Fragment extends BMFragment {

    private DelegateAdapter adapter;

    /**
     * Stores the list under the "OPTIONS" key, which onViewCreated reads back, so the fragment
     * should be built through this method.
     */
    public static Pick1Fragment newInstance(ArrayList<PickOption> options) {

        Bundle args = new Bundle();
        args.putParcelableArrayList("OPTIONS", options);

        Pick1Fragment fragment = new Pick1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_pick_1, container, false);
    }

    private List<PickOption> options = new LinkedList<>();
    /**
     * Selection is decided by equals, so with SimplePickOption every option with the clicked one's
     * type and title becomes selected and all others are cleared. For example, clicking the second
     * of three rows leaves the flags false, true, false.
     */
    private OnOptionSelectedListener listener = new OnOptionSelectedListener() {
        @Override
        public void onOptionSelected(PickOption option) {

            for (PickOption o : options) {
                o.setSelected(option.equals(o));
            }
            // Rebinding every row makes each OptionViewHolder redraw its check icon from the new
            // flags.
            adapter.notifyDataSetChanged();

            // The activity hears of the choice only when it implements the interface; otherwise
            // the choice stays inside this fragment.
            if (getActivity() instanceof OnOptionSelectedListener) {
                OnOptionSelectedListener l = (OnOptionSelectedListener) getActivity();
                l.onOptionSelected(option);
            }
        }
    };

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Precondition: the arguments hold an "OPTIONS" list, as newInstance sets; a missing
        // bundle or list throws here or at addAll.
        ArrayList<PickOption> args = getArguments().getParcelableArrayList("OPTIONS");

        // Clearing first keeps options from doubling when the view is recreated on the same
        // fragment instance.
        options.clear();
        options.addAll(args);

        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

        adapter = new DelegateAdapter();
        adapter.setDelegate(new PickAdapterDelegate(listener));
        recyclerView.setAdapter(adapter);

        populateItems();
    }

    /**
     * Gives the adapter 2n items for n options; three options give option, line, option, line,
     * option, line.
     */
    private void populateItems() {
        adapter.clear();

        // each option row (type 10) is followed by a divider line (type 1)
        for (PickOption option : options) {
            adapter.add(10, option);
            adapter.add(1, null);
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * View types 1 and 2 give a LineViewHolder and type 10 gives an OptionViewHolder wired to the
     * fragment listener; any other type returns null.
     */
    private static class PickAdapterDelegate extends AdapterDelegate {

        private OnOptionSelectedListener listener;

        PickAdapterDelegate(OnOptionSelectedListener listener) {
            this.listener = listener;
        }

        @Override
        public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            BaseViewHolder holder = null;
            switch (viewType) {
                case 1:
                case 2:
                    holder = new LineViewHolder(parent);
                    break;
                case 10:
                    holder = new OptionViewHolder(parent, listener);
                    break;
            }
            return holder;
        }
    }

    /**
     * Keeps the last bound option, so the click handler, set once in findViews, reports whatever
     * option the recycled row shows now.
     */
    private static class OptionViewHolder extends BaseViewHolder {

        private final OnOptionSelectedListener listener;
        private TextView titleView;
        private View selectIcon;
        private PickOption option;

        @Override
        protected void onBindViewHolder(Object data) {
            bind((PickOption) data);
        }

        OptionViewHolder(ViewGroup parent, OnOptionSelectedListener listener) {
            super(parent, R.layout.profile_edit_vh_item_pick_1);
            this.listener = listener;
        }

        @Override
        public void findViews() {
            titleView = (TextView) itemView.findViewById(R.id.title);
            selectIcon = itemView.findViewById(R.id.select_iv);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row clicked before its first bind has no option, and the click is ignored.
                    if (option != null) {
                        listener.onOptionSelected(option);
                    }
                }
            });
        }

        protected void bind(PickOption option) {
            this.option = option;
            titleView.setText(option.getTitle());
            // INVISIBLE keeps the icon's space, so titles stay aligned whether or not the row is
            // selected.
            selectIcon.setVisibility(option.isSelected() ? View.VISIBLE : View.INVISIBLE);
        }
    }


    private static class LineViewHolder extends BaseViewHolder {
        @Override
        protected void onBindViewHolder(Object data) {
            bind((Void) data);
        }

        LineViewHolder(ViewGroup parent) {
            super(parent, R.layout.profile_edit_vh_item_line1);
        }

        @Override
        public void findViews() {
        }

        protected void bind(Void data) {
        }
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(PickOption option);
    }
}
