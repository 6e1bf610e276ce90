/*
 * Shows a list of Community items in a dialog, dismisses it when the ll_dialog_room container is
 * tapped, and reports the tapped row's position to a listener. The ListView is only found in
 * onCreate, so setData must run after the dialog has been created, for example after show().
 * Called earlier, lv is still null.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.widget.ListView;

import com.welmelor.app.R;
import com.welmelor.app.adapter.HouseNameAdapter;
import com.welmelor.app.entity.Community;

import java.util.ArrayList;
import java.util.List;

public class CommunityListDialog extends Dialog {

    private ListView lv;
    private HouseNameAdapter adapter;
    private List<Community> list;
    private OnItemClickListener callback;

    public CommunityListDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    public CommunityListDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CommunityListDialog(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_community);
        initView();
    }

    private void initView() {
        lv = (ListView) findViewById(R.id.lv_dialog_room);
        // A tap on this container closes the dialog.
        findViewById(R.id.ll_dialog_room).setOnClickListener(view -> dismiss());
    }

    private void initData() {
        list = new ArrayList<>();
        adapter = new HouseNameAdapter(list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.onItemClick(position);
            }
        });
    }

    /**
     * Each call builds a fresh adapter over the given list and registers the row click handler
     * again. The callback field is read at click time, so a listener set after setData still
     * receives clicks.
     */
    public void setData(List<Community> list) {
        lv.setAdapter(new HouseNameAdapter(list));
        lv.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) {
                callback.onItemClick(position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.callback = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
