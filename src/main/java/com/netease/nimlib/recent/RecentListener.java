/*
 * Callbacks that report recent-contact loading, refreshes, errors, timestamp updates and changes
 * to one session or the data.
 */
package com.netease.nimlib.recent;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public interface RecentListener {

    void onRefresh();

    void onError();

    void onTimeUpdated(long maxTime);

    void onSessionChanged(SessionTypeEnum sessionType, String accout);

    void onLoadComplete();

    void onDataChanged();

}
