/*
 * Binds the logged-in user to a room in their current community. Tapping the select row fetches a
 * room tree through getRoomList and opens a popup. Each tap drills down one level using the item's
 * islast flag and appends its name to roomName, until a final item is tapped and bindCommunityRoom
 * sends its id. On success the cached user's room id is updated in SessionCache and the screen
 * closes. Dismissing the popup resets roomName.
 */
package com.welmelor.app.activity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.welmelor.app.R;
import com.welmelor.app.adapter.RoomAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.RoomInfo;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 绑定房屋
 */
public class BindRoomActivity extends BaseActivity {

    /**
     * Select-room row: it opens the picker on click and anchors the popup.
     */
    private ItemGoto item_select;

    /**
     * Names collected while drilling down; the popup's dismiss listener resets it to "".
     */
    private String roomName;

    private ListView lv;
    private RoomAdapter adapter;
    /**
     * The level currently shown in the popup, replaced at each drill-down step.
     */
    private List<RoomInfo> mList;
    private String roomId;
    private List<RoomInfo> tempList;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_room;
    }

    @Override
    protected void initView() {
        TitleBar title_bar = findViewById(R.id.title_bar);
        title_bar.setTitle(R.string.bind_room);

        //社区
        ItemGoto communityItem = findViewById(R.id.item_bindroom_community);
        communityItem.showItem(R.string.current_community, false);

        // Expects a user cached in SessionCache; their community name is shown read-only.
        User user = SessionCache.get().getUser();

        communityItem.showAttr(user.getCommunityName());

        //选择房间
        item_select = findViewById(R.id.item_bindroom_select);
        item_select.showItem(R.string.select_room, true);
        item_select.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.item_bindroom_select://选择房间
                getRoomList();
                break;

            default:
                break;
        }
    }


    /**
     * 选择房间
     */
    private void showRoomPopupWindow(final List<RoomInfo> mList) {
        // Full-screen, focusable popup anchored at the bottom through the select row.
        View view = View.inflate(this, R.layout.pop_select_room, null);
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setFocusable(true);
        //防止虚拟软键盘被弹出菜单遮住
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.showAtLocation(item_select, Gravity.BOTTOM, 0, 0);

        // Tapping the rl_room view closes the popup, just like the cancel text.
        view.findViewById(R.id.rl_room).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        TextView tv_pop_room = view.findViewById(R.id.tv_pop_room);
        TextView tv_pop_cancel = view.findViewById(R.id.tv_pop_cancel);
        lv = view.findViewById(R.id.lv);
        adapter = new RoomAdapter();
        lv.setAdapter(adapter);


        // The level list is kept in the field so the click listener always reads the level
        // currently shown, not the original parameter.
        this.mList = mList;
        adapter.setData(this.mList);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                RoomInfo roomInfo = BindRoomActivity.this.mList.get(i);
                String islast = roomInfo.getIslast();
                // islast "0" takes children from getRooms, "1" takes them from getUnits, and any
                // other value treats the item as the final room and binds it. For example, tapping
                // an item with islast "1" that has three units replaces the list with those three
                // and appends its name.
                if ("0".equals(islast)) {
                    List<RoomInfo> rooms = roomInfo.getRooms();
                    if (!ObjectUtils.isEmpty(rooms)) {
                        roomName += roomInfo.getName();//记录选择的房间
                        // The shown level is cleared and replaced, with no way back up. Cancelling
                        // and tapping the row again refetches the whole tree.
                        BindRoomActivity.this.mList.clear();
                        BindRoomActivity.this.mList = rooms;
                        adapter.setData(BindRoomActivity.this.mList);
                        // Scrolls back to the top for the new level.
                        lv.setSelection(0);
                    } else {
                        // An empty child list gives a toast and leaves the current level in place.
                        showToast(R.string.no_more_data);
                    }
                } else if ("1".equals(islast)) {
                    List<RoomInfo> units = roomInfo.getUnits();

                    if (!ObjectUtils.isEmpty(units)) {
                        roomName += roomInfo.getName();
                        BindRoomActivity.this.mList.clear();
                        BindRoomActivity.this.mList = units;
                        adapter.setData(BindRoomActivity.this.mList);
                        lv.setSelection(0);
                    } else {
                        showToast(R.string.no_more_data);
                    }
                } else {
                    // Final item: binds its id and closes the popup. Closing also runs the dismiss
                    // listener below, which resets roomName.
                    roomInfo = BindRoomActivity.this.mList.get(i);
                    roomName += roomInfo.getName();
                    bindCommunityRoom(roomInfo.getId());
                    popupWindow.dismiss();
                }
            }
        });
        tv_pop_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal: cancel, a tap on the background view, or after binding.
                roomName = "";
            }
        });
    }


    private void getRoomList() {
        OkHttpRequest.getCommunityRoomList(this, new JsonCallback<ResultList<RoomInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<RoomInfo> result, Call call, Response response) {
                if (!Utils.isState(result.getResultCode())) {
                    showToast(result.getMsg());
                    return;
                }

                // An empty tree gives the has_not_rooms toast and no popup opens.
                if (ObjectUtils.isEmpty(result.getData())) {
                    showToast(R.string.has_not_rooms);
                    return;
                }

                mList = result.getData();
                showRoomPopupWindow(mList);
            }

            @Override
            public void onAfter(ResultList<RoomInfo> resultList, Exception e) {
                hideProgressDialog();
            }
        });
    }

    private void bindCommunityRoom(final String roomId) {
        OkHttpRequest.bindCommunityRoom(this, roomId, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString result, Call call, Response response) {
                // The server's message is shown for both success and failure.
                showToast(result.getMsg());
                if (!Utils.isState(result.getResultCode())) {
                    return;
                }
                User user = SessionCache.get().getUser();
                // roomId must be numeric text for parseInt. The updated user is written back to
                // SessionCache before the screen closes.
                user.setRoomId(Integer.parseInt(roomId));
                SessionCache.get().setUser(user);
                finish();
            }

            @Override
            public void onAfter(ResultString resultString, Exception e) {
                hideProgressDialog();
            }
        });
    }
}
