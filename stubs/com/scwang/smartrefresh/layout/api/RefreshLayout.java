// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.api.RefreshLayout: the layout a
// refresh event comes from (see SmartRefreshLayout).
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
}
