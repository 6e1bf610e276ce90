/*
 * A dialog listing red packets from an internal list that the adapter shares. setData may run
 * before or after show: it replaces the list's contents in place, and refreshes the adapter only
 * once onCreate has created it.
 */
package com.welmelor.app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.welmelor.app.R;
import com.welmelor.app.adapter.RedPacketAdapter;
import com.welmelor.app.entity.RedPacket;
import com.welmelor.common.util.H5Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 红包提醒：列出即将到期的红包，"查看"打开我的红包页面
 */
public class RedPacketDialog extends Dialog {
    /**
     * Never replaced, because the adapter holds this same list; setData changes its contents
     * instead.
     */
    private final List<RedPacket> data = new ArrayList<>();
    private RedPacketAdapter adapter;

    public RedPacketDialog(@NonNull Context context) {
        super(context, R.style.SmartDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_red_packet);
        RecyclerView rv = findViewById(R.id.rv_red_packet);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RedPacketAdapter(data);
        rv.setAdapter(adapter);
        findViewById(R.id.tv_red_packet_close).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_red_packet_see).setOnClickListener(v -> {
            // Opens the red-packet page first and then closes the dialog.
            H5Utils.toH5Activity(H5Utils.ROUTER_MY_RED_PACKET);
            dismiss();
        });
    }

    public void setData(List<RedPacket> list) {
        data.clear();
        data.addAll(list);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
