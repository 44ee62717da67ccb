/*
 * Lists the phone's contacts grouped by letter, with a letter index for jumping and a panel that
 * asks for the contacts permission when it is missing. The list and adapter are built before the
 * permission result arrives; a grant shows the list and loads contacts, whose grouped result comes
 * back through onContactsLoaded into the adapter. Tapping a contact opens either the friend's
 * homepage or the address-book screen, depending on whether the session is active. Several exits
 * are logged, and navigatedToSettings decides which back event onDestroy sends.
 */
package com.netease.bima.ui.fragment;

import android.Manifest;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.bima.R;
import com.netease.bima.appkit.BimaRouter;
import com.netease.bima.appkit.model.FriendSourceInfo;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener;
import com.netease.bima.appkit.ui.base.adpter.ItemClickListener2;
import com.netease.bima.appkit.ui.widget.CommonSearchView;
import com.netease.bima.appkit.ui.widget.CustomToolbar;
import com.netease.bima.appkit.util.ScrollTracker;
import com.netease.bima.core.model.Session;
import com.netease.bima.core.viewmodel.FriendBizViewModel;
import com.netease.bima.stat.StatTracker;
import com.netease.bima.ui.activity.AddrBookActivity;
import com.netease.bima.ui.adapter.AddrBookAdapter;
import com.netease.bima.ui.fragment.vm.AddrBooksFragmentVM;
import com.netease.bima.ui.search.GroupedPersonList;
import com.netease.bima.ui.viewmodel.InviteViewModel;

import im.yixin.common.widget.LetterIndexView;
import im.yixin.permission.PermissionManager;
import im.yixin.permission.PermissionUtil;
import im.yixin.util.sys.ScreenUtil;

/**
 * 通讯录列表
 */
public class AddrBooksFragment extends AddrBooksFragmentVM {

    @BindView(R.id.tool_bar)
    public CustomToolbar toolbar;

    @BindView(R.id.content)
    public View content;

    @BindView(R.id.recycler_view)
    public RecyclerView recyclerView;

    @BindView(R.id.permission)
    public View permission;
    @BindView(R.id.empty)
    public View empty;

    @BindView(R.id.hit_letter)
    public TextView hitLetter;

    @BindView(R.id.liv_index)
    public LetterIndexView letterIndexView;

    /**
     * In this class friendAssociated picks the toolbar title; the value is stored through the base
     * class's setter.
     */
    public static AddrBooksFragment newInstance(boolean friendAssociated) {
        AddrBooksFragment fragment = new AddrBooksFragment();
        fragment.putFriendAssociated(friendAssociated);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_addr_books, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        reloadList();
        // The permission state is sampled before the request so the observer can tell a fresh
        // grant from one that was already held.
        final boolean hasPermission = PermissionManager.getInstance().check(getContext(), Manifest.permission.READ_CONTACTS);
        observePermission(0x1234, Manifest.permission.READ_CONTACTS).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean result) {
                onPermissionChanged(result);
            }

            public void onPermissionChanged(Boolean result) {
                // A fresh grant calls reload() before loading; if permission was already held,
                // loading goes straight ahead. A denial shows the permission panel and leaves
                // content hidden.
                if (result) {
                    if (!hasPermission) {
                        reload();
                    }
                    content.setVisibility(View.VISIBLE);
                    loadAddrBooks();
                } else {
                    permission.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    @OnClick(R.id.setup)
    public void onSetup() {
        trackEvent("unctats_set_clk", "unavacontacts");
        // Set before leaving for system settings so onDestroy does not log the plain back event
        // for this exit.
        navigatedToSettings = true;
        PermissionUtil.launchSystemAppSettings(getContext());
        dispatchInvisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Visible content means contacts were shown, which gives one back event; otherwise the
        // unavailable-contacts back event is logged unless the user went to settings.
        if (content.getVisibility() == View.VISIBLE) {
            trackEvent("ctats_back_clk", "unavacontacts");
        } else if (!navigatedToSettings) {
            trackEvent("unctats_bak_clk", "unavacontacts");
        }
    }

    private boolean navigatedToSettings;

    @Override
    protected void onContactsLoaded(GroupedPersonList gpl, boolean updating) {
        adapter.setSectionData(gpl);
        // While updating is true the empty view is left as is; only a call with updating false
        // shows it for an empty adapter or hides it otherwise.
        if (!updating) {
            empty.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * 10dp converted to pixels once for the class; passed negated, it puts the target item's start
     * this far above the list's top edge.
     */
    private static final int scrollOffset = ScreenUtil.dip2px(10.0F);
    private LinearLayoutManager layoutManager;
    private AddrBookAdapter adapter;

    /**
     * Must run after binding, since it sets up the toolbar, the index and the RecyclerView from
     * bound fields; each call replaces the layout manager and adapter.
     */
    private void reloadList() {
        toolbar.setTitle(friendAssociated ? R.string.fragment_addr_books_add_friend_title : R.string.fragment_addr_books_title);
        setupLetterIndex();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        // getKeyword() is read once, when the adapter is created.
        adapter = new AddrBookAdapter(getContext(), this, getViewModel(FriendBizViewModel.class), getViewModel(InviteViewModel.class), getKeyword(), createItemClickListener());
        recyclerView.setAdapter(adapter);
        ScrollTracker.trackScrolls(recyclerView, "ctats_list_slide", "contacts");
    }

    private void setupLetterIndex() {
        letterIndexView.setOnTouchingLetterChangedListener(new LetterIndexView.OnTouchingLetterChangedListener() {
            @Override
            public void onHit(String letter) {
                // The hit letter stays visible while a letter is touched and is hidden again on
                // cancel.
                hitLetter.setVisibility(View.VISIBLE);
                hitLetter.setText(letter);
                scrollToLetter(letter);
            }

            @Override
            public void onCancel() {
                hitLetter.setVisibility(View.INVISIBLE);
            }
        });
        letterIndexView.setLetters(R.array.letters_fun_at_abc);
    }

    private String currentLetter = "";

    private void scrollToLetter(String letter) {
        // Repeated hits on the same letter during a drag are ignored, so tracking and scrolling
        // happen once per letter change.
        if (!currentLetter.equals(letter)) {
            trackEvent("ctats_char_clk", "contacts", null,
                    new StatTracker.Builder().put("char", letter).getParams());
            currentLetter = letter;
            // The marker letter compared here jumps to the very top with no offset.
            if (letter.equals("\u2191")) {
                layoutManager.scrollToPositionWithOffset(0, 0);
            } else {
                int position = adapter.positionOf(letter);
                // A position of 0 from the adapter leaves the list where it is.
                if (position != 0) {
                    layoutManager.scrollToPositionWithOffset(position, -scrollOffset);
                }
            }
        }
    }

    private ItemClickListener2 createItemClickListener() {
        return new ItemClickListener() {
            @Override
            public void onClick(View view, int position, Object data) {
                // Session items open something: an active session opens the friend's homepage by
                // account id, any other session opens the address-book screen for that contact; a
                // click on the search view is only logged.
                if (data instanceof Session) {
                    Session s = (Session) data;
                    if (s.isActive()) {
                        trackEvent("ctats_friend_clk", "contacts", null,
                                new StatTracker.Builder().put("frdid", s.getAddrBook().getAccid()).getParams());
                        BimaRouter.mainRouter.openHomepage(s.getAddrBook().getAccid(), new FriendSourceInfo(8));
                    } else {
                        AddrBookActivity.start(getContext(), s.getAddrBook());
                    }
                } else if (view instanceof CommonSearchView) {
                    trackEvent("ctats_search_clk", "contacts");
                }
            }
        };
    }
}
