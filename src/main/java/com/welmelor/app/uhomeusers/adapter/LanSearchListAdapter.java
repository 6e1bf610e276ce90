/*
 * Binds each LanSearch in the inherited data list to a recycled row with two text lines, its UID
 * and its IP, each prefixed by a localized label from string resources; inflation and ViewHolder
 * tagging happen only when no view is passed in for reuse.
 */
package com.welmelor.app.uhomeusers.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welmelor.app.R;
import com.welmelor.app.uhomeusers.entity.LanSearch;

import java.util.List;

@SuppressLint("NewApi")
public class LanSearchListAdapter extends BaseContentAdapter<LanSearch> {

	public LanSearchListAdapter(Context context, List<LanSearch> list) {
		super(context, list);
	}

	@Override
	public View getConvertView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.lan_search_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.setCurItmIndex(position);

		LanSearch lanSearch = dataList.get(position);

		// The label and value are joined by string concatenation, so a null UID or IP shows as the
		// text "null" after its label.
		holder.tv_lan_uid.setText(getResString(R.string.uid_) + lanSearch.getUID());
		holder.tv_lan_ip.setText(getResString(R.string.nei_wang_ip_) + lanSearch.getIP());

		return convertView;
	}

	private class ViewHolder {
		private int curItmIndex;
		private TextView tv_lan_uid;
		private TextView tv_lan_ip;

		public synchronized int getCurItmIndex() {
			return curItmIndex;
		}

		public synchronized void setCurItmIndex(int curItmIndex) {
			this.curItmIndex = curItmIndex;
		}

		public ViewHolder(View convertView) {
			tv_lan_uid = (TextView) convertView.findViewById(R.id.tv_lan_uid);
			tv_lan_ip = (TextView) convertView.findViewById(R.id.tv_lan_ip);
		}
	}

}
