/*
 * Fetches the recent contact list once per call to queryRecentContacts2 and posts it, or null on
 * failure; returning this lets callers observe the result immediately.
 */
package com.netease.bima.core.login;

import com.netease.bima.core.login.NimLiveDataWrappers.IdentityLiveData;
import com.netease.nimlib.sdk.NIMSDK;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class RecentContactsQuery extends IdentityLiveData<List<RecentContact>> {
    public final RecentContactsQuery queryRecentContacts2() {
        observeFuture(NIMSDK.getMsgService().queryRecentContacts());
        return this;
    }
}
