/*
 * Dialog where the user picks one area icon from a grid and edits a name. Each icon is built from
 * the entries at the same index in the SmartConstants name, normal-icon and selected-icon arrays.
 * Tapping a cell marks only that entry as selected and copies its name into the text box, which
 * the user can still change. Confirm passes the trimmed text and the selected index to the
 * listener. Confirm does not dismiss the dialog, but cancel does.
 */
package com.welmelor.app.family.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.welmelor.app.R;
import com.welmelor.app.family.adapter.SmartAreaAdapter;
import com.welmelor.app.family.constant.SmartConstants;
import com.welmelor.app.family.entity.SmartAreaInfo;

import java.util.ArrayList;
import java.util.List;

public class SmartAreaDialog extends Dialog{

    private Context mContext;
    private EditText et_name;
    private GridView gv;
    private Button btn_confirm, btn_cancel;
    private OnConfirmClickListener mConfirmClickListener;
    private List<SmartAreaInfo> list;
    private SmartAreaAdapter adapter;
    private SmartAreaInfo areaInfo;
    private String name;

    public SmartAreaDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_smart_area);
        initView();
        initData();
        initEvent();
    }

    private void initView(){
        et_name = (EditText) findViewById(R.id.et_dialog_name);
        gv = (GridView) findViewById(R.id.gv_dialog_area);
        btn_confirm = (Button) findViewById(R.id.btn_dialog_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_dialog_cancel);
    }

    private void initData(){
        list = new ArrayList<>();
        areaInfo = new SmartAreaInfo();
        // The loop runs over the length of AREA_ICON_NAME, so the two icon arrays must be at least
        // as long.
        for (int i = 0; i < SmartConstants.AREA_ICON_NAME.length; i++) {
            list.add(new SmartAreaInfo(SmartConstants.AREA_ICON_NAME[i],
                    SmartConstants.AREA_ICON_NORMAL[i],
                    SmartConstants.AREA_ICON_SELECTED[i], false));
        }
        adapter = new SmartAreaAdapter(mContext, list);
        gv.setAdapter(adapter);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every other flag, so at most one entry is selected after any tap.
                for (int i = 0; i < list.size(); i++) {
                    if (position == i){
                        list.get(i).setSelected(true);
                        et_name.setText(list.get(i).getName());
                    }else{
                        list.get(i).setSelected(false);
                    }
                }
                // Redraws the grid so the selected icon image follows the updated flags.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void initEvent(){
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, confirm does nothing and the dialog stays open.
                if (mConfirmClickListener != null){
                    // Stays -1 when nothing has been tapped yet. The name may still be non-empty
                    // because it was typed by hand.
                    int position = -1;
                    name = et_name.getText().toString().trim();
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).isSelected()){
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
                SmartAreaDialog.this.dismiss();
            }
        });
    }

    public void setConfirmClickListener(OnConfirmClickListener l){
        this.mConfirmClickListener = l;
    }

    public interface OnConfirmClickListener{
        void onConfirmClick(String name, int position);
    }
}
