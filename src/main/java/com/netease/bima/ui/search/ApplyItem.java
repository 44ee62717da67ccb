/*
 * Pairs one ContactItemFactory.ContactItem with its matching ContactItem, where the member may be
 * null, and reads display fields and flags from them. getAction works out which button an apply
 * entry shows from the member's buddy and the view model's address book, recent record and apply
 * buddy. zipItems relates the two lists by id, using the view model's getKey and the member's
 * getId, through CollectionUtil.transform.
 */
package com.netease.bima.ui.search;

import android.arch.core.util.Function;

import com.netease.bima.core.db.entity.Buddy;
import com.netease.bima.core.model.ContactItem;
import com.netease.bima.core.viewmodel.ContactItemFactory;

import im.yixin.aacex.CollectionUtil;
import im.yixin.aacex.FunctionIIO;

import java.util.List;

public final class ApplyItem {
    private final ContactItemFactory.ContactItem viewModel;
    private final ContactItem member;

    public ApplyItem(ContactItemFactory.ContactItem viewModel, ContactItem member) {
        this.viewModel = viewModel;
        this.member = member;
    }

    public final String getAccid() {
        return viewModel.getKey();
    }

    public final String getMemberAvatar() {
        // A missing member gives null here and in getMemberName, so the UI must handle null
        // avatars and names.
        return member != null ? member.getAvatar() : null;
    }

    public final String getMemberName() {
        return member != null ? member.getName() : null;
    }

    public final String getAddrBookName() {
        return viewModel.hasAddrBook() ? viewModel.getAddrBook().getName() : null;
    }

    public final String getApplyMessage() {
        return viewModel.hasApplyBuddy() ? viewModel.getApplyBuddy().getMsg() : null;
    }

    /**
     * These three flags each return one presence check from the view model: isApplyable reads the
     * apply buddy, isAcceptable the recent record and isPending the address book.
     */
    public final boolean isApplyable() {
        return viewModel.hasApplyBuddy();
    }

    public final boolean isAcceptable() {
        return viewModel.hasRecentRecord();
    }

    public final boolean isPending() {
        return viewModel.hasAddrBook();
    }

    /**
     * Null means no action is shown. An action is chosen only when there is no buddy or
     * isNotBlocked is false.
     */
    public final ApplyAction getAction() {
        ApplyAction action = null;
        Buddy buddy = member != null ? member.getBuddy() : null;
        // A buddy whose isNotBlocked is true skips every branch, so getAction returns null; a null
        // member or buddy still goes on to the entity checks.
        if (buddy == null || !buddy.isNotBlocked()) {
            if (!viewModel.hasAddrBook() && !viewModel.hasRecentRecord()) {
                if (viewModel.hasApplyBuddy()) {
                    // With only an apply buddy, the result is Applied if isFriend, otherwise
                    // Accept. With no entity at all it stays null.
                    action = viewModel.isFriend() ? ApplyAction.Applied : ApplyAction.Accept;
                }
            } else {
                // With an address book or recent record, the result is Applied if isExisting,
                // otherwise Add.
                action = viewModel.isExisting() ? ApplyAction.Applied : ApplyAction.Add;
            }
        }
        return action;
    }

    /**
     * Unread state is the view model's hasNoCount value, returned unchanged.
     */
    public final boolean isUnread() {
        return viewModel.hasNoCount();
    }

    public final ContactItemFactory.ContactItem getViewModel() {
        return viewModel;
    }

    /**
     * The first two functions give the keys used to relate the lists: the view model's getKey and
     * the member's getId. The third builds one ApplyItem from each related pair.
     */
    public static List<ApplyItem> zipItems(List<ContactItemFactory.ContactItem> viewModels, List<ContactItem> members) {
        return CollectionUtil.transform(viewModels, new Function<ContactItemFactory.ContactItem, String>() {
            @Override
            public String apply(ContactItemFactory.ContactItem viewModel) {
                return viewModel.getKey();
            }
        }, members, new Function<ContactItem, String>() {
            @Override
            public String apply(ContactItem member) {
                return member.getId();
            }
        }, new FunctionIIO<ContactItemFactory.ContactItem, ContactItem, ApplyItem>() {
            @Override
            public ApplyItem apply(ContactItemFactory.ContactItem viewModel, ContactItem member) {
                return new ApplyItem(viewModel, member);
            }
        });
    }

    public enum ApplyAction {
        Add,
        Accept,
        Applied,
    }
}
