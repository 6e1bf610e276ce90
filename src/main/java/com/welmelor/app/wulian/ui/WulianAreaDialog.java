/*
 * Shows a dialog where the user picks one area icon from a grid and edits a name, then passes both
 * to a listener set by the caller. onCreate inflates the layout and runs initView, initData and
 * initEvent in that order, because the later steps use the views found first. The grid items are
 * built from the constant icon arrays and kept in one list, which the grid click handler and the
 * confirm handler share. A grid click marks one item as selected and copies its name into the text
 * field, and confirm reads that selection back as an index.
 */
package com.welmelor.app.wulian.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.welmelor.app.R;
import com.welmelor.app.wulian.adapter.WulianAreaAdapter;
import com.welmelor.app.wulian.entity.WulianArea;
import com.welmelor.app.wulian.event.WulianConstants;

import java.util.ArrayList;
import java.util.List;

public class WulianAreaDialog extends Dialog {
	/**
	 * Kept so initData can build the grid adapter.
	 */
	private Context mContext;
	private OnConfirmClickListener mConfirmClickListener;
	private WulianArea areaInfo;
	private WulianAreaAdapter adapter;
	private Button btn_confirm, btn_cancel;
	private EditText et_name;
	private GridView gv;
	/**
	 * Backing list shared by the adapter and both click handlers. All entries start unselected,
	 * and after any grid click exactly one is selected.
	 */
	private List<WulianArea> list;
	
	private String name;

	public WulianAreaDialog(Context context) {
		super(context, R.style.SmartDialogStyle);
		mContext = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wulian_area);
		initView();
		initData();
		initEvent();
	}

	private void initView() {
		et_name = (EditText) findViewById(R.id.et_dialog_name);
		gv = (GridView) findViewById(R.id.gv_dialog_area);
		btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
		btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
	}

	private void initData() {
		list = new ArrayList<>();
		areaInfo = new WulianArea();
		// The three constant arrays are read in parallel by index, so the normal and selected icon
		// arrays must be at least as long as the name array.
		for(int i=0 ; i<WulianConstants.AREA_ICON_NAME.length ; i++ ) {
			list.add(new WulianArea(WulianConstants.AREA_ICON_NAME[i], WulianConstants.AREA_ICON_NORMAL[i], WulianConstants.AREA_ICON_SELECTED[i], false));
		}
		adapter = new WulianAreaAdapter(mContext, list);
		gv.setAdapter(adapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clears every other item so only one stays selected. For example, tapping
				// position 2 marks item 2 selected, marks all others unselected, and puts item 2's
				// name in the text field.
				for(int i=0 ; i<list.size() ; i++ ) {
					if(position == i) {
						list.get(i).setSelected(true);
						et_name.setText(list.get(i).getName());
					} else {
						list.get(i).setSelected(false);
					}
				}
				// Without this the grid keeps showing the old selection flags.
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void initEvent() {
		btn_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the button does nothing. It never dismisses the dialog
				// itself.
				if (mConfirmClickListener != null) {
					// Stays -1 until a grid item has been tapped. The trimmed name may be empty
					// and is still passed on.
					int position = -1;
					name = et_name.getText().toString().trim();
					for(int i=0 ; i<list.size() ; i++ ) {
						if(list.get(i).isSelected()) {
							position = i;
						}
					}
					mConfirmClickListener.onConfirmClick(name, position);
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setConfirmClickListener(OnConfirmClickListener confirmLinstener) {
		this.mConfirmClickListener = confirmLinstener;
	}

	public interface OnConfirmClickListener {
		void onConfirmClick(String name, int position);
	}
}
