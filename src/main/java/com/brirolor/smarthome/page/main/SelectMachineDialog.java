/*
 * Lists the given hosts by name and reports the tapped row to ISmartHomeMain.selectedMachine, then
 * closes. The names are built in the order of the list passed in, so a row's position is the index
 * of that host in the caller's list.
 */
package com.brirolor.smarthome.page.main;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;
import com.welmelor.common.entity.Equipment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择主机: the hosts by name; a tap selects that host on the main page.
 */
public class SelectMachineDialog extends CommonDialog {

    private final ISmartHomeMain smartHomeMain;
    /**
     * Kept by reference; its order decides which index each row reports.
     */
    private final List<Equipment> machines;
    private ListView lv_select;

    public SelectMachineDialog(Context context, ISmartHomeMain smartHomeMain, List<Equipment> machines) {
        super(context);
        this.smartHomeMain = smartHomeMain;
        this.machines = machines;
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_select_listview;
    }

    @Override
    protected String setTitle() {
        return "请选择主机";
    }

    @Override
    protected void initViews(View rootView) {
        lv_select = (ListView) rootView.findViewById(R.id.lv_select);
        List<String> names = new ArrayList<>();
        // One name per host, in list order, so positions match indices of machines.
        for (Equipment machine : machines) names.add(machine.getDevice_name());
        lv_select.setAdapter(new ArrayAdapter<>(CONTEXT, R.layout.item_select_tv, R.id.tv, names));
    }

    @Override
    protected void initListeners(View rootView) {
        lv_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is passed as is; the caller resolves it against its own host list.
                smartHomeMain.selectedMachine(position);
                cancel();
            }
        });
    }
}
