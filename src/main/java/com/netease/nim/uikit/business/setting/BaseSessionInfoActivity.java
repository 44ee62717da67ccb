/*
 * Builds the shared session settings screen. A subclass supplies the layout, the rows, the title,
 * the session type and the report and no-disturb actions, and this class calls them from onCreate
 * in a fixed order. Rows are wrapped in Item objects kept in items and looked up by view id
 * through setItemValue and getItemValue. The session's recent contact is queried once and held in
 * recentContact; its sticky tag seeds the top chat switch, and the top chat and no-disturb changes
 * set tags on that held object and write it back with updateRecent. Clear-history, search and
 * report clicks go through onClick, which tracks events named by P2P versus team session.
 */
package com.netease.nim.uikit.business.setting;

import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.appkit.ui.helper.ToolbarOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.setting.search.SearchChatMessageActivity;
import com.netease.nim.uikit.business.setting.team.activity.TeamActivityVM;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.RecentTagHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import im.yixin.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSessionInfoActivity extends TeamActivityVM implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Holds the session's recent contact once loaded. It stays empty until the query succeeds, and
     * the top chat and no-disturb handlers stop early while it is null.
     */
    public MutableLiveData<RecentContact> recentContact = new MutableLiveData<>();
    /**
     * Session id read from the "teamId" extra. For P2P sessions it holds the peer account, and
     * every SDK call in this class uses it as the session id.
     */
    protected String teamId;
    /**
     * Rows registered by initItems. Lookups match on each row view's id and stop at the first
     * match.
     */
    protected List<Item> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters. The layout must exist before subclasses find views, and teamId must
        // be set before any query. initItems must run before initTitle and loadRecentContact,
        // because both may call setItemValue, which only reaches rows already in items.
        setContentView(getLayoutId());
        loadTeamId();
        initView();
        initToolBar();
        initItems();
        initTitle();
        loadRecentContact();
    }

    /**
     * Hook for subclasses to grab views from the layout; it runs after teamId is loaded and before
     * the rows are built.
     */
    protected void initView() {

    }

    private void loadTeamId() {
        teamId = getIntent().getStringExtra("teamId");
    }

    private void initToolBar() {
        ToolbarOptions toolbarOptions = new ToolbarOptions();
        initTitleBar(R.id.tool_bar, toolbarOptions);
    }

    protected abstract void onNoDisturbChanged(CompoundButton button, boolean isChecked);

    protected abstract int getLayoutId();

    public abstract void initItems();

    protected abstract void initTitle();

    public void loadRecentContact() {

        // The observer is registered before the query starts, so the sticky state reaches the
        // switch whenever the result arrives. setItemValue updates the switch's LiveData before
        // the toggle, so the switch listener sees no change and does not re-tag the contact.
        recentContact.observe(this, new Observer() {
            @Override
            public void onChanged(@Nullable Object o) {
                onContactChanged((RecentContact) o);
            }

            public void onContactChanged(@Nullable RecentContact data) {
                if (data != null) {
                    setItemValue(R.id.top_chat, RecentTagHelper.isSticky(data));
                }

            }
        });
        RequestCallback<RecentContact> callback = new RequestCallback<RecentContact>() {
            @Override
            public void onSuccess(RecentContact recent) {
                onRecentLoaded(recent);
            }

            public void onRecentLoaded(RecentContact recent) {
                // postValue lets the callback deliver from any thread; observers receive the value
                // on the main thread.
                recentContact.postValue(recent);
            }

            @Override
            public void onFailed(int code) {

            }

            @Override
            public void onException(Throwable exception) {

            }
        };
        // onFailed and onException do nothing, so recentContact stays empty and later top chat
        // toggles show the failure toast.
        NIMSDK.getMsgService().queryRecentContact(teamId, getSessionType()).setCallback(callback);
    }

    protected abstract SessionTypeEnum getSessionType();

    /**
     * Does nothing when no row has the given id; a base Item drops the value.
     */
    public void setItemValue(int itemId, Object value) {
        for (Item item : items) {
            if (item.view.getId() == itemId) {
                item.setValue(value);
                break;
            }
        }
    }

    /**
     * Returns null both when no row matches and when the row's value is unset, so callers cannot
     * tell the two apart.
     */
    public Object getItemValue(int itemId) {
        for (Item item : items) {
            if (item.view.getId() == itemId) {
                return item.getValue();
            }
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only R.id.clean_content, R.id.search_content and R.id.report are handled; any other
        // click does nothing.
        if (v.getId() == R.id.clean_content) {
            if (getSessionType() == SessionTypeEnum.P2P) {
                trackEvent("pdetails_clear_clk", "pdetails");
            } else {
                trackEvent("gdetails_clear_clk", "gdetails");
            }
            DialogHelper.showConfirmDialog(this, getString(R.string.sure_clear_message), null).observe(this,
                    new Observer() {
                        @Override
                        public void onChanged(@Nullable Object o) {
                            onConfirmResult((Boolean) o);
                        }

                        public void onConfirmResult(@Nullable Boolean confirm) {
                            // A null result from the dialog counts as cancel; history is cleared
                            // only on an explicit true, followed by the success toast.
                            if (confirm != null && confirm) {// 确认删除
                                NIMClient.getService(MsgService.class).clearChattingHistory(teamId, getSessionType());
                                ToastUtil.showToast(BaseSessionInfoActivity.this, R.string.clear_team_chat_success);
                                if (getSessionType() == SessionTypeEnum.P2P) {
                                    trackEvent("pdetails_clear_confirm_clk", "pdetails");
                                } else {
                                    trackEvent("gdetails_clear_confirm_clk", "gdetails");
                                }
                            } else {
                                if (getSessionType() == SessionTypeEnum.P2P) {
                                    trackEvent("pdetails_clear_cancel_clk", "pdetails");
                                } else {
                                    trackEvent("gdetails_clear_cancel_clk", "gdetails");
                                }
                            }
                        }
                    });

        } else if (v.getId() == R.id.search_content) {
            if (getSessionType() == SessionTypeEnum.P2P) {
                trackEvent("pdetails_history_clk", "pdetails");
            } else {
                trackEvent("gdetails_history_clk", "gdetails");
            }
            SearchChatMessageActivity.start(this, teamId, getSessionType().getValue());

        } else if (v.getId() == R.id.report) {
            if (getSessionType() == SessionTypeEnum.P2P) {
                trackEvent("pdetails_complain_clk", "pdetails");
            } else {
                trackEvent("gdetails_complain_clk", "gdetails");
            }
            onReportClick();
        }
    }

    protected abstract void onReportClick();

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The id checked is that of the switch's direct parent, which must be the registered row
        // view, such as R.id.top_chat or R.id.no_disturb.
        int i = ((View) buttonView.getParent()).getId();

        if (i == R.id.no_disturb) {
            onNoDisturbChanged(buttonView, isChecked);

        } else if (i == R.id.top_chat) {
            RecentContact recent = recentContact.getValue();
            if (recent == null) {
                // Without a loaded recent contact the switch is flipped back. Because setItemValue
                // sets the LiveData first, the revert does not call this handler again.
                ToastUtil.showLongToast(this, getString(R.string.set_chat_top_fail));
                setItemValue(R.id.top_chat, !isChecked);
                return;
            }

            // 置顶聊天
            if (isChecked) {
                if (getSessionType() == SessionTypeEnum.P2P) {
                    trackEvent("pdetails_sticktop_open", "pdetails");
                } else {
                    trackEvent("gdetails_top_open", "gdetails");
                }
                RecentTagHelper.addSticky(recent);
            } else {
                if (getSessionType() == SessionTypeEnum.P2P) {
                    trackEvent("pdetails_sticktop_close", "pdetails");
                } else {
                    trackEvent("gdetails_top_close", "gdetails");
                }
                RecentTagHelper.removeSticky(recent);
            }

            // The sticky tag was only set on the in-memory object; this updateRecent call is what
            // stores it.
            updateRecent2(recent);
        }
    }

    /**
     * Does nothing until the recent contact has loaded; otherwise it sets or removes the
     * no-disturb tag and writes the contact back.
     */
    public void setNoDisturb(boolean isChecked) {
        RecentContact recent = recentContact.getValue();
        if (recent == null) {
            return;
        }

        if (isChecked) {
            RecentTagHelper.setNoDisturb(recent);
        } else {
            RecentTagHelper.removeNoDisturb(recent);
        }
        updateRecent2(recent);
    }

    public void updateRecent2(RecentContact recent) {
        NIMSDK.getMsgService().updateRecent(recent);
    }

    /**
     * Base row wrapper. The view must contain an R.id.item_title TextView, which gets the title.
     * setValue and getValue do nothing here and are overridden by the typed rows; equality
     * compares only the row views' ids.
     */
    static class Item<T> {
        public String title;
        public View view;

        public Item(View view, String title) {
            this.view = view;
            this.title = title;
            TextView tv = view.findViewById(R.id.item_title);
            tv.setText(title);
        }

        public void setValue(T value) {

        }

        public T getValue() {
            return null;
        }

        @Override
        public boolean equals(Object obj) {
            return this.view.getId() ==((Item)obj).view.getId();
        }
    }

    /**
     * Row whose detail text is bound to a LiveData and shown in R.id.item_detail. Rows built with
     * a null LiveData get no binding and act as plain clickable entries.
     */
    public static class TextItem extends Item<String> {
        private TextView detailView;
        public MutableLiveData<String> liveData;

        public TextItem(View view, String title, MutableLiveData<String> liveData, View.OnClickListener listener) {
            this(view, title, liveData, listener, false);
        }

        public TextItem(View view, String title, MutableLiveData<String> liveData, View.OnClickListener listener,
                        boolean hideInitial) {
            super(view, title);
            if (hideInitial) {
                view.setVisibility(View.GONE);
            }
            view.setOnClickListener(listener);
            this.liveData = liveData;
            this.detailView = view.findViewById(R.id.item_detail);

            if (liveData != null) {
                // The view's context is cast to LifecycleOwner, so the row must belong to an
                // activity that is one; the binding ends with that lifecycle.
                liveData.observe((LifecycleOwner) view.getContext(), new Observer() {
                    @Override
                    public void onChanged(@Nullable Object o) {
                        onTextChanged((String) o);
                    }

                    public void onTextChanged(@Nullable String s) {
                        detailView.setText(s);
                    }
                });
            }
        }

        /**
         * A row hidden through hideInitial becomes visible on its first value. Because postValue
         * is asynchronous, getTextValue right after setValue can still return the previous text.
         */
        @Override
        public void setValue(String value) {
            if (this.view.getVisibility() == View.GONE) {
                this.view.setVisibility(View.VISIBLE);
            }
            this.liveData.postValue(value);
        }

        @Override
        public String getValue() {
            return getTextValue();
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        public String getTextValue() {
            return this.liveData.getValue();
        }
    }

    /**
     * Row with an R.id.item_toggle switch whose state is mirrored in a LiveData; the outer
     * listener runs only when the state really changes.
     */
    public static class SwitchItem extends Item<Boolean> {
        public MutableLiveData<Boolean> liveData;
        private SwitchCompat toggle;

        public SwitchItem(View view, String title, MutableLiveData<Boolean> liveData, final CompoundButton.OnCheckedChangeListener listener) {
            super(view, title);
            view.setVisibility(View.VISIBLE);

            this.liveData = liveData;
            this.toggle = view.findViewById(R.id.item_toggle);
            this.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // A LiveData with no value counts as false. Example: switching on a fresh row
                    // gives before false and isChecked true, so the LiveData becomes true and the
                    // listener runs. A later setChecked(true) finds before true and is ignored.
                    boolean before = getCheckedValue() != null ? getCheckedValue() : false;
                    if (before != isChecked) {
                        // The LiveData is updated before the outer listener runs, so handlers that
                        // read getValue already see the new state.
                        liveData.setValue(isChecked);
                        if (listener != null) {
                            listener.onCheckedChanged(buttonView, isChecked);
                        }
                    }
                }
            });
        }

        @Override
        public void setValue(Boolean value) {
            setCheckedValue(value);
        }

        @Override
        public Boolean getValue() {
            return getCheckedValue();
        }

        @Override
        public boolean equals(Object obj) {
            return super.equals(obj);
        }

        public void setCheckedValue(Boolean checked) {
            // The LiveData is set before the toggle, so the toggle's own listener sees equal old
            // and new states. Programmatic updates therefore never reach the outer listener.
            this.liveData.setValue(checked);
            this.toggle.setChecked(checked);
        }

        public Boolean getCheckedValue() {
            return this.liveData.getValue();
        }

    }

}
