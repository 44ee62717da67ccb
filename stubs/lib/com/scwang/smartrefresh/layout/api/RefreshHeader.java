// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh, not served): the header shown while pulling down to refresh.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader extends RefreshInternal {
}
