// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.constant.RefreshState: the
// states the stand-in layout moves between.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, Refreshing
}
