/*
 * Shows the user's equipment by merging infrared devices kept locally by DataManager with the host
 * device list fetched over HTTP, and displays the result in a ListView through DevManageAdapter.
 * getEquipment is the single reload path: initData calls it once, and pull-to-refresh and
 * SmartEvent refresh events call it again. Tapping a row opens an editing screen chosen by the
 * device's dtid. The header buttons close the screen or open the add-device guide, and the bottom
 * button opens the infrared search screen.
 */
package com.welmelor.app.smarthome.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ObjectUtils;
import com.google.gson.reflect.TypeToken;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.SmartEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.smarthome.adapter.DevManageAdapter;
import com.welmelor.app.smarthome.until.RefreshableView;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设备管理
 *
 */
public class EqManageActivity extends BaseActivity {
  private EqManageActivity instance = this;
  private RelativeLayout left_rl, right_rl;
  private RefreshableView refreshableView;
  private ListView listEquipment;
  private Button btnOnline;

  private List<Equipment> mEquipments;
  private DevManageAdapter mDevManageAdapter;

  @Override
  protected int getLayoutId() {
    return R.layout.device_management;
  }

  @Override
  protected boolean useEventBus() {
    // Opting into EventBus is what lets deviceEvent receive SmartEvent refreshes.
    return true;
  }

  @Override
  public void initView() {
    left_rl = (RelativeLayout) findViewById(R.id.left_rl);
    right_rl = (RelativeLayout) findViewById(R.id.right_rl);
    refreshableView = (RefreshableView) findViewById(R.id.refreshable_view);
    listEquipment = (ListView) findViewById(R.id.listEquipment);
    btnOnline = (Button) findViewById(R.id.btnOnline);

    setListener();
  }

  public void setListener() {
    left_rl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    right_rl.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(EqAddGuideActivity.class);
      }
    });

    // The listener triggers the same getEquipment reload as the first load; the trailing 0 is
    // passed to RefreshableView unchanged.
    refreshableView.setOnRefreshListener(new RefreshableView.PullToRefreshListener() {
      @Override
      public void onRefresh() {
        // The reload is posted to the UI thread so that showing the progress dialog and updating
        // the adapter happen there.
        runOnUiThread(new Runnable() {
          @Override
          public void run() {
            getEquipment();
          }
        });
      }
    }, 0);

    listEquipment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Equipment equipment = mEquipments.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("equipment", equipment);
        // Items with dtid 4 open InfraredModifyActivity and all others open EqAddModifyActivity;
        // in both cases the tapped Equipment is sent under the key "equipment".
        if (equipment.getDtid() == 4) {
          startActivity(InfraredModifyActivity.class, bundle);
        } else {
          startActivity(EqAddModifyActivity.class, bundle);
        }
      }
    });

    btnOnline.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        startActivity(InfraredSearchActivity.class);
      }
    });
  }

  @Override
  public void initData() {
    mEquipments = new ArrayList<Equipment>();
    // This must run after initView, because listEquipment is looked up there.
    mDevManageAdapter = new DevManageAdapter(instance, mEquipments);
    listEquipment.setAdapter(mDevManageAdapter);

    getEquipment();
  }

  private void getEquipment() {
    // A new list is built on every call, so repeated refreshes replace the rows rather than adding
    // duplicates. Infrared entries go in first, and server entries are appended after them.
    final List<Equipment> tempList = new ArrayList<>();
    String irStr = DataManager.getEquipmentInfrared();
    // Stored infrared JSON is parsed only when the string is non-empty, and an empty parse result
    // adds nothing.
    if (!TextUtils.isEmpty(irStr)) {
      List<Equipment> irList = JsonConvert.fromJson(irStr, new TypeToken<List<Equipment>>() {
      }.getType());
      if (!ObjectUtils.isEmpty(irList)) {
        tempList.addAll(irList);
      }
    }

    OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {

      @Override
      public void onBefore(BaseRequest request) {
        showProgressDialog();
      }

      @Override
      public void onSuccess(ResultList<Equipment> response, Call call, okhttp3.Response response1) {
        // With a good result code, host devices are appended to the infrared ones. With no host
        // devices, only the infrared ones are shown, and if both are empty the list is still
        // cleared and a no-equipment toast appears. With a bad code, infrared devices are shown if
        // there are any; otherwise only the server message is toasted and the adapter is left as
        // it was.
        if (Utils.isState(response.getResultCode())) {
          if (!ObjectUtils.isEmpty(response.getData())) {
            tempList.addAll(response.getData());
            mDevManageAdapter.setItem(tempList);
          } else {
            if (!ObjectUtils.isEmpty(tempList)) {
              mDevManageAdapter.setItem(tempList);
            } else {
              mDevManageAdapter.setItem(tempList);
              showToast(R.string.no_equipment);
            }
          }
        } else {
          if (!ObjectUtils.isEmpty(tempList)) {
            mDevManageAdapter.setItem(tempList);
          } else {
            showToast(response.getMsg());
          }
        }
      }

      @Override
      public void onError(Call call, okhttp3.Response response, Exception e) {
        // On a network error the infrared list is still shown; JsonCallback's default error
        // handling runs only when there is nothing local to show.
        if (!ObjectUtils.isEmpty(tempList)) {
          mDevManageAdapter.setItem(tempList);
        } else {
          super.onError(call, response, e);
        }
      }

      @Override
      public void onAfter(ResultList<Equipment> response, Exception e) {
        // Ends both the pull-to-refresh state and the dialog opened in onBefore, whichever branch
        // ran.
        refreshableView.finishRefreshing();
        hideProgressDialog();
      }
    });

  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void deviceEvent(SmartEvent event) {
    // Either host or infrared device changes reload the whole merged list.
    if (SmartEvent.REFRESH_HOST_DEVICE == event.action || SmartEvent.REFRESH_INFRARED_DEVICE == event.action) {
      //刷新页面
      getEquipment();
    }
  }
}
