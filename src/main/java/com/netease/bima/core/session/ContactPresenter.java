/*
 * Presenter with no members of its own, built on BaseRepository with the SessionManager in both
 * argument slots.
 */
package com.netease.bima.core.session;

public class ContactPresenter extends BaseRepository {

    public ContactPresenter(SessionManager sessionManager) {
        super(sessionManager, sessionManager);
    }

}
