package com.netease.nim.uikit.business.session.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.ui.BMFragment;
import com.netease.nim.uikit.business.session.messagelist.MessageListPanel;
import com.netease.nim.uikit.business.viewmodel.MessageViewModel;

/**
 * 聊天界面基类 - view-model版本
 */
public class MessageFragmentVM extends BMFragment {

    private MessageViewModel viewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = getActivityViewModel(MessageViewModel.class);

    }

    public MessageViewModel getViewModel() {
        return viewModel;
    }

    /**
     * The list of a chat that sends and receives; none where messages are only picked.
     */
    public MessageListPanel getMessageListPanel() {
        return null;
    }
}
