/*
 * Narrows DataCallback so that success delivers a list of investable games; GCGamesRecLayout
 * implements it.
 */
package com.netease.game.ui.activity.callback;

import com.netease.game.data.model.GCInvestableGame;

import java.util.List;

public interface InvestableGamesCallback extends DataCallback<List<? extends GCInvestableGame>> {
}
