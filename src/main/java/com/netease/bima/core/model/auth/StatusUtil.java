/*
 * Maps SDK connection status codes and API request results to small integer codes.
 */
package com.netease.bima.core.model.auth;

import com.netease.bima.core.base.ApiRequest;
import com.netease.bima.core.base.ApiStatus;
import com.netease.nimlib.sdk.StatusCode;

public final class StatusUtil {

  /**
   * Integer.MIN_VALUE has no positive counterpart, so negating it overflows and it comes back
   * unchanged.
   */
  public static int abs(int value) {
    return value <= 0 ? -value : value;
  }

  /**
   * Kick-outs and password errors give -1, forbidden or blocked states give -2, and every other
   * status, null included, gives 0.
   */
  public static int toResultCode(StatusCode status) {
    if (status == StatusCode.KICKOUT || status == StatusCode.KICK_BY_OTHER_CLIENT ||
        status == StatusCode.PWD_ERROR) {
      return -1;
    } else if (status == StatusCode.FORBIDDEN || status == StatusCode.BLOCKED_FORBIDDEN) {
      return -2;
    } else {
      return 0;
    }
  }

  /**
   * An invalid token gives 1 even for cacheable requests. Forbidden gives 2 only when the request
   * is not cacheable. Anything else gives 0.
   */
  public static int getLoginState(ApiRequest request) {
    int state = 0;
    ApiStatus result = request.getResult();
    if (result.isInvalidToken()) {
      state = 1;
    } else if (result.isForbidden() && !request.isCacheable()) {
      state = 2;
    }
    return state;
  }
}
