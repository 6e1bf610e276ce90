// Stand-in for SmartRefreshLayout's com.scwang.smartrefresh.layout.api.RefreshHeader. The stand-in
// layout pulls with the platform spinner and has no header views, so none is ever handed out.
package com.scwang.smartrefresh.layout.api;

public interface RefreshHeader {
}
