/*
 * Binds each Camera in the shared list to a row showing its name. It forwards two taps to
 * ICameraList by position: the edit icon to showEditCamera and the whole row to toCameraView.
 */
package com.brirolor.p2pcamera.page.cameralist;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.ui.loadmoreview.ui.LoadMoreRecycleAdapter;
import com.brirolor.global.bean.Camera;
import com.brirolor.p2pcamera.R;

import java.util.List;

public class CameraListAdapter
        extends LoadMoreRecycleAdapter<CameraListAdapter.MViewHolder> {

    /**
     * The same list instance the activity refills, so notifyDataSetChanged there is enough to show
     * new data.
     */
    private final List<Camera> DATA; //数据
    private final Context CONTEXT;//上下文
    private final ICameraList iCameraList;

    public CameraListAdapter(List<Camera> list, Context context, ICameraList iCameraList) {
        super(list,false);
        DATA = list;
        CONTEXT = context;
        this.iCameraList = iCameraList;
    }

    /**
     * 每个item的类型 用数字表示
     */
    @Override
    public int getItemType(int position) {
        // Every row uses one type, so createMViewHolder always inflates the same layout.
        return 1;
    }

    @Override
    public MViewHolder createMViewHolder(ViewGroup parent, int itemType) {
        // Inflated against the parent without attaching; RecyclerView adds the view itself.
        View view = LayoutInflater.from(CONTEXT)
                .inflate(R.layout.item_camera_list, parent, false);
        return new MViewHolder(view);
    }

    @Override
    public void onBindMViewHolder(MViewHolder mViewHolder, final int position) {
        Camera camera = DATA.get(position);
        mViewHolder.tv_name.setText(camera.getName());
        initListeners(mViewHolder,camera,position);
    }

    /**
     * Listeners are set again on every bind because holders are reused for other rows. Each
     * listener captures the position at bind time.
     */
    private void initListeners(MViewHolder mViewHolder, final Camera camera, final int position) {

        //编辑 图标
        mViewHolder.vg_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCameraList.showEditCamera(position);
            }
        });

        mViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iCameraList.toCameraView(position);
            }
        });
    }


    /**
     * Looks up the name text and edit icon once per inflated view.
     */
    class MViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_name; //名称
        private ViewGroup vg_edit; //编辑图标

        public MViewHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_name);
            vg_edit = itemView.findViewById(R.id.vg_edit);

        }
    }
}
