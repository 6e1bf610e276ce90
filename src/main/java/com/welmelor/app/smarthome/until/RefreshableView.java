/*
 * Pull-to-refresh LinearLayout with a header TextView above the content, hidden by a negative top
 * margin equal to its 60dp height. After inflation, the last AbsListView child gets this view as
 * its touch listener. When the list is at the top, dragging down moves the header margin and the
 * state goes from pull to release to refreshing, with onRefresh run on a new thread.
 * finishRefreshing posts to the UI thread to hide the header and reset the state.
 */
package com.welmelor.app.smarthome.until;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welmelor.app.R;

/**
 * 下拉刷新容器：内含一个列表（ListView/GridView）。列表在顶部时下拉露出头部，拉过头部高度后松手即刷新：
 * 在后台线程回调 {@link PullToRefreshListener#onRefresh()}，刷新完由界面调用 {@link #finishRefreshing()}。
 */
public class RefreshableView extends LinearLayout implements View.OnTouchListener {

	public interface PullToRefreshListener {
		void onRefresh();
	}

	private static final int STATUS_PULL_TO_REFRESH = 0;
	private static final int STATUS_RELEASE_TO_REFRESH = 1;
	private static final int STATUS_REFRESHING = 2;
	private static final int STATUS_REFRESH_FINISHED = 3;

	private final TextView header;
	private final int headerHeight;
	private AbsListView content;
	private PullToRefreshListener mListener;
	private int status = STATUS_REFRESH_FINISHED;
	/**
	 * -1 means no drag start is recorded; a move without a prior down uses its own position as the
	 * start.
	 */
	private float downY = -1;

	public RefreshableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		headerHeight = (int) (60 * getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		header.setText(R.string.pull_to_refresh);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		lp.topMargin = -headerHeight;
		addView(header, 0, lp);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof AbsListView) {
				content = (AbsListView) getChildAt(i);
				content.setOnTouchListener(this);
			}
		}
	}

	/**
	 * @param id 区分各界面的刷新控件
	 */
	public void setOnRefreshListener(PullToRefreshListener listener, int id) {
		mListener = listener;
	}

	/** 刷新结束，收起头部；可在任意线程调用 */
	public void finishRefreshing() {
		post(new Runnable() {
			@Override
			public void run() {
				status = STATUS_REFRESH_FINISHED;
				setHeaderMargin(-headerHeight);
			}
		});
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// During a refresh, or while the list is scrolled down, touches go to the list and any
		// drag start is forgotten.
		if (status == STATUS_REFRESHING || !atTop()) {
			downY = -1;
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downY = event.getRawY();
				return false;
			case MotionEvent.ACTION_MOVE:
				if (downY < 0) {
					downY = event.getRawY();
				}
				int distance = (int) (event.getRawY() - downY);
				if (distance <= 0) {
					if (status == STATUS_PULL_TO_REFRESH || status == STATUS_RELEASE_TO_REFRESH) {
						status = STATUS_REFRESH_FINISHED;
						setHeaderMargin(-headerHeight);
					}
					return false;
				}
				// Half the drag distance drives the header, capped at headerHeight. With a 180px
				// header, dragging 300px gives 150 - 180 = -30, which is still pull. Dragging
				// 400px gives 20, which is release.
				int margin = Math.min(distance / 2 - headerHeight, headerHeight);
				status = margin > 0 ? STATUS_RELEASE_TO_REFRESH : STATUS_PULL_TO_REFRESH;
				header.setText(status == STATUS_RELEASE_TO_REFRESH ? R.string.release_to_refresh : R.string.pull_to_refresh);
				setHeaderMargin(margin);
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				downY = -1;
				// Only a release past the threshold refreshes; the header stays fully shown at
				// margin 0 until finishRefreshing.
				if (status == STATUS_RELEASE_TO_REFRESH) {
					status = STATUS_REFRESHING;
					header.setText(R.string.refreshing);
					setHeaderMargin(0);
					if (mListener != null) {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// Runs off the UI thread, so the listener can't update views
								// directly and should end with finishRefreshing.
								mListener.onRefresh();
							}
						}).start();
					}
					return true;
				}
				if (status == STATUS_PULL_TO_REFRESH) {
					status = STATUS_REFRESH_FINISHED;
					setHeaderMargin(-headerHeight);
					return true;
				}
				return false;
			default:
				return false;
		}
	}

	private boolean atTop() {
		View first = content.getChildAt(0);
		// An empty list counts as at the top. Otherwise the first visible item must be position 0
		// with its top not above the padding.
		return first == null || content.getFirstVisiblePosition() == 0 && first.getTop() >= content.getPaddingTop();
	}

	private void setHeaderMargin(int margin) {
		LayoutParams lp = (LayoutParams) header.getLayoutParams();
		lp.topMargin = margin;
		header.setLayoutParams(lp);
	}
}
