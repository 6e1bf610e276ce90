/*
 * Shows a remote's keys in a grid and sends a tapped key through controlInfrared only when it is
 * among the learned keys. onBindView reads the ControlDevice from the arguments built by args and
 * draws the grid from allKeys right away. searchData then fetches the learned keys, from the host
 * in LAN mode or from keysUrl in the cloud, and showKeys redraws. shownKeys is the list the grid
 * renders, and mLearnedKeyList decides each key's colour and whether a tap sends it.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.infrared;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.ui.avloading.AVLoadingUtil;
import com.brirolor.global.resultcallback.ResultListCallBack;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.SmartKey;
import com.brirolor.smarthome.enums.keyandname.IKeyAndName;
import com.brirolor.smarthome.page.devicecontrol.ControlInfraredBaseFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineUtil;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.SessionCache;

import java.util.ArrayList;
import java.util.List;

/**
 * A remote shown as a grid of keys: learned keys in the theme colour, the others grey. The learned
 * keys come from the host on the LAN or from the cloud (keysUrl); a tap sends the key.
 */
public abstract class InfraredKeysControlFragment extends ControlInfraredBaseFragment implements View.OnClickListener {

    private CustomToolBar toolBal;
    /**
     * The grid adapter is built over this list object, so showKeys refills it in place rather than
     * replacing it.
     */
    private final List<Integer> shownKeys = new ArrayList<>();
    private KeyAdapter adapter;

    /**
     * The remote's keys, or null to show the learned ones.
     */
    protected abstract List<Integer> allKeys();

    /**
     * Text for a key's grid cell; it is called each time a cell is bound.
     */
    protected abstract String keyName(int key);

    /**
     * Cloud path of the remote's key list.
     */
    protected abstract String keysUrl();

    /**
     * The codes of a remote's keys, in order.
     */
    protected static List<Integer> keysOf(IKeyAndName[] keys) {
        // Codes keep the array's order; for example, entries with codes 5 and 9 give [5, 9].
        List<Integer> codes = new ArrayList<>();
        for (IKeyAndName k : keys) codes.add(k.getKey());
        return codes;
    }

    /**
     * The name of the key with this code, or the code itself.
     */
    protected static String nameOf(IKeyAndName[] keys, int key) {
        // The first match wins, so if two entries share a code the earlier name is used. With no
        // match the code itself is returned, so 99 gives "99".
        for (IKeyAndName k : keys) {
            if (k.getKey() == key) return k.getName();
        }
        return String.valueOf(key);
    }

    protected static Bundle args(ControlDevice controlDevice) {
        Bundle args = new Bundle();
        // The key "controlDevice" must match the one onBindView reads back.
        args.putSerializable("controlDevice", controlDevice);
        return args;
    }

    @Override
    protected Object setLayout() {
        return R.layout.fragment_infrared_keys;
    }

    @Override
    protected Toolbar setToolBar() {
        return toolBal.getToolBar();
    }

    @Override
    protected void onBindView(Bundle savedInstanceState, View rootView) {
        setSwipeBackEnable(false);
        controlDevice = (ControlDevice) getArguments().getSerializable("controlDevice");
        toolBal = findView(R.id.toolBal);
        toolBal.setTitle(controlDevice.getName());
        toolBal.getLeftBtn().setOnClickListener(this);
        GridView gv_keys = findView(R.id.gv_keys);
        adapter = new KeyAdapter(getContext());
        gv_keys.setAdapter(adapter);
        // Draws the key set before the query runs; mLearnedKeyList is still null then, so every
        // key is grey, and a remote that shows only learned keys starts empty.
        showKeys();
        searchData();
    }

    private void searchData() {
        if (!checkControllingMachine()) return;
        Equipment machine = ControllingMachineHolder.getInstance().getEquipment();
        if (SmartHomeAreaUtil.currentNetMode == SmartHomeAreaUtil.NET_MODE_AREA) {
            AVLoadingUtil.showLoading(getContext(), false);
            AreaNetClient.searchLearnedKey(machine.getAreaIP(), machine.getDevice_num(), machine.getDevice_pwd(), new SearchLearnedKeyCallBack() {
                @Override
                public void onSuccess(List<Integer> keys) {
                    AVLoadingUtil.stopLoading();
                    if (isAlive()) {
                        mLearnedKeyList = keys;
                        showKeys();
                    }
                }

                @Override
                public void onFail(int errorCode, String errorMsg) {
                    AVLoadingUtil.stopLoading();
                    if (isAlive()) {
                        showShort(SmartHomeAreaUtil.getErrMsg(errorCode));
                        // A failed query closes the page, since no key can be sent without the
                        // learned list.
                        pop();
                    }
                }
            });
        } else if (MachineUtil.isOldMachine(machine)) {
            // Here mLearnedKeyList stays null, so every later tap only shows the waiting toast.
            showShort("请连接局域网");
        } else {
            RestClient.builder()
                    .exitPageAutoCancel(this)
                    .loading(getContext(), false)
                    .url(keysUrl())
                    .param("account", SessionCache.get().getAccount())
                    .param("devId", machine.getDevice_num())
                    .param("opid", controlDevice.getId())
                    .param("type", controlDevice.getType())
                    .callback(new ResultListCallBack<SmartKey>(SmartKey.class) {
                        @Override
                        public void onSuccess(List<SmartKey> keys) {
                            // Only keys flagged as learned are kept. A null reply gives an empty
                            // list, not null, so taps then report the key as not learned instead
                            // of waiting.
                            List<Integer> learned = new ArrayList<>();
                            if (keys != null) {
                                for (SmartKey key : keys) {
                                    if (key.isLearned()) learned.add(key.getKey());
                                }
                            }
                            mLearnedKeyList = learned;
                            showKeys();
                        }

                        @Override
                        public void onFail(String code, String msg) {
                            showShort(msg);
                            pop();
                        }
                    })
                    .build()
                    .post();
        }
    }

    private void showKeys() {
        // Cleared first, so repeated calls do not append a second copy of the keys.
        shownKeys.clear();
        List<Integer> all = allKeys();
        // A fixed key set takes precedence over the learned list; with neither, the grid is empty.
        if (all != null) {
            shownKeys.addAll(all);
        } else if (mLearnedKeyList != null) {
            shownKeys.addAll(mLearnedKeyList);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == toolBal.getLeftBtn().getId()) {
            pop();
        }
    }

    private class KeyAdapter extends ArrayAdapter<Integer> {
        KeyAdapter(Context context) {
            super(context, R.layout.item_select_tv, R.id.tv, shownKeys);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            // Read per bind, and each getView sets a fresh listener, so a reused cell sends the
            // key it now shows.
            final int key = shownKeys.get(position);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(keyName(key));
            // While mLearnedKeyList is null, every key is drawn as not learned.
            boolean learned = mLearnedKeyList != null && mLearnedKeyList.contains(key);
            tv.setTextColor(getResources().getColor(learned ? R.color.theme_color : R.color.textColor_no_learn));
            tv.setBackgroundResource(learned ? R.drawable.shape_corner_rectangle_themecolor_line : R.drawable.shape_corner_rectangle_gray_line);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three cases: the learned list has not arrived, the key is not learned, or
                    // the key is sent.
                    if (mLearnedKeyList == null) {
                        showShort("请稍后，查询按键中");
                    } else if (!mLearnedKeyList.contains(key)) {
                        showShort("该按键未学习");
                    } else {
                        controlInfrared(key);
                    }
                }
            });
            return view;
        }
    }
}
