/*
 * Home screen tab with shortcuts to access control, three H5 pages and smart-home settings, plus a
 * two-page pager of gateway devices and infrared gateways that a radio group switches between.
 * initView wires the click listeners and maps the radio group onto the pager. initData then builds
 * the pages through initViewPager, and its final check of the gateway button moves the pager to
 * page 0. getEquipment fetches the host device list into mEquipments and rebuilds the pager
 * afterwards, and the list reaches SmartMachineFragment only through the Bundle set when a page is
 * built.
 */
package com.welmelor.app.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.welmelor.app.R;
import com.welmelor.app.activity.AccessMainActivity;
import com.welmelor.app.activity.BindRoomActivity;
import com.welmelor.app.activity.uhome.UHomeAccessControlActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.IndexViewPager;
import com.welmelor.common.base.BaseFragment;
import com.welmelor.common.entity.Equipment;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.util.H5Utils;
import com.welmelor.common.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 家庭
 */
public class FamilyFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager vp;
    private TextView tv_family_temp;
    private LinearLayout ll_family_temp;
    private RadioGroup rg_family;

    private ArrayList<Fragment> fragmentList = new ArrayList<>();

    /**
     * Handed to SmartMachineFragment through its Bundle when initViewPager runs. getEquipment
     * assigns a new list to this field, so only pages built after that see the new data.
     */
    private List<Equipment> mEquipments = new ArrayList<>();//红外设备列表
    private String temperature;
    private String cityName;

    public static FamilyFragment newInstance() {
        return new FamilyFragment();
    }

    @Override
    protected void initView(View view) {

        view.findViewById(R.id.tv_family_lock).setOnClickListener(this);
        view.findViewById(R.id.tv_family_master).setOnClickListener(this);
        view.findViewById(R.id.tv_family_car).setOnClickListener(this);
        view.findViewById(R.id.tv_family_property).setOnClickListener(this);
        view.findViewById(R.id.iv_family_setting).setOnClickListener(this);

        // The layout holds an IndexViewPager, and only ViewPager methods are used on it here.
        vp = (IndexViewPager) view.findViewById(R.id.ivp_family);

        tv_family_temp = (TextView) view.findViewById(R.id.tv_family_temp);
        ll_family_temp = (LinearLayout) view.findViewById(R.id.ll_family_temp);

        rg_family = (RadioGroup) view.findViewById(R.id.rg_family);
        // Maps the two radio buttons to pages 0 and 1 with no scroll animation, and any other id
        // is ignored. The indices must match the order pages are added in initViewPager.
        rg_family.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_family_gateway) {
                    vp.setCurrentItem(0, false);
                } else if (checkedId == R.id.rb_family_infrared) {
                    vp.setCurrentItem(1, false);
                }
            }
        });
    }

    @Override
    protected void initData() {

        initViewPager();
    }

    /**
     * Each call appends the gateway and infrared pages to fragmentList and sets a fresh adapter.
     * The child fragment manager is used because these pages are nested inside this fragment.
     */
    public void initViewPager() {

        // The Serializable cast holds as long as mEquipments is a serializable list at runtime.
        // The initial ArrayList is.
        Fragment mFragment = new SmartMachineFragment();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("equipments", (Serializable) mEquipments);
        mFragment.setArguments(mBundle);
        fragmentList.add(mFragment);
        fragmentList.add(new InfraredGatewayFragment());

        // getItem hands back the stored instances. After one call of initViewPager getCount is 2,
        // and after a second it is 4, because earlier pages stay in fragmentList.
        vp.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public int getCount() {
                return fragmentList.size();
            }
        });

        // Checking the gateway button fires the listener above, which selects page 0. RadioGroup
        // skips the callback when that button is already checked.
        rg_family.check(R.id.rb_family_gateway);
    }

    private void getEquipment() {
        OkHttpRequest.getHostDeviceList(this, new JsonCallback<ResultList<Equipment>>() {
            @Override
            public void onSuccess(ResultList<Equipment> result, Call call, Response response) {
                if (Utils.isState(result.getResultCode())) {
                    // A missing or empty data list keeps the previous devices.
                    if (ObjectUtils.isEmpty(result.getData())) return;
                    mEquipments = result.getData();
                }
            }

            @Override
            public void onAfter(ResultList<Equipment> result, Exception e) {
                // Rebuilds the pager with whatever mEquipments holds at this point.
                initViewPager();
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Order matters here. A UHome token opens its access screen even if the room is not
        // audited, an audited user gets the standard screen, and anyone else sees a toast and is
        // sent to bind a room.
        if (id == R.id.tv_family_lock) {  //门禁
            if (SessionCache.get().getUHomeToken() != null) {
                ActivityUtils.startActivity(UHomeAccessControlActivity.class);
            } else if (SessionCache.get().isAudited()) {
                ActivityUtils.startActivity(AccessMainActivity.class);
            } else {
                showToast(R.string.bind_room_pending_review);
                ActivityUtils.startActivity(BindRoomActivity.class);
            }
        } else if (id == R.id.tv_family_master) {
            H5Utils.toH5Activity("https://h5.community.example/view/product/product.html?plid=125");
        } else if (id == R.id.tv_family_car) {    //车辆管理
            H5Utils.toH5Activity("https://h5.community.example/view/car/index.html");
        } else if (id == R.id.tv_family_property) { //物业费
            H5Utils.toH5Activity("https://h5.community.example/view/property/propertycosts.html");
        } else if (id == R.id.iv_family_setting) {  //智能管理
            ActivityUtils.startActivity(SmartHomeActivity.class);
        }
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_family;
    }
}
