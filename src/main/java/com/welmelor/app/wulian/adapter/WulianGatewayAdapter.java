package com.welmelor.app.wulian.adapter;

import com.welmelor.app.family.adapter.SmartGatewayListAdapter;

import java.util.List;

/**
 * 已保存网关列表, the same list as {@link SmartGatewayListAdapter}.
 */
public class WulianGatewayAdapter extends SmartGatewayListAdapter {
    public WulianGatewayAdapter(List<String> gateways) {
        super(gateways);
    }
}
