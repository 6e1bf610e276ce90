/*
 * Lists the scenes of one smart-home host and starts a scene when its cell is tapped. initData
 * reads the host Equipment from the launch extras, titles the screen, binds the adapter to an
 * empty list and loads scenes; pull-to-refresh reloads them. A tap sends the host's device number
 * and the scene id in a start request and toasts the server's reply.
 */
package com.welmelor.app.smarthome.activity;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ObjectUtils;
import com.brirolor.smarthome.bean.ControlScene;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.ControlSceneAdapter;
import com.welmelor.app.smarthome.until.RefreshableGridView;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 场景列表
 */
public class CtrlSceneActivity extends BaseActivity {

    /**
     * The activity itself, passed to the adapter as its context.
     */
    private Context instance = this;
    private RelativeLayout left_rl;
    private TextView txtTitle;
    private RefreshableGridView refreshableGridView;
    private GridView gridControlScene;
    private ControlSceneAdapter mControlSceneAdapter;
    /**
     * The rows the adapter shows; a tap position indexes into it, so it is replaced only together
     * with setItem.
     */
    private List<ControlScene> sceneList;
    private Equipment mEquipment;

    @Override
    protected int getLayoutId() {
        return R.layout.control_scene;
    }

    @Override
    public void initView() {
        left_rl = (RelativeLayout) findViewById(R.id.left_rl);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        refreshableGridView = (RefreshableGridView) findViewById(R.id.refreshable_GridView);
        gridControlScene = (GridView) findViewById(R.id.gridControlScene);
        setListener();
    }

    public void setListener() {
        left_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        refreshableGridView.setOnRefreshListener(() -> {
            // Moves onto the UI thread before fetching, since the fetch opens a progress dialog.
            runOnUiThread(this::getControlSceneList);
        }, 0);
        gridControlScene.setOnItemClickListener((parent, view, position, id) -> {
            // The position maps directly to sceneList because the adapter was handed this same
            // list.
            ControlScene controlScene = sceneList.get(position);
            String sceneId = controlScene.getId();
            startControlScene(sceneId);
        });
    }

    @Override
    public void initData() {
        // Requires the intent extras to hold an Equipment under "equipment", as CtrlRoomActivity
        // supplies; otherwise this throws.
        mEquipment = (Equipment) this.getIntent().getExtras().getSerializable("equipment");
        // For a host named Hall, the title reads "(Hall)" followed by the localized scene label.
        txtTitle.setText("(" + mEquipment.getDevice_name() + ")" + getString(R.string.control_scene));
        sceneList = new ArrayList<>();
        mControlSceneAdapter = new ControlSceneAdapter(instance, sceneList);
        gridControlScene.setAdapter(mControlSceneAdapter);
        getControlSceneList();
    }

    private void getControlSceneList() {
        // Scenes are fetched per host, keyed by its device number.
        OkHttpRequest.getControlDeviceSceneList(this, mEquipment.getDevice_num(), new JsonCallback<ResultList<ControlScene>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showCancelProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<ControlScene> result, Call call, Response response) {
                if (Utils.isState(result.getResultCode())) {
                    List<ControlScene> data = result.getData();
                    // A null or empty list keeps the scenes already shown and only toasts that
                    // there are none.
                    if (!ObjectUtils.isEmpty(data)) {
                        sceneList = data;
                        mControlSceneAdapter.setItem(sceneList);
                    } else {
                        showToast(R.string.no_scene);
                    }
                } else {
                    // On a failing result code, the server's message is shown and the grid is left
                    // unchanged.
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<ControlScene> result, Exception e) {
                hideProgressDialog();
                // Ends the pull-to-refresh animation along with the dialog, whichever branch
                // onSuccess took.
                refreshableGridView.finishRefreshing();
            }
        });
    }

    private void startControlScene(String sceneId) {
        // Uses the plain progress dialog instead of the cancelable one used for loading, and sends
        // the host's device number with the tapped scene id.
        OkHttpRequest.startControlDeviceScene(this, mEquipment.getDevice_num(), sceneId, new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultString result, Call call, Response response) {
                // The server message is shown whatever the result code is; the scene list is not
                // reloaded afterwards.
                showToast(result.getMsg());
            }

            @Override
            public void onAfter(ResultString result, Exception e) {
                hideProgressDialog();
            }
        });
    }
}
