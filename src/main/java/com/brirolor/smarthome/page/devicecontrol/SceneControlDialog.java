/*
 * Shows the scene names in a list dialog and reports the chosen row back. The names go into an
 * ArrayAdapter in the same order as the scene list, so a clicked position is also that scene's
 * index; it is passed to ISceneControl.controlScene and the dialog is then cancelled.
 */
package com.brirolor.smarthome.page.devicecontrol;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.ControlScene;
import com.brirolor.smarthome.ui.CommonDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 控制情景dialog
 */
public class SceneControlDialog extends CommonDialog {
    /**
     * Read in initAdapter, which runs from initViews, so a null list would throw there.
     */
    private final List<ControlScene> SCENE_LIST;
    private final ISceneControl SCENE_CONTROL;
    private ListView lv_select;

    public SceneControlDialog(Context context, ISceneControl sceneControl, List<ControlScene> scenes) {
        super(context);
        SCENE_LIST = scenes;
        SCENE_CONTROL = sceneControl;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_select_listview;
    }

    @Override
    protected void initViews(View rootView) {
        lv_select = (ListView) rootView.findViewById(R.id.lv_select);
        initAdapter();
    }

    private void initAdapter() {
        List<String> list = new ArrayList<>();
        for (final ControlScene scene : SCENE_LIST) list.add(scene.getName());
        ArrayAdapter<String> adapter = new ArrayAdapter<>(CONTEXT, R.layout.item_select_tv, R.id.tv, list);
        lv_select.setAdapter(adapter);
    }

    @Override
    protected void initListeners(View rootView) {
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SCENE_CONTROL.controlScene(position);
                cancel();
            }
        });
    }

    @Override
    protected String setTitle() {
        return "请选择情景";
    }
}
