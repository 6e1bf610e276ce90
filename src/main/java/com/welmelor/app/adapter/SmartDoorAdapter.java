/*
 * Lists smart door locks in item_smart_door rows showing name, factory and model, and turns each
 * row's icons into edit and delete actions. Modify opens SmartDoorModifyActivity with the lock
 * serialized to JSON under "smartDoor". Delete goes through showDeleteDialog, which on confirm
 * calls deleteSmartDoor. That request shows the shared LoadingDialog while it runs. When the
 * result code is accepted it posts a REFRESH_SMART_DOOR SmartEvent and does not remove the row
 * itself, so listeners of that event do the reload.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.welmelor.app.R;
import com.welmelor.app.activity.SmartDoorModifyActivity;
import com.welmelor.app.entity.SmartDoor;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.app.ui.LoadingDialog;
import com.welmelor.app.ui.PublicDialog;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class SmartDoorAdapter extends BaseAdapter {
    private static final String TAG = "SmartDoorAdapter";
    private Context context;
    /**
     * The caller's list object itself; setItem clears and refills this same object, so the caller
     * sees the new contents too.
     */
    private List<SmartDoor> list;
    /**
     * Loading indicator supplied by the owner and shown around a delete request; the local
     * PublicDialog variables also named dialog in showDeleteDialog are separate objects.
     */
    private LoadingDialog dialog;

    public SmartDoorAdapter(Context context, List<SmartDoor> list, LoadingDialog dialog) {
        this.context = context;
        this.list = list;
        this.dialog = dialog;
    }

    public void setItem(List<SmartDoor> list) {
        this.list.clear();
        if (list != null)
            this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder holder = CommonViewHolder.createCVH(
                convertView, parent, R.layout.item_smart_door);

        TextView name_view = holder.getTv(R.id.tv_smart_door_name);
        TextView factory = holder.getTv(R.id.tv_smart_door_factory);
        TextView type = holder.getTv(R.id.tv_smart_door_type);
        ImageView modify = holder.getIv(R.id.iv_smart_door_modify);
        ImageView delete = holder.getIv(R.id.iv_smart_door_delete);

        final SmartDoor doorInfo = list.get(position);
        name_view.setText(doorInfo.getName());
        // A missing factory name or model is formatted as an empty string, because String.format
        // would otherwise print the text "null".
        factory.setText(String.format(context.getString(R.string.string_door_factory),
                doorInfo.getCs_name() == null ? "" : doorInfo.getCs_name()));
        type.setText(String.format(context.getString(R.string.string_door_type),
                doorInfo.getModel() == null ? "" : doorInfo.getModel()));

        modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: 修改门锁");
                Intent intent = new Intent(context, SmartDoorModifyActivity.class);
                intent.putExtra("smartDoor", JsonConvert.toJson(doorInfo));
                context.startActivity(intent);
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the lock's id is passed on; the confirmation and the request need nothing
                // else from the row.
                showDeleteDialog(doorInfo.getId());
            }
        });

        return holder.convertView;
    }

    private void showDeleteDialog(final String doorId) {
        final PublicDialog dialog = new PublicDialog(context);
        dialog.setMessage(context.getString(R.string.delete_smart_door));
        dialog.setConfirmClickListener(null, new PublicDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                // The request is started before the confirmation dialog closes, and its progress
                // is shown by the separate loading dialog.
                deleteSmartDoor(doorId);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deleteSmartDoor(String doorId) {
        OkHttpRequest.deleteSmartDoor(context, doorId, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                // Here dialog is the LoadingDialog field, not the confirmation dialog, and onAfter
                // dismisses it again.
                dialog.show();
            }

            @Override
            public void onSuccess(ResultString resultString, Call call, Response response) {
                // When Utils.isState accepts the code, the row stays in the list for now and the
                // posted event asks listeners to reload; otherwise the message from the result is
                // shown as a short toast.
                if (Utils.isState(resultString.getResultCode())) {
                    EventBus.getDefault().post(new SmartEvent(SmartEvent.REFRESH_SMART_DOOR));
                } else {
                    ToastUtils.showShort(resultString.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString resultString, Exception e) {
                dialog.dismiss();
            }
        });
    }
}
