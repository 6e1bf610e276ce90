/*
 * Pages through unlock records in a RecyclerView, with pull-to-refresh, load-more and a month
 * filter picked from the last three months. The page counter mCurPage, the chosen month and the
 * adapter, which is created on the first data, are shared by refresh, load-more and the picker.
 * getRecordList requests the current page, reads data.dataArray from the JSON reply, and then
 * either replaces or appends rows through setData, or shows the empty view. Failed refreshes only
 * stop the spinner, while failed load-more calls step the page back so the same page is asked for
 * again.
 */
package com.welmelor.app.activity.uhome;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.brirolor.code.utils.TimeUtil;
import com.brirolor.smarthome.ui.MSwipeRefreshLayout;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.R;
import com.welmelor.app.adapter.uhome.UHomeUnlockRecordAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.uhome.UnlockRecordBean;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.NumPicker;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.WelmeLorUtils;
import com.welmelor.common.okhttp.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class UHomeUnlockRecordActivity extends BaseActivity {
    private TitleBar titleBar;
    private TextView tv_tip;
    private LinearLayout layout_empty;
    private UHomeUnlockRecordAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private MSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Null until a month is picked in the dialog; afterwards refresh and load-more both send it.
     */
    private String month;
    @Override
    protected void initView() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.open_lock_record);
        titleBar.setRightIv(R.drawable.ic_uhome_date_icon);
        mSwipeRefreshLayout = findViewById(R.id.unlock_record_swipe_refresh);
        layout_empty = findViewById(R.id.layout_empty);
        tv_tip = layout_empty.findViewById(R.id.tv_tip);
        mRecyclerView = findViewById(R.id.rcv_unlock_record);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        initListeners();
        // The spinner is shown before the first request so the initial load looks like a
        // pull-to-refresh.
        mSwipeRefreshLayout.setRefreshing(true);
        refresh();
    }

    private void initListeners() {
        titleBar.setOnRightIvClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickTimeDialog();
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(mRefreshListener);
    }
    private SwipeRefreshLayout.OnRefreshListener mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refresh();
        }
    };

    private void refresh() {
        setCurPage(0);
        // Refresh restarts at page 0 and sends the stored month field, or an empty month if none
        // was picked. Load-more sends the same stored month field.
        getRecordList(true, false, month == null ? "" : month);
    }

    private void showPickTimeDialog() {
        // Builds the current month and the two before it, going back into the previous year as
        // needed; if getMonth() returns 2 in year Y, the entries are Y-2, Y-1 and (Y-1)-12, and
        // months have no zero padding.
        String year = String.valueOf(TimeUtil.getYear());
        List<String> monthList = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            int m = TimeUtil.getMonth() - i;
            monthList.add((m > 0 ? year : String.valueOf(TimeUtil.getYear() - 1)) + "-" + (m > 0 ? m : m + 12));
        }
        final NumPicker np = new NumPicker(this,monthList);
        np.show();
        np.setOnCancelListener(new NumPicker.OnCancelClickListener(){
            @Override
            public void onClick() {
                np.dismiss();
            }
        });
        // The picked month is stored in the field, so later refreshes and load-more requests keep
        // the filter.
        np.setOnComfirmListener(new NumPicker.onComfirmClickListener() {
            @Override
            public void onClick(String month) {
                // Picking a month resets to page 0, stores the month for refresh and load-more
                // requests, and reloads with the loading dialog.
                setCurPage(0);
                np.dismiss();
                UHomeUnlockRecordActivity.this.month = month;
                getRecordList(true,true, month);
            }
        });
    }
    /**------------------------------------ Loading more ------------------------------------**/
    private int PAGE_SIZE = 10;
    /**
     * Sent to the server as the page index; refresh and a month pick reset it to 0, and load-more
     * increments it before its request.
     */
    private int mCurPage = 0;
    private void addCurPage() {
        mCurPage++;
    }
    private int getCurPage() {
        return mCurPage;
    }
    private void setCurPage(int curPage) {
        this.mCurPage = curPage;
    }
    private BaseQuickAdapter.RequestLoadMoreListener mLoadMoreListener = new BaseQuickAdapter.RequestLoadMoreListener() {
        @Override
        public void onLoadMoreRequested() {
            Log.d("lmy","回调加载更多~");
            addCurPage();
            // After the increment the page is normally 1 or more, so the request is treated as
            // load-more and its rows are appended.
            getRecordList(getCurPage() == 0,false, month);
        }
    };

    /**
     * isRefresh selects replace-or-append and which cleanup runs; showLoading is true only for a
     * month pick, which adds the modal loading dialog on top of the refresh flow.
     */
    private void getRecordList(final boolean isRefresh, final boolean showLoading, String month) {
        if (showLoading) {
            LoadingUtil.showLoadingDialog(this);
        }

        OkHttpRequest.getUnlockRecord(month, mCurPage,PAGE_SIZE, new JsonCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject response, Call call, Response r) {
                // A code of 0 means success; any other code goes to the else branch, which shows
                // the server's "message" text.
                if (response != null && new Double((Double) response.get("code")).intValue() == 0){
                    // Re-parses the whole reply from its string form to reach the "data" object; a
                    // reply without a dataArray key leaves list null.
                    JSONObject jsonObject = JSONObject.parseObject(String.valueOf(response)).getJSONObject("data");
                    List<UnlockRecordBean> list = null;
                    if (jsonObject.containsKey("dataArray")){
                        list = JSONObject.parseArray(jsonObject.getJSONArray("dataArray").toJSONString(), UnlockRecordBean.class);
                    }
                    // On refresh, a missing or empty dataArray shows the empty view and stops the
                    // refresh indicator.
                    if (WelmeLorUtils.isListNotNull(list)) {
                        showEmpty(false);
                        if (isRefresh) {
                            setData(true, list);
                            afterRefresh();
                        } else {
                            setData(false, list);
                        }
                    } else if (isRefresh) {
                        showEmpty(true);
                        afterRefresh();
                    } else {
                        setData(false, list);
                    }
                } else {
                    ToastUtils.showShort(response.getString("message"));
                    if (isRefresh) {
                        afterRefresh();
                    } else {
                        loadMoreFail();
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Network errors use the same cleanup as a non-zero code, but without a toast from
                // this class.
                if (isRefresh) {
                    afterRefresh();
                } else {
                    loadMoreFail();
                }
            }

            @Override
            public void onAfter(JSONObject response, Exception e) {
                super.onAfter(response, e);
                // Runs after every outcome, so a dialog opened by a month pick is always
                // dismissed.
                LoadingUtil.stopLoadingDialog();
            }
        });
    }

    /**
     * Re-enables load-more after a refresh (when the adapter exists) and stops the pull-to-refresh
     * spinner.
     */
    private void afterRefresh() {
        if (mAdapter != null)
            mAdapter.setEnableLoadMore(true);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void loadMoreFail() {
        // Steps the page back so the next load-more request asks for the same page again; for
        // example, a failed page 3 leaves mCurPage at 2.
        setCurPage(getCurPage() - 1);
        if (mAdapter != null)
            mAdapter.loadMoreFail();
        mSwipeRefreshLayout.setRefreshing(false);
    }

    private void showEmpty(boolean isEmpty) {
        if (isEmpty) {
            tv_tip.setText(String.format(getResources().getString(R.string.empty_tips), getResources().getString(R.string.open_lock_record)));
            mRecyclerView.setVisibility(View.GONE);
            layout_empty.setVisibility(View.VISIBLE);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            layout_empty.setVisibility(View.GONE);
        }
    }

    /**
     * 刷新和加载更多数据那块
     */
    private void setData(boolean isRefresh, List<UnlockRecordBean> datas) {
        // The adapter and its load-more listener are created on the first data, so load-more
        // cannot start before a first successful load.
        if (mAdapter == null) {
            mAdapter = new UHomeUnlockRecordAdapter(R.layout.item_uhome_unlock_record, datas);
            mAdapter.setOnLoadMoreListener(mLoadMoreListener);
            mRecyclerView.setAdapter(mAdapter);
        }

        // A null list counts as empty; on load-more nothing is appended, and the end-of-list
        // branch below runs.
        int size = datas == null ? 0 : datas.size();

        if (isRefresh) {
            mAdapter.setNewData(datas);
        } else {
            if (size > 0) {
                mAdapter.addData(datas);
            }
        }
        // Loading stops when a page has fewer than 10 rows, or when the page index reaches 9,
        // which caps the list at pages 0 to 9; for example, 7 rows on page 2 end loading.
        // isRefresh is passed on to loadMoreEnd.
        if (size < PAGE_SIZE || getCurPage() == 9) {
            mAdapter.loadMoreEnd(isRefresh);
        } else {
            mAdapter.loadMoreComplete();
        }
    }

    protected int getLayoutId() {
        return R.layout.activity_uhome_unlock_record;
    }

    /**
     * Left empty because loading starts from initView through refresh().
     */
    @Override
    protected void initData() {

    }


}
