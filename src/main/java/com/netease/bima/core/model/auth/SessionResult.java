/*
 * Pairs a Session with a mode and an optional UserInfo record. Last carries only a session, Auth
 * carries a session and a record, and UnAuth carries neither. Because Session.isValidSession
 * returns true for any session, isAuthenticated is true exactly when a session is present.
 */
package com.netease.bima.core.model.auth;

import com.netease.bima.core.db.entity.UserInfo;

public class SessionResult {

  public enum Mode {
    Last,
    Auth,
    /**
     * that for unauthenticated
     */
    UnAuth
  }

  private final Mode mode;
  private final Session session;
  private final UserInfo record;

  private SessionResult(Mode mode, Session session, UserInfo record) {
    this.mode = mode;
    this.session = session;
    this.record = record;
  }

  public final Mode getMode() {
    return mode;
  }

  public final Session getSession() {
    return session;
  }

  public final UserInfo getRecord() {
    return record;
  }

  public final boolean hasSession() {
    return session != null;
  }

  public final boolean isAuthenticated() {
    return session != null && session.isValidSession();
  }

  public static SessionResult unauthenticated() {
    return new SessionResult(Mode.UnAuth, null, null);
  }

  public static SessionResult ofLast(Session session) {
    return new SessionResult(Mode.Last, session, null);
  }

  public static SessionResult ofAuth(Session session, UserInfo record) {
    return new SessionResult(Mode.Auth, session, record);
  }

  /**
   * Returns null instead of a result when r has no session, as with UnAuth. Otherwise the mode and
   * record are kept and only the session is rebuilt with the new bind and master flags.
   */
  public static SessionResult withFlags(SessionResult r, boolean isBind, boolean isMaster) {
    final Session session = r.getSession();
    return session == null
           ? null
           : new SessionResult(r.getMode(), Session.withFlags(session, isBind, isMaster),
                               r.getRecord());
  }

}
