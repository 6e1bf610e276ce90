// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.api.RefreshFooter. The stand-in
// layout has no load-more footer, so none is ever handed out.
package com.scwang.smartrefresh.layout.api;

public interface RefreshFooter {
}
