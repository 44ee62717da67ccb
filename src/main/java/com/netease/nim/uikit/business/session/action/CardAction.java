/*
 * Lets the user pick a friend and sends that friend's contact card. execute opens the card picker
 * with code 4. onActivityResult extracts the picked PickBiz and, for a friend pair, looks up the
 * contact, asks for confirmation and sends a card message built from the contact's name, id and
 * avatar.
 */
package com.netease.nim.uikit.business.session.action;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.netease.bima.appkit.ui.helper.DialogHelper;
import com.netease.bima.article.ArticleReporter;
import com.netease.bima.core.model.ContactEntry;
import com.netease.bima.core.pick.PickBiz;
import com.netease.bima.core.pick.PickBizIntents;
import com.netease.bima.stat.StatTracker;
import com.netease.nim.uikit.R;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class CardAction extends BaseAction {

    public CardAction() {
        super(R.drawable.nim_message_plus_card_selector, R.string.input_panel_card);
    }

    @Override
    protected void execute() {
        getActivity().startActivityForResult(PickBizIntents.intentSendCard(getActivity(), 0), makeRequestCode(4));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the low code 4 used in execute is handled, and resultCode is not examined here.
        if (requestCode != 4) {
            return;
        }

        PickBiz biz = PickBizIntents.extractBizAlt(data);
        if (biz == null) {
            return;
        }

        if (biz instanceof PickBiz.PickFriendPair) {
            // Only a friend pair sends a card, and its id comes from getFirst().
            sendCard(((PickBiz.PickFriendPair) biz).getFirst());
        }
    }

    private void sendCard(String id) {
        // Waits for the first non-null contact entry and then removes this observer, so the
        // confirmation dialog appears once even if the entry changes later.
        final LiveData<ContactEntry> contactData = getActivity().getDefaultViewModel().getBuddyRepository().observeContactEntry(id);
        contactData.observe(getActivity(), new Observer<ContactEntry>() {
                    @Override
                    public void onChanged(@Nullable final ContactEntry contact) {
                        if (contact == null) {
                            return;
                        }

                        contactData.removeObserver(this);

                        // The dialog text is filled with the contact's name.
                        DialogHelper.showConfirmDialog(getActivity(), "", getActivity().getString(R.string.send_card_tips, contact.getName()))
                                .observe(getActivity(), new Observer<Boolean>() {
                                    @Override
                                    public void onChanged(@Nullable Boolean aBoolean) {
                                        // A null or false answer from the dialog means nothing is
                                        // reported or sent.
                                        if (aBoolean == null || !aBoolean) {
                                            return;
                                        }

                                        // The event is reported before the message is built, and
                                        // the code 5 is passed through unchanged.
                                        ArticleReporter.reportEvent(contact.getId(), 5);

                                        // contact is a ContactEntry, so this calls the overload
                                        // below, not the lookup by String id.
                                        sendCard(contact);
                                    }
                                });
                    }
                });
    }

    private void sendCard(@NonNull ContactEntry contact) {
        sendMessage(MessageBuilder.createCardMessage(getSessionId(), getSessionType()
                , contact.getName()
                , contact.getId()
                , contact.getAvatar()));
    }

    @Override
    public void onClick() {
        super.onClick();
        if (getSessionType() == SessionTypeEnum.P2P) {
            StatTracker.trackEventWithParams("p2p_more_card_clk", "p2p");
        } else {
            StatTracker.trackEventWithParams("group_more_card_clk", "group");
        }
    }
}
