/*
 * Rebuilds login credentials from the session a SessionStore loads. A null context or store, a
 * missing or invalidated session, or a session without output all yield null.
 */
package com.netease.bima.core.model.auth;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class LoginInfoResolver {

  public static LoginInfo resolve(Context ctx, SessionStore store) {
    LoginInfo info = null;
    if (ctx != null && store != null) {
      final Session session = store.load(ctx);
      if (session != null && session.isValid()) {
        final Session.Account acc = (Session.Account) session.getOutput();
        info = (acc == null) ? null : LoginSession.LoginInput.fromAccount(acc).getLoginInfo();
      }
    }
    return info;
  }

}
