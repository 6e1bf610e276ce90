/*
 * Shows remote-control keys for an infrared background-music device and sends the matching
 * infrared code when a key is tapped. On bind it reads the ControlDevice from the arguments, finds
 * the views, wires the clicks and then asks which keys have been learned. It asks over the local
 * network through AreaNetClient when currentNetMode is 1, and otherwise over HTTP unless
 * MachineUtil reports an old machine. A successful answer fills the inherited mLearnedKeyList and
 * calls refreshAllKeyStatus, which styles each learned key. A failed query shows the error and
 * closes the page.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.utils.LogUtil;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartKey;
import com.brirolor.smarthome.enums.InfraredKey;
import com.brirolor.smarthome.page.devicecontrol.ControlInfraredBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 背景音乐控制页面
 */
public class InfraredBgMusicControlFragment extends ControlInfraredBaseFragment implements View.OnClickListener {
    /**
     * Assigned in initViews. setToolBar dereferences it, so initViews must have run before
     * setToolBar is called.
     */
    private CustomToolBar toolBal;
    /**
     * These are the key views that changeBtnStatus styles as learned or unlearned. The nine
     * playback and volume keys get round outlines and the rest get rectangles. btn_back is bound
     * to R.id.btn_backkey.
     */
    private TextView btn_out,btn_track,btn_pause, btn_play, btn_stop,btn_lastOne,btn_nextOne,btn_fastReverse,btn_fastForward,btn_A,btn_B,btn_C,btn_D,btn_volAdd,btn_volReduce,btn_back;
    /**
     * Created in the constructor so it already exists when initListeners attaches it to every key
     * view.
     */
    private KeyOnclickListener myOnclickListener;

    /**
     * Stores the device under "remote", the same key that onBindView reads back, so the two
     * strings must stay equal.
     */
    public static InfraredBgMusicControlFragment newInstance(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        args.putSerializable("remote", controlDevice);
        InfraredBgMusicControlFragment fragment = new InfraredBgMusicControlFragment();
        fragment.setArguments(args);
        return fragment;
    }
    public InfraredBgMusicControlFragment(){
        this.myOnclickListener = new KeyOnclickListener();
    }
    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_bg_music;
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        setSwipeBackEnable(false);
        // controlDevice must be set before initViews, which uses its name as the title, and before
        // searchDataByWan, which sends its id and type.
        controlDevice = (ControlDevice) getArguments().getSerializable("remote");
        // The order matters because initListeners attaches listeners to fields that initViews
        // assigns, and searchData may call refreshAllKeyStatus on those same fields.
        initViews();
        initListeners();
        searchData();
    }

    private void initViews() {
        toolBal = (CustomToolBar) findView(R.id.toolBal);
        btn_out = (TextView) findView(R.id.btn_out);
        btn_track = (TextView) findView(R.id.btn_track);
        btn_pause = (TextView) findView(R.id.btn_pause);

        btn_play = (TextView) findView(R.id.btn_play);
        btn_stop = (TextView) findView(R.id.btn_stop);
        btn_back = (TextView) findView(R.id.btn_backkey);

        btn_lastOne = (TextView) findView(R.id.btn_lastOne);
        btn_nextOne = (TextView) findView(R.id.btn_nextOne);
        btn_fastReverse = (TextView) findView(R.id.btn_fastReverse);
        btn_fastForward = (TextView) findView(R.id.btn_fastForward);

        btn_A = (TextView) findView(R.id.btn_A);
        btn_B = (TextView) findView(R.id.btn_B);
        btn_C = (TextView) findView(R.id.btn_C);
        btn_D = (TextView) findView(R.id.btn_D);
        btn_volAdd = (TextView) findView(R.id.btn_volAdd);
        btn_volReduce = (TextView) findView(R.id.btn_volReduce);

        // Only the title text is shown; the right button and the title icon are hidden.
        toolBal.setTitle(controlDevice.getName());
        toolBal.getRightBtn().setVisibility(View.GONE);
        toolBal.getTitleIcon().setVisibility(View.GONE);
    }

    private void initListeners() {
        // The back arrow goes to this fragment's own onClick, which pops the page. It does not go
        // to the key listener.
        toolBal.getLeftBtn().setOnClickListener(this);

        // Power, mute, OK and the four direction areas are looked up here only.
        // refreshAllKeyStatus never restyles them, so they keep their layout look whatever has
        // been learned.
        findView(R.id.imv_off).setOnClickListener(myOnclickListener);
        findView(R.id.imv_mute).setOnClickListener(myOnclickListener);
        findView(R.id.imv_ok).setOnClickListener(myOnclickListener);

        findView(R.id.vg_up).setOnClickListener(myOnclickListener);
        findView(R.id.vg_down).setOnClickListener(myOnclickListener);
        findView(R.id.vg_left).setOnClickListener(myOnclickListener);
        findView(R.id.vg_right).setOnClickListener(myOnclickListener);

        btn_out.setOnClickListener(myOnclickListener);
        btn_track.setOnClickListener(myOnclickListener);
        btn_pause.setOnClickListener(myOnclickListener);
        btn_play.setOnClickListener(myOnclickListener);
        btn_stop.setOnClickListener(myOnclickListener);

        btn_lastOne.setOnClickListener(myOnclickListener);
        btn_nextOne.setOnClickListener(myOnclickListener);
        btn_fastReverse.setOnClickListener(myOnclickListener);
        btn_fastForward.setOnClickListener(myOnclickListener);

        btn_back.setOnClickListener(myOnclickListener);
        btn_A.setOnClickListener(myOnclickListener);
        btn_B.setOnClickListener(myOnclickListener);
        btn_C.setOnClickListener(myOnclickListener);
        btn_D.setOnClickListener(myOnclickListener);

        btn_volAdd.setOnClickListener(myOnclickListener);
        btn_volReduce.setOnClickListener(myOnclickListener);
    }

    /**
     * If checkControllingMachine returns false, no query starts here, so key clicks keep getting
     * the wait message while mLearnedKeyList is null.
     */
    private void searchData() {
        if (checkControllingMachine()) {
            Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
            // 1: LAN mode
            if (SmartHomeAreaUtil.currentNetMode == 1) {
                searchDataByArea();
            } else {
                // Old machines are queried only over the LAN. Outside LAN mode they get a hint to
                // connect to the LAN and no request is made.
                if (MachineUtil.isOldMachine(equipment)) {
                    showShort("请连接局域网");
                } else {
                    searchDataByWan();
                }
            }
        }
    }

    //查询已学习按键: 局域网
    private void searchDataByArea(){
        // The loading dialog opened here is closed either by onSuccess or by searchFail.
        LoadingUtil.showLoadingDialog(getContext(), false);
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // The lookup is addressed by the controlling machine's LAN IP, device number and device
        // password.
        AreaNetClient.searchLearnedKey(equipment.getAreaIP(), equipment.getDevice_num(), equipment.getDevice_pwd(), new SearchLearnedKeyCallBack() {
            @Override
            public void onSuccess(List<Integer> list) {
                // When isAlive() is false, the result is dropped so no views are touched.
                if (isAlive()) {
                    // The LAN answer is already a list of learned key codes and is stored as it
                    // is.
                    mLearnedKeyList = list;
                    refreshAllKeyStatus();
                    LoadingUtil.stopLoadingDialog();
                }
            }

            @Override
            public void onFail(int errorcode, String errormsg) {
                // The numeric error code is turned into a message by getErrMsg. searchFail then
                // closes the page.
                searchFail(SmartHomeAreaUtil.getErrMsg(errorcode));
            }
        });
    }

    //查询已学习按键: 广域网
    private void searchDataByWan(){
        Equipment equipment = ControllingMachineHolder.getInstance().getEquipment();
        // Posts the session account, the machine's device number, and the device's id and type.
        // The builder's loading option handles the dialog for this path.
        RestClient.builder()
                .exitPageAutoCancel(this)
                .loading(getContext(), false)
                .url("/api/app/ctrl/GetInfDvdKeys")
                .param("account", SessionCache.get().getAccount())
                .param("devId", equipment.getDevice_num())
                .param("opid", controlDevice.getId())
                .param("type", controlDevice.getType())
                .callback(new ResultListCallBack<SmartKey>(SmartKey.class) {
                    @Override
                    public void onSuccess(List<SmartKey> entityList) {
                        // A null or empty answer only shows a failure toast. mLearnedKeyList is
                        // left as it was and the page stays open, unlike onFail, which closes it.
                        if (!ObjectUtils.isEmpty(entityList)) {
                            // The list is rebuilt from scratch with only the codes of entries
                            // marked learned. For example, entries {key 5 learned, key 6 not}
                            // become [5].
                            mLearnedKeyList = new ArrayList<>();
                            for (SmartKey smartKey : entityList) {
                                if (smartKey.isLearned()) {
                                    mLearnedKeyList.add(smartKey.getKey());
                                }
                            }
                            LogUtil.d(TAG, "searchDataByWan onSuccess: " + mLearnedKeyList);
                            refreshAllKeyStatus();
                        } else {
                            showShort("获取数据失败");
                        }
                    }

                    @Override
                    public void onFail(String errCode, String errMsg) {
                        searchFail(errMsg);
                    }
                })
                .build()
                .post();
    }

    /**
     * All sixteen keys are set to grey first so that a key missing from the new list does not stay
     * highlighted. Then only the codes in the list are lit. With [DVD_PLAY's code], only btn_play
     * ends up themed. Codes that match no branch are ignored, and duplicates just apply the same
     * style again.
     */
    private void refreshAllKeyStatus(){
        changeBtnStatus(btn_out,false);
        changeBtnStatus(btn_track,false);
        changeBtnStatus(btn_pause, false);
        changeBtnStatus(btn_play,false);
        changeBtnStatus(btn_stop,false);
        changeBtnStatus(btn_lastOne,false);
        changeBtnStatus(btn_nextOne,false);
        changeBtnStatus(btn_fastReverse,false);
        changeBtnStatus(btn_fastForward,false);
        changeBtnStatus(btn_volAdd,false);
        changeBtnStatus(btn_volReduce,false);
        changeBtnStatus(btn_back, false);
        changeBtnStatus(btn_A, false);
        changeBtnStatus(btn_B,false);
        changeBtnStatus(btn_C,false);
        changeBtnStatus(btn_D,false);

        // A null or empty list leaves every key grey.
        if(!ObjectUtils.isEmpty(mLearnedKeyList)){
            for(Integer key : mLearnedKeyList){
                if(key.intValue() == InfraredKey.DVD_VOL_ADD.getKey()){
                    changeBtnStatus(btn_volAdd, true);
                }else if(key.intValue() == InfraredKey.DVD_VOL_SUBTRACT.getKey()){
                    changeBtnStatus(btn_volReduce, true);
                }else if(key.intValue() == InfraredKey.DVD_BACK.getKey()){
                    changeBtnStatus(btn_back,true);
                }else if(key.intValue() == InfraredKey.DVD_A.getKey()){
                    changeBtnStatus(btn_A,true);
                }else if(key.intValue() == InfraredKey.DVD_B.getKey()){
                    changeBtnStatus(btn_B,true);
                }else if(key.intValue() == InfraredKey.DVD_C.getKey()){
                    changeBtnStatus(btn_C,true);
                }else if(key.intValue() == InfraredKey.DVD_D.getKey()){
                    changeBtnStatus(btn_D,true);
                }else if(key.intValue() == InfraredKey.DVD_WAREHOUSE.getKey()){
                    changeBtnStatus(btn_out,true);
                }else if(key.intValue() == InfraredKey.DVD_CHANNEL.getKey()){
                    changeBtnStatus(btn_track,true);
                }else if(key.intValue() == InfraredKey.DVD_PAUSE.getKey()){
                    changeBtnStatus(btn_pause,true);
                }else if(key.intValue() == InfraredKey.DVD_PLAY.getKey()){
                    changeBtnStatus(btn_play,true);
                }else if(key.intValue() == InfraredKey.DVD_STOP.getKey()){
                    changeBtnStatus(btn_stop,true);
                }else if(key.intValue() == InfraredKey.DVD_PREVIOUS_SONG.getKey()){
                    changeBtnStatus(btn_lastOne,true);
                }else if(key.intValue() == InfraredKey.DVD_NEXT_SONG.getKey()){
                    changeBtnStatus(btn_nextOne,true);
                }else if(key.intValue() == InfraredKey.DVD_FAST_FORWARD.getKey()){
                    changeBtnStatus(btn_fastForward,true);
                }else if(key.intValue() == InfraredKey.DVD_REWIND.getKey()){
                    changeBtnStatus(btn_fastReverse,true);
                }
            }
        }
    }

    /**
     * A learned key gets theme-colour text and a theme outline, and an unlearned one gets
     * textColor_no_learn and a grey outline. The outline shape is picked by reference identity:
     * the nine playback and volume views get a circle, and out, track, back and A–D get a
     * rectangle.
     */
    private void changeBtnStatus(TextView textView, boolean active){
        if(active){
            textView.setTextColor(getResources().getColor(R.color.theme_color));
            // This nine-view test is repeated in the else branch, so a change to the set of round
            // keys has to be made in both places.
            if(textView == btn_stop || textView == btn_play || textView == btn_pause || textView == btn_lastOne ||textView == btn_nextOne ||textView == btn_fastReverse ||textView == btn_fastForward ||textView == btn_volAdd ||textView == btn_volReduce ){
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_themecolor));
            }else{
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_themecolor_line));
            }
        }else{
            textView.setTextColor(getResources().getColor(R.color.textColor_no_learn));
            if(textView == btn_stop || textView == btn_play || textView == btn_pause || textView == btn_lastOne ||textView == btn_nextOne ||textView == btn_fastReverse ||textView == btn_fastForward ||textView == btn_volAdd ||textView == btn_volReduce ){
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_circle_line_gray));
            }else{
                textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_corner_rectangle_gray_line));
            }
        }
    }

    /**
     * Shared by both query paths. While the page is alive it stops the loading dialog, shows the
     * message and pops the page.
     */
    private void searchFail(String errMsg) {
        if (isAlive()) {
            LoadingUtil.stopLoadingDialog();
            showShort(errMsg);
            pop();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar's left button is registered with this listener, so any other id is
        // ignored.
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    /**
     * Turns a tap on any key view into a call to controlInfrared with the InfraredKey code for
     * that view's id.
     */
    private class KeyOnclickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // null means no query has succeeded yet. An empty but non-null list lets clicks
            // through.
            if(mLearnedKeyList == null){
                showShort("请稍后，查询按键中");
            }else{
                // Sending does not check mLearnedKeyList, so a key styled grey still sends its
                // code. Ids with no branch below do nothing.
                int id = v.getId();
                if (id == R.id.imv_off) {
                    controlInfrared(InfraredKey.DVD_ON_OFF.getKey());
                } else if (id == R.id.imv_mute) {
                    controlInfrared(InfraredKey.DVD_MUTE.getKey());
                } else if (id == R.id.imv_ok) {
                    controlInfrared(InfraredKey.DVD_CONFIRM.getKey());
                } else if (id == R.id.vg_up) {
                    controlInfrared(InfraredKey.DVD_UP.getKey());
                } else if (id == R.id.vg_down) {
                    controlInfrared(InfraredKey.DVD_DOWM.getKey());
                } else if (id == R.id.vg_left) {
                    controlInfrared(InfraredKey.DVD_LEFT.getKey());
                } else if (id == R.id.vg_right) {
                    controlInfrared(InfraredKey.DVD_RIGHT.getKey());
                } else if (id == R.id.btn_volAdd) {
                    controlInfrared(InfraredKey.DVD_VOL_ADD.getKey());
                } else if (id == R.id.btn_volReduce) {
                    controlInfrared(InfraredKey.DVD_VOL_SUBTRACT.getKey());
                } else if (id == R.id.btn_backkey) {
                    controlInfrared(InfraredKey.DVD_BACK.getKey());
                } else if (id == R.id.btn_A) {
                    controlInfrared(InfraredKey.DVD_A.getKey());
                } else if (id == R.id.btn_B) {
                    controlInfrared(InfraredKey.DVD_B.getKey());
                } else if (id == R.id.btn_C) {
                    controlInfrared(InfraredKey.DVD_C.getKey());
                } else if (id == R.id.btn_D) {
                    controlInfrared(InfraredKey.DVD_D.getKey());
                } else if (id == R.id.btn_out) {
                    controlInfrared(InfraredKey.DVD_WAREHOUSE.getKey());
                } else if (id == R.id.btn_track) {
                    controlInfrared(InfraredKey.DVD_CHANNEL.getKey());
                } else if (id == R.id.btn_pause) {
                    controlInfrared(InfraredKey.DVD_PAUSE.getKey());
                } else if (id == R.id.btn_play) {
                    controlInfrared(InfraredKey.DVD_PLAY.getKey());
                } else if (id == R.id.btn_stop) {
                    controlInfrared(InfraredKey.DVD_STOP.getKey());
                } else if (id == R.id.btn_lastOne) {
                    controlInfrared(InfraredKey.DVD_PREVIOUS_SONG.getKey());
                } else if (id == R.id.btn_nextOne) {
                    controlInfrared(InfraredKey.DVD_NEXT_SONG.getKey());
                } else if (id == R.id.btn_fastReverse) {
                    controlInfrared(InfraredKey.DVD_REWIND.getKey());
                } else if (id == R.id.btn_fastForward) {
                    controlInfrared(InfraredKey.DVD_FAST_FORWARD.getKey());
                }
            }
        }

    }
}
