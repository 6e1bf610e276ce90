/*
 * Shows cameras in a borderless dialog, one row per Camera with its cid and IP, and reports a
 * tapped row to an optional listener by position only. Views and the adapter are built in the
 * constructor, so the dialog is ready to show right after it is created.
 */
package com.brirolor.p2pcamera.page.cameralist;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.brirolor.code.ui.loadmoreview.ui.CommonAdapter;
import com.brirolor.code.ui.loadmoreview.viewholder.SuperViewHolder;
import com.brirolor.global.bean.Camera;
import com.brirolor.p2pcamera.R;

import java.util.List;

public class AreaCameraDialog extends Dialog {

    private final Context CONTEXT;
    /**
     * Kept as the same reference the caller passed; positions reported to the listener index into
     * it.
     */
    private final List<Camera> CAMERA_LIST;
    private View rootView;
    private ListView lv;
    private OnItemClickListener mOnItemClickListener;

    public AreaCameraDialog(Context context,
                            List<Camera> camerList) {
        super(context, R.style.Dialog_No_Border_No_Dim);
        CONTEXT = context;
        CAMERA_LIST = camerList;
        initViews();
    }

    private void initViews() {
        // With a null root the attach flag has no effect; setContentView then installs the
        // inflated view as the dialog content.
        rootView = LayoutInflater.from(CONTEXT).inflate(R.layout.dialog_area_camera, null, true);
        setContentView(rootView);

        lv = rootView.findViewById(R.id.lv);
        // Each row fills tv_uid from the camera's cid and tv_ip from its IP address.
        CommonAdapter<Camera> camerCommonAdapter = new CommonAdapter<Camera>(CAMERA_LIST,
                false, R.layout.item_area_camera) {
            @Override
            public void showView(SuperViewHolder mHolder, Camera item, int position, int mItemViewType) {
                mHolder.setText(R.id.tv_uid, item.getCid());
                mHolder.setText(R.id.tv_ip, item.getIp());
            }
        };

        lv.setAdapter(camerCommonAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener is checked at click time, so it may be set after construction or
                // left unset, in which case taps do nothing.
                if(mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(position);
                }
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }
}
