/*
 * Loads and saves a Session for a Context. LoginInfoResolver reads sessions through it.
 */
package com.netease.bima.core.model.auth;

import android.content.Context;

public interface SessionStore {

  Session load(Context ctx);

  boolean save(Context ctx, Session session);
  
}
