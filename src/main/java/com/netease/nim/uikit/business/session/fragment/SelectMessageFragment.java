/*
 * Lets the user pick messages from one conversation and hand them back to the screen that opened
 * it. onCreateView inflates the layout and keeps its root. onActivityCreated then passes that root
 * to a MessageSearchController, together with the account, session type and anchor message read
 * from the arguments. A search tap starts SearchChatMessageActivity under request code 1023, and
 * onActivityResult scrolls the list to the message it returns. The confirm action is enabled only
 * while the selection is non-empty, and it returns the selected messages under the "data" extra
 * with RESULT_OK.
 */
package com.netease.nim.uikit.business.session.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.bima.appkit.ui.widget.CommonSearchView;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.business.session.messagelist.MessageSearchController;
import com.netease.nim.uikit.business.setting.search.SearchChatMessageActivity;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class SelectMessageFragment extends MessageFragmentVM {

    protected MessageSearchController messageHelper;
    private TextView rightActionView;
    private CommonSearchView searchView;
    protected String account;
    protected SessionTypeEnum sessionType;
    private View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        rightActionView = getView().findViewById(R.id.right_action);
        searchView = getView().findViewById(R.id.search_view);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // account and sessionType are filled by loadArguments below; the listener reads
                // them only when tapped, which happens after that call has run.
                SearchChatMessageActivity.startForResult(SelectMessageFragment.this, account, sessionType.getValue(), 1023);
            }
        });
        // Must run after onCreateView, because the controller is built on rootView, and before the
        // confirm button can be tapped, because its listener reads messageHelper.
        loadArguments();
        rightActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                // The cast requires the selected-message collection to be Serializable so that it
                // can travel in the Intent.
                data.putExtra("data", (Serializable) messageHelper.getSelectModel().getSelectedMessages());
                setResultWithIntentAndFinish(Activity.RESULT_OK, data);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.nim_message_select_fragment, container, false);
        return rootView;
    }

    private void loadArguments() {
        // The "type" argument must hold a SessionTypeEnum; a missing "anchor" gives a null anchor,
        // which is passed on to the controller unchanged.
        account = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        IMMessage anchor = (IMMessage) getArguments().getSerializable("anchor");
        initMessageHelper(anchor);
    }

    private void initMessageHelper(IMMessage anchor) {
        messageHelper = new MessageSearchController(this, rootView, anchor, account, sessionType);
        // The observer is registered with this fragment as lifecycle owner, so updates stop once
        // the fragment is destroyed.
        messageHelper.getSelectModel().getEmptySelection().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean aBoolean) {
                rightActionView.setEnabled(!aBoolean);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1023 matches the request code used by the search tap; every other result is ignored.
        if (requestCode == 1023 && resultCode == Activity.RESULT_OK) {
            IMMessage messageIndex = (IMMessage) data.getSerializableExtra("data");
            if (messageIndex != null){
                messageHelper.scrollToMessage(messageIndex);
            }
        }
    }
}
