/*
 * Lists the call records stored on the device under two tabs, all calls and missed calls, each
 * read from CallRecordDao. Choosing a tab runs a new query. The result goes into data, and either
 * the list or an empty view is shown, whose text names the current tab.
 */
package com.welmelor.app.activity.uhome;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.adapter.uhome.UHomeCallRecordAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.db.CallRecordDao;
import com.welmelor.app.entity.CallRecord;
import com.welmelor.app.ui.TitleBar;

import java.util.List;

/**
 *@Description: 呼叫记录
 */

public class UHomeCallRecordActivity extends BaseActivity {

	private ListView mListView;
	private LinearLayout layout_empty;
	private TextView tv_tip;
	private UHomeCallRecordAdapter mAdapter;
	
	/**
	 * Holds the result of the most recent query and is replaced on each tab load.
	 */
	private List<CallRecord> data;
	
	@Override
	protected void initView() {

		((TitleBar)findViewById(R.id.title_bar)).setTitle(R.string.main_record);
		final TabLayout layout = (TabLayout) findViewById(R.id.tab);

		final TabLayout.Tab tab1 = layout.newTab();
		final TabLayout.Tab tab2 = layout.newTab();
		layout.addTab(tab1.setText("全部通话"));
		layout.addTab(tab2.setText("未接来电"));

		layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

			@Override
			public void onTabSelected(TabLayout.Tab tab) {

				// Tabs are matched by reference to tab1; every other tab is treated as missed
				// calls.
				if(tab == tab1){//全部通话
					getAllRecords();
				}else{//未接来电
					getMissedRecords();
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		layout_empty = (LinearLayout) findViewById(R.id.layout_empty);
		tv_tip = (TextView) layout_empty.findViewById(R.id.tv_tip);

		mListView = (ListView) findViewById(R.id.list_call_record);
		mAdapter = new UHomeCallRecordAdapter();
		mListView.setAdapter(mAdapter);

		// The first tab added is already selected, so this call reaches onTabReselected, which
		// does nothing. The first list is loaded by initData.
		tab1.select();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_uhome_call_record;
	}

	@Override
	protected void initData() {

		getAllRecords();
		
	}

	/**
	 * 全部通话
	 */
	private void getAllRecords(){
		data= CallRecordDao.queryAll();
		// A null or empty result shows the empty view. In that case the adapter is not updated, so
		// it keeps whatever items it had before.
		if(data!=null&&data.size()>0){
			showEmpty(false,1);
			mAdapter.setItem(this, data);
		}else{
			showEmpty(true,1);
		}

	}

	/**
	 * 未接通话
	 */
	private void getMissedRecords(){
		data= CallRecordDao.queryByIsAnswer();
		if(data!=null&&data.size()>0){
			showEmpty(false,2);
		}else {
			showEmpty(true,2);
		}
		// Unlike getAllRecords, this updates the adapter even when the result is null or empty,
		// with the list hidden behind the empty view.
		mAdapter.setItem(this, data);
	}

	/**
	 * If bool is true, the empty view is shown. An i of 1 puts "全部通话" into empty_tips, and any
	 * other value puts "未接来电".
	 */
	private void showEmpty(boolean bool,int i ) {
		if (bool) {
			tv_tip.setText(String.format(getResources().getString(R.string.empty_tips),i==1?"全部通话":"未接来电"));
			mListView.setVisibility(View.GONE);
			layout_empty.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.VISIBLE);
			layout_empty.setVisibility(View.GONE);
		}
	}
	
}
