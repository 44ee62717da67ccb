/*
 * Presenter that, when constructed, hands the SessionManager to BaseRepository in both of its
 * argument slots.
 */
package com.netease.bima.core.session;

import com.netease.bima.core.model.auth.Session.Account;

public class ReportPresenter extends BaseRepository {
	
	public ReportPresenter(SessionManager sessionManager, Account account) {

        super(sessionManager, sessionManager);
	}
}
