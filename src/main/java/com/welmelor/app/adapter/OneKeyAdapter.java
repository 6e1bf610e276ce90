/*
 * Lists EquipmentDoor items in a BaseAdapter, with a name, a video-call button and an unlock
 * button on each row. Doors whose type is not "2K3K" can start a video call, which opens
 * CallVideoActivity after checks on the network, the token, the connection and the door's fields;
 * "2K3K" doors get a disabled video icon. Unlock sends an HTTP request through
 * OkHttpRequest.unlock, and when the result code fails Utils.isState, a non-"2K3K" door falls back
 * to sending trans data over CloudCall to its talk name. The isOpenDoor flag, shared by all rows,
 * drops unlock taps while a request runs, and the shared LoadingDialog is dismissed on every
 * success and error path.
 */
package com.welmelor.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.brirolor.call.CloudCall;
import com.welmelor.app.R;
import com.welmelor.app.activity.CallVideoActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.CommonViewHolder;
import com.welmelor.app.ui.LoadingDialog;
import com.welmelor.app.utils.PublishMsgUtil;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.DataManager;
import com.yzxtcp.tools.NetWorkTools;
import com.welmelor.common.util.Utils;
import com.yzxtcp.listener.OnSendTransRequestListener;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class OneKeyAdapter extends BaseAdapter {
    private static final String TAG = "OneKeyAdapter";
    /**
     * Shown by checkNetwork when the network type code is 2.
     */
    private static final String EDGE_ERROR = "2G 网络下无法呼叫";
    /**
     * Shown by checkNetwork when the network type code is 0.
     */
    private static final String NETSTATE_ERROR = "网络连接错误，请检查网络是否已连接";
    private Context mContext;
    private List<EquipmentDoor> mDoorList;
    //开门请求是否进行中
    private boolean isOpenDoor;
    /**
     * May be null: showDialog and hideDialog skip it in that case, so unlocks then run with no
     * progress dialog.
     */
    private LoadingDialog mDialog;
    private boolean isAccessDoor;

    /**
     * This form leaves isAccessDoor at its default of false.
     */
    public OneKeyAdapter(Context mContext, List<EquipmentDoor> mDoorList, LoadingDialog mDialog) {
        this.mDoorList = mDoorList;
        this.mDialog = mDialog;
        this.mContext = mContext;
    }

    public OneKeyAdapter(Context mContext, List<EquipmentDoor> mDoorList, LoadingDialog mDialog, boolean isAccessDoor) {
        this.mDoorList = mDoorList;
        this.mContext = mContext;
        this.mDialog = mDialog;
        this.isAccessDoor = isAccessDoor;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list never asks getItem or getView for a position
        // in that case.
        return null == mDoorList ? 0 : mDoorList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDoorList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids follow positions and change when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View contentView, ViewGroup viewGroup) {
        final CommonViewHolder holder = CommonViewHolder
                .createCVH(contentView, viewGroup, R.layout.access_door_item);
        TextView tv_u9_name = holder.getTv(R.id.tv_u9_name);
        ImageView iv_u9_video = holder.getIv(R.id.iv_u9_video);
        ImageView iv_u9_unlock = holder.getIv(R.id.iv_u9_unlock);
        final EquipmentDoor equipmentDoor = mDoorList.get(i);
        final String equipmentName = equipmentDoor.getEquipmentName();
        final String equipmentNum = equipmentDoor.getEquipmentNum();
        // Any type other than "2K3K", null included, counts as the video-capable kind; calling
        // equals on the literal avoids a null check.
        final boolean isU9 = !"2K3K".equals(equipmentDoor.getEquipmentType());
        tv_u9_name.setText(null == equipmentName ? "" : equipmentName);
        // A null equipmentNum never matches the shortcut. The shortcut door's unlock icon or video icon is
        // highlighted, depending on the shortcut video setting.
        boolean isShortcutNum = null != equipmentNum && equipmentNum.equals(DataManager.getShortcutNum());
        boolean isShortcutVideo = DataManager.getShortcutVideo();
        // Example: for the shortcut door with shortcut video on, a non-"2K3K" row highlights the
        // video icon and leaves unlock normal, while a "2K3K" row highlights unlock whatever that
        // setting is.
        if (isU9) {
            // Rows are recycled, so clickable is set back to true here in case a "2K3K" row turned
            // it off earlier.
            iv_u9_video.setClickable(true);
            iv_u9_unlock.setImageResource(isShortcutNum && !isShortcutVideo ? R.drawable.ic_unlock_selected : R.drawable.ic_unlock_nor);
            iv_u9_video.setImageResource(isShortcutNum && isShortcutVideo ? R.drawable.ic_u9vedio_selected : R.drawable.ic_u9vedio_clickable);
            //视频呼叫按钮
            iv_u9_video.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The checks run in order (network type, non-empty YZX token, CloudCall
                    // connection, door fields), and the first to fail shows its toast and stops
                    // the call.
                    if (!checkNetwork()) {
                        return;
                    }
                    Log.d(TAG, "onClick: 视频");
                    if (TextUtils.isEmpty(SessionCache.get().getYzxToken())) {
                        showToast(R.string.open_call);
                        return;
                    }
                    if (!CloudCall.isConnected()) {
                        showToast(R.string.network_busy_try_later);
                        return;
                    }
                    final String talkName = equipmentDoor.getTalkName();

                    // All three values go into the call intent's extras, so the call is refused if
                    // any of them is empty.
                    if (TextUtils.isEmpty(talkName) ||
                            TextUtils.isEmpty(equipmentName) ||
                            TextUtils.isEmpty(equipmentNum)) {
                        showToast(R.string.door_info_err);
                        return;
                    }
                    Intent intent = new Intent(mContext, CallVideoActivity.class);
                    intent.putExtra("is_call_out", true);
                    intent.putExtra("call_client", talkName);
                    intent.putExtra("call_name", equipmentName);
                    intent.putExtra("call_num", equipmentNum);
                    mContext.startActivity(intent);
                }
            });
        } else {
            //2K3K
            iv_u9_video.setImageResource(R.drawable.ic_u9vedio_unclickable);
            // Turning clickable off is what disables the button here, since this branch sets no
            // listener and a recycled view may still carry one from an earlier bind.
            iv_u9_video.setClickable(false);
            iv_u9_unlock.setImageResource(isShortcutNum ? R.drawable.ic_unlock_selected : R.drawable.ic_unlock_nor);
        }

        //开门按钮
        iv_u9_unlock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is shared across rows, so while an unlock is pending, taps on every row
                // are ignored; it is set in onBefore rather than here.
                if (!isOpenDoor) {
                    // The number and talk name are read again from the captured equipmentDoor, the
                    // same object the local values came from.
                    unlock(equipmentDoor.getEquipmentNum(), equipmentDoor.getTalkName(), isU9);
                }
            }
        });

        return holder.convertView;
    }

    /**
     * The server is asked first. A result that passes Utils.isState ends the flow with a toast:
     * unlock success when data is the string "true", otherwise the server's message. On a failing
     * result code, non-"2K3K" doors go to the cloud fallback, which receives the server message to
     * show if it also fails; for "2K3K" doors the dialog just closes with no toast.
     */
    private void unlock(String equipmentNum, final String talkName, final boolean isU9) {
        OkHttpRequest.unlock(this, equipmentNum, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showDialog();
                isOpenDoor = true;
            }

            @Override
            public void onAfter(ResultString value, Exception e) {
                // Clearing the flag here lets the next tap through; if it stayed true, every later
                // unlock tap would be ignored.
                isOpenDoor = false;
            }

            @Override
            public void onSuccess(ResultString resultInfo, Call call, Response response) {
                if (Utils.isState(resultInfo.getResultCode())) {
                    if ("true".equals(resultInfo.getData())) {
                        showToast(R.string.unlock_successful);
                    } else {
                        showToast(resultInfo.getMsg());
                    }
                    hideDialog();
                    return;
                }

                if (isU9) {
                    unlockU9YZX(talkName, resultInfo.getMsg());
                } else {
                    hideDialog();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The base class's error handling runs first, then the dialog is dismissed; no
                // toast is shown from here.
                super.onError(call, response, e);
                hideDialog();
            }
        });

    }

    /**
     * Sends trans data to the door's talk name, with a message built from the session's house id.
     * On success it shows the standard unlock toast; on failure it shows msg, the message from the
     * failed HTTP attempt, while the CloudCall error text is only logged.
     */
    private void unlockU9YZX(String talkName, final String msg) {
        CloudCall.sendTransData(talkName,
                PublishMsgUtil.getTranslateMsg(SessionCache.get().getHouseId(), ""),
                new OnSendTransRequestListener() {
                    @Override
                    public void onSuccess(String s, String s1) {
                        Log.d(TAG, "onSuccess: " + s + ", " + s1);
                        showToast(R.string.unlock_successful);
                        hideDialog();
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        Log.d(TAG, "onError: " + errorMsg);
                        showToast(msg);
                        hideDialog();
                    }
                });
    }

    /**
     * Maps the NetWorkTools type code to a toast: 0 gives NETSTATE_ERROR, 2 gives EDGE_ERROR, and
     * any other value passes and returns true. Only the video button calls it; unlock makes its
     * request without this check.
     */
    private boolean checkNetwork() {
        String errorStr = null;
        int netWorkType = NetWorkTools.getCurrentNetWorkType(mContext);
        if (netWorkType == 0) {
            errorStr = NETSTATE_ERROR;
        } else if (netWorkType == 2) {
            errorStr = EDGE_ERROR;
        }
        if (null != errorStr) {
            showToast(errorStr);
            return false;
        }
        return true;
    }

    private void showDialog() {
        if (null != mDialog) {
            mDialog.show();
        }
    }

    private void hideDialog() {
        if (null != mDialog) {
            mDialog.dismiss();
        }
    }

    /**
     * Both overloads go through ToastUtils.showShort; they are protected, so a subclass can change
     * how messages are shown.
     */
    protected void showToast(String msg) {
        ToastUtils.showShort(msg);
    }

    protected void showToast(int resId) {
        ToastUtils.showShort(resId);
    }

}
