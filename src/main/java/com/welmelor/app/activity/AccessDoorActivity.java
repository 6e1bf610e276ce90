/*
 * Lists the door stations fetched from the server and lets the user pick one as the shortcut
 * target, either for unlocking or for video. getEquipmentList loads the list, caches it as JSON
 * through DataManager and binds it to an OneKeyAdapter. Tapping a row opens showSelectDialog,
 * which reads the stored shortcut number and video flag to highlight the current choice, then
 * writes the new choice back. Each choice refreshes the adapter so the list reflects the new
 * selection, which relies on setData having created mAdapter.
 */
package com.welmelor.app.activity;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welmelor.app.R;
import com.welmelor.app.adapter.OneKeyAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * 门禁门口机列表
 */
public class AccessDoorActivity extends BaseActivity {

    /**
     * Server list that row positions index into; it stays null until a successful load.
     */
    private List<EquipmentDoor> mDoorList;
    private OneKeyAdapter mAdapter;
    private ListView mListView;
    private String doorStr;

    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position maps straight into mDoorList because the adapter was built from that
            // same list.
            showSelectDialog(mDoorList.get(position));
        }
    };

    @Override
    protected void initView() {
        mListView = findViewById(R.id.lv_door);
        mListView.setOnItemClickListener(mItemClickListener);
    }

    @Override
    protected void initData() {
        getEquipmentList();
    }

    @Override
    public void onXmlClick(View v) {
        // The cancel icon closes the screen.
        if (v.getId() == R.id.iv_door_cancel) {
            finish();
        }
    }

    private void getEquipmentList() {
        OkHttpRequest.getEquipmentList(this, new JsonCallback<ResultList<EquipmentDoor>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<EquipmentDoor> result, Call call, Response response) {
                // A failed result code shows the server's message. An empty list shows a fixed
                // message. In both cases nothing is cached and the list stays as it was.
                if (!Utils.isState(result.getResultCode())) {
                    ToastUtils.showShort(result.getMsg());
                    return;
                }
                if (ObjectUtils.isEmpty(result.getData())) {
                    ToastUtils.showShort(R.string.door_list_is_null);
                    return;
                }

                mDoorList = result.getData();
                Timber.d("onResponse: 缓存门口机列表");
                // Overwrites the cached equipment JSON with this list before binding it.
                DataManager.putEquipment(JsonConvert.toJson(mDoorList));
                setData(mDoorList);
            }

            @Override
            public void onAfter(ResultList<EquipmentDoor> resultList, Exception e) {
                hideProgressDialog();
            }
        });
    }

    private void showSelectDialog(final EquipmentDoor door) {
        // The dialog is shown first, then its window content is replaced by the custom layout, so
        // all views are looked up on that window.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        final Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_equipment_common);
        //去除window边距，否则设置图片与dialog边沿有距离
        window.setBackgroundDrawable(new BitmapDrawable());

        TextView tv_dialog_title = window.findViewById(R.id.tv_dialog_title);

        RelativeLayout rl_door = window.findViewById(R.id.rl_door);
        RelativeLayout rl_video = window.findViewById(R.id.rl_video);
        ImageView iv_video = window.findViewById(R.id.iv_video);
        ImageView iv_door = window.findViewById(R.id.iv_door);

        dlg.setCancelable(true);
        // Current shortcut state: the stored door number and whether video was chosen over
        // unlocking.
        String numDoor = DataManager.getShortcutNum();
        boolean selectedVideo = DataManager.getShortcutVideo();
        final String equipmentName = door.getEquipmentName(),
                equipmentNum = door.getEquipmentNum();

        // When the equipment has no name, a fixed label is put into the dialog_door_content format
        // string instead.
        tv_dialog_title.setText(TextUtils.isEmpty(equipmentName) ?
                String.format(getResources().getString(R.string.dialog_door_content), "门禁")
                : String.format(getResources().getString(R.string.dialog_door_content), equipmentName));

        // True only when this door's number matches the stored shortcut number.
        final boolean isSelectedDoor = equipmentNum.equals(numDoor);
        // For type "2K3K" the video option is greyed and disabled, so only the unlock icon can
        // appear selected.
        if ("2K3K".equals(door.getEquipmentType())) {
            iv_video.setImageResource(R.drawable.ic_u9vedio_unclickable);
            iv_video.setClickable(false);
            rl_video.setEnabled(false);
            iv_door.setImageResource(isSelectedDoor ? R.drawable.ic_unlock_selected : R.drawable.ic_unlock_nor);
        } else {
            // For other types, at most one icon is highlighted. If this is the shortcut door and
            // the video flag is set, video is highlighted; if the flag is clear, unlock is. For
            // example, a matching number with video false gives a selected unlock icon and a
            // clickable video icon. A non-matching door shows both icons unselected.
            iv_door.setImageResource((!isSelectedDoor || selectedVideo) ? R.drawable.ic_unlock_nor : R.drawable.ic_unlock_selected);
            iv_video.setImageResource((isSelectedDoor && selectedVideo) ? R.drawable.ic_u9vedio_selected : R.drawable.ic_u9vedio_clickable);
        }

        rl_door.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing unlock clears the video flag and stores this door's number, replacing
                // any earlier shortcut door.
                DataManager.putShortcutVideo(false);
                DataManager.putShortcutNum(equipmentNum);
                mAdapter.notifyDataSetChanged();
                dlg.dismiss();
            }
        });
        rl_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing video sets the flag and stores this door's number in the same way.
                DataManager.putShortcutVideo(true);
                DataManager.putShortcutNum(equipmentNum);
                mAdapter.notifyDataSetChanged();
                dlg.dismiss();
            }
        });
    }

    private void setData(List<EquipmentDoor> list) {
        // A fresh adapter is built on every successful load, from the same list the click listener
        // reads.
        mAdapter = new OneKeyAdapter(this, list, getDialog(), true);
        mListView.setAdapter(mAdapter);
        // The list becomes visible only once data has been bound.
        mListView.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_access_door;
    }
}
