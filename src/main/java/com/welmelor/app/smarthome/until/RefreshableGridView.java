/*
 * Adds nothing to RefreshableView; the parent class picks up any AbsListView child, including a
 * GridView.
 */
package com.welmelor.app.smarthome.until;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 内含 GridView 的下拉刷新容器，行为同 {@link RefreshableView}。
 */
public class RefreshableGridView extends RefreshableView {

	public RefreshableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
