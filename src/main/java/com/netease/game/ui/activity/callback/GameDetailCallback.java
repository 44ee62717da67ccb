/*
 * Narrows DataCallback so that success delivers one GCGameDetail.
 */
package com.netease.game.ui.activity.callback;

import com.netease.game.data.model.GCGameDetail;

public interface GameDetailCallback extends DataCallback<GCGameDetail> {
}
