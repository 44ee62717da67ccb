/*
 * Login endpoint whose input and output each wrap one LoginInfo. LoginInput is built from a stored
 * Session.Account plus the key from getAppKey. LoginOutput either wraps a LoginInfo directly or
 * reuses the one held by a LoginInput. getAccount prefers the output's account and otherwise uses
 * the input's.
 */
package com.netease.bima.core.model.auth;

import com.netease.bima.build.AppKeys;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.io.Serializable;

public class LoginSession extends Endpoint {

  public static String getAppKey() {
    return AppKeys.getSecondaryAppKey();
  }

  /**
   * Shared holder for a LoginInfo. The copy constructor reuses the same LoginInfo reference
   * instead of copying it.
   */
  static class LoginBase implements Serializable {

    private final LoginInfo loginInfo;

    LoginBase(LoginInfo loginInfo) {
      this.loginInfo = loginInfo;
    }

    LoginBase(LoginBase lb) {
      this.loginInfo = lb.loginInfo;
    }

    public final LoginInfo getLoginInfo() {
      return loginInfo;
    }

    public final String getAccount() {
      return loginInfo != null ? loginInfo.getAccount() : null;
    }

    @Override
    public String toString() {
      return loginInfo == null ? "" :
             "accId" + loginInfo.getAccount() + " token " + loginInfo.getToken();
    }

  }

  public static final class LoginInput extends LoginBase implements Input {

    LoginInput(LoginInfo loginInfo) {
      super(loginInfo);
    }

    public static LoginInput fromAccount(Session.Account acc) {
      // The account id comes from the Account's uid, and the token passed is its net token, not
      // its token field.
      final LoginInfo info = new LoginInfo(acc.getAccountId(), acc.getNetToken(), getAppKey());
      return new LoginInput(info);
    }

  }

  public static final class LoginOutput extends LoginBase implements Output {

    LoginOutput(LoginInfo loginInfo) {
      super(loginInfo);
    }

    LoginOutput(LoginInput li) {
      super(li);
    }

    public static LoginOutput of(LoginInfo info) {
      return new LoginOutput(info);
    }

    public static LoginOutput of(LoginInput li) {
      return new LoginOutput(li);
    }

  }

  private LoginSession() {

  }

  private LoginSession(LoginInput input, LoginOutput output) {
    super(input, output);
  }

  /**
   * Output wins when present. When output is null, as in offline results, the input's account is
   * returned, and when both are null the result is null. An output holding a null LoginInfo
   * returns null without consulting the input.
   */
  public final String getAccount() {
    return output != null && output instanceof LoginBase
           ? ((LoginBase) output).getAccount()
           : input != null && input instanceof LoginBase ? ((LoginBase) input).getAccount() : null;
  }

  public static LoginSession of(LoginInput input, LoginOutput output) {
    return new LoginSession(input, output);
  }

}
