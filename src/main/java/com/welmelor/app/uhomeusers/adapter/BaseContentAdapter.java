/*
 * Base list adapter that holds a shared data list and hands each row to the subclass's
 * getConvertView.
 */
package com.welmelor.app.uhomeusers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 列表适配器基类：持有数据列表与 LayoutInflater，子类在 getConvertView 中绑定每一行
 */
public abstract class BaseContentAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> dataList;
    protected LayoutInflater mInflater;

    public BaseContentAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.dataList = list;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * 不持有 Context 的适配器：行从 parent 的 Context 生成。
     */
    protected BaseContentAdapter(List<T> list) {
        // Leaves mContext and mInflater null, so getResString and any use of mInflater need the
        // other constructor.
        this.dataList = list;
    }

    /**
     * 就地替换内容：构造时传入的列表随之改变。
     */
    protected void replaceData(List<T> list) {
        // Copies into the existing list, so the list passed at construction changes too. Passing
        // that same list only refreshes, a null argument empties it, and a null dataList throws
        // here.
        if (list != dataList) {
            dataList.clear();
            if (list != null) {
                dataList.addAll(list);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list shows as empty.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids don't follow items when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getConvertView(position, convertView, parent);
    }

    public abstract View getConvertView(int position, View convertView, ViewGroup parent);

    protected String getResString(int resId) {
        return mContext.getString(resId);
    }
}
