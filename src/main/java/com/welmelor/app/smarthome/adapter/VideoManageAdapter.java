/*
 * Lists video Equipment entries, showing each entry's name, a type label and caption chosen from
 * its pid, its number and password, and an icon chosen from dtid and then pid. The remove icon
 * opens a confirm dialog. Confirming stores a loading dialog in a shared field and calls
 * deleteEquipment with the entry id and row position. The inner handler reacts to two message
 * codes: one refreshes the list, the other closes that stored loading dialog and optionally shows
 * a toast. The dialog field is the state shared between the click path and the handler.
 */
package com.welmelor.app.smarthome.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.until.SmartLoadingDialog;
import com.welmelor.common.entity.Equipment;

import java.util.List;

public class VideoManageAdapter extends BaseAdapter{

    private Context mContext;
    private List<Equipment> mLists;

    public VideoManageAdapter(Context c,List<Equipment> list){
        mContext=c;
        mLists=list;
    }
    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that builds the adapter.
     */
    private MyHander mHander=new MyHander();

    /**
     * These view fields are overwritten on every getView call and only ever point at the last
     * bound row; the click listeners use the captured info and position instead.
     */
    private TextView txtEquipmentname;
    private TextView txtEquipmenttype;
    private TextView txtEquipmentusername;
    private TextView txtName;
    private TextView txtEquipmentpwd;
    private ImageView imgRemoveEquipment;
    private ImageView imgEquipment;
    /**
     * Message codes read by MyHander: the first refreshes the list, the second hides the loading
     * prompt.
     */
    private static final  int MSG_DETELE_EQUIPMENT=10;
    private static final  int MSG_HIDE_PROMPT=20;

    @Override
    public int getCount() {
        return mLists==null?0:mLists.size();
    }

    @Override
    public Object getItem(int i) {
        return mLists.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * A single reference: a second confirmation replaces it, so the handler can only close the
     * latest dialog.
     */
    private SmartLoadingDialog mLoadingDialog;
    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        // Reuses the row Android passes back; otherwise inflates a new one without a parent.
        if(view==null){
            view= View.inflate(mContext, R.layout.video_manage_item,null);
        }

        txtEquipmentname= (TextView) view.findViewById(R.id.txtEquipmentname);
        txtEquipmenttype= (TextView)view.findViewById(R.id.txtEquipmenttype);
        txtEquipmentusername= (TextView)view.findViewById(R.id.txtEquipmentusername);
        txtName= (TextView) view.findViewById(R.id.txtName);
        txtEquipmentpwd= (TextView)view.findViewById(R.id.txtEquipmentpwd);
        imgRemoveEquipment= (ImageView)view.findViewById(R.id.imgRemoveEquipment);
        imgEquipment= (ImageView)view.findViewById(R.id.imgEquipment);


        final Equipment info = mLists.get(position);
        if(info!=null){
            txtEquipmentname.setText(info.getDevice_name());
            String strtype="";
            // getPid is dereferenced directly, so entries need a non-null pid. An unmatched pid
            // leaves the type label empty and the caption as set by any earlier binding of this
            // row.
            if(info.getPid().equals("000000-A")){
                strtype=mContext.getResources().getString(R.string.u9_zhong_duan);
                txtName.setText(R.string.she_bei_ji_sheng_hao_);
            }else if(info.getPid().equals("000000-B")){
                strtype=mContext.getResources().getString(R.string.u9_zhong_duan);
                txtName.setText(R.string.she_bei_ji_sheng_hao_);
            }else if(info.getPid().equals("32")){
                strtype=mContext.getResources().getString(R.string.H3);
                txtName.setText(R.string.she_bei_ji_sheng_hao_);
            }else if(info.getPid().equals("99")){
                strtype=mContext.getResources().getString(R.string.F);
                txtName.setText(R.string.she_bei_ji_sheng_hao_);
            }else if(info.getPid().equals("33")) {
                strtype=mContext.getResources().getString(R.string.onvif);
                txtName.setText(R.string.she_bei_yong_hu_ming_);
            }else if(info.getPid().equals("34")) {
                strtype=mContext.getResources().getString(R.string.p2p);
                txtName.setText(mContext.getResources().getString(R.string.video_uid));
            }
            // dtid 4 always gets the gateway logo. dtid 1 picks by pid 33 or 34, and any other pid
            // keeps the previous background. Every other dtid gets the zhong_duan drawable.
            if(info.getDtid() == 4){
                imgEquipment.setBackgroundResource(R.drawable.gatewaylogo);
            }else if(info.getDtid() == 1){
                if("33".equals(info.getPid())){
                    imgEquipment.setBackgroundResource(R.drawable.she_xiang_tou2);
                }else if("34".equals(info.getPid())){
                    imgEquipment.setBackgroundResource(R.drawable.she_xiang_tou);
                }

            }else{
                imgEquipment.setBackgroundResource(R.drawable.zhong_duan);
            }

            txtEquipmenttype.setText(strtype);
            txtEquipmentusername.setText(info.getDevice_num());
            txtEquipmentpwd.setText(info.getDevice_pwd());
        }

        // Attached even when info is null; the listener captures info and position from this
        // binding.
        imgRemoveEquipment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.ti_shi);
                builder.setMessage(R.string.shi_fou_shan_chu_she_bei);
                //添加AlertDialog.Builder对象的setPositiveButton()方法
                builder.setPositiveButton(mContext.getResources().getString(R.string.que_ding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Kept in the field so the MSG_HIDE_PROMPT branch can close it later.
                        mLoadingDialog = new SmartLoadingDialog(mContext, mContext.getResources().getString(R.string.shan_chu_zhong), true);
                        mLoadingDialog.showDialog();
                        deleteEquipment(info.getId(),position);
                    }
                });
                // The empty listener just lets the dialog close with no other effect.
                builder.setNegativeButton(mContext.getResources().getString(R.string.qu_xiao), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
            }
        });

        return view;
    }
    // Not implemented: deletion does nothing.
    private void deleteEquipment(String id, final int position){
    }

    private class MyHander extends Handler {
        @Override
        public void dispatchMessage(Message msg) {
            // The superclass dispatch runs first, so any message callback or handleMessage runs
            // before the switch below.
            super.dispatchMessage(msg);
            switch (msg.what){
                case MSG_DETELE_EQUIPMENT:     //删除设备
                    notifyDataSetChanged();
                    break;
                case MSG_HIDE_PROMPT:
                    if (mLoadingDialog!=null){
                        mLoadingDialog.closeDialog();
                    }
                    // The object is cast to String, so senders of this code must attach a String
                    // or null.
                    if (msg.obj != null) {
                        ToastUtils.showShort((String) msg.obj);
                    }
                    break;
            }
        }
    }
}
