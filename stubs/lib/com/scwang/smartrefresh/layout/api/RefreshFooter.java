// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served): the footer shown while loading more.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter extends RefreshInternal {

    /**
     * @return true when the footer shows the "no more data" state
     */
    boolean setNoMoreData(boolean noMoreData);
}
