/*
 * Reuses the area grid adapter unchanged for the Wulian screens; the constructor hands the context
 * and the Wulian area list straight to it.
 */
package com.welmelor.app.wulian.adapter;

import android.content.Context;

import com.welmelor.app.family.adapter.SmartAreaAdapter;
import com.welmelor.app.wulian.entity.WulianArea;

import java.util.List;

/**
 * 区域选择表格, the same grid as {@link SmartAreaAdapter}.
 */
public class WulianAreaAdapter extends SmartAreaAdapter {
    public WulianAreaAdapter(Context context, List<WulianArea> list) {
        super(context, list);
    }
}
