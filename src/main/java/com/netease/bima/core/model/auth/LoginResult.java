/*
 * Wraps a login outcome as a status, a LoginSession and an integer code. The factories choose the
 * status: offline and authenticated results carry a session, and unauthenticated ones carry only a
 * code.
 */
package com.netease.bima.core.model.auth;

public class LoginResult {

  public enum Status {
    Offline,
    Auth,
    UnAuth
  }

  private final Status status;
  private final LoginSession session;
  private int code;

  public LoginResult(Status status, LoginSession session) {
    this.status = status;
    this.session = session;
  }

  /**
   * Private chained setter that only unauthenticated calls, so the code stays 0 for Offline and
   * Auth results.
   */
  private LoginResult withCode(int code) {
    this.code = code;
    return this;
  }

  public final Status getStatus() {
    return status;
  }

  /**
   * Null for UnAuth results, since they are built without a session.
   */
  public final String getAccount() {
    return session != null ? session.getAccount() : null;
  }

  public final int getCode() {
    return code;
  }

  public static LoginResult offline(LoginSession.LoginInput in) {
    final LoginSession session = LoginSession.of(in, null);
    return new LoginResult(Status.Offline, session);
  }

  public static LoginResult authenticated(LoginSession.LoginInput in,
                                          LoginSession.LoginOutput out) {
    final LoginSession session = LoginSession.of(in, out);
    return new LoginResult(Status.Auth, session);
  }

  public static LoginResult unauthenticated(int code) {
    return new LoginResult(Status.UnAuth, null).withCode(code);
  }

}
