/*
 * Lets the user pick a city from a server-supplied list and returns the choice to the caller as a
 * "cityName" extra with RESULT_OK. initData starts a location request that needs permission and
 * fills the located-city label, builds the RecyclerView, then fetches the cities. setCityData
 * keeps the full set in allList, while list is the copy the adapter shows. Typing in the search
 * box rebuilds list from allList through filterData. The SideBar and the scroll listener keep the
 * letter index and the first visible row in step through firstLatter, and the location client
 * stops at the first usable fix and again in onDestroy.
 */
package com.welmelor.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmelor.app.R;
import com.welmelor.app.adapter.CityAdapter;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.ui.citylist.sortlistview.SideBar;
import com.welmelor.app.utils.LocationUtils;
import com.welmelor.app.utils.MyDecoration;
import com.welmelor.common.entity.City;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.BDMapUtils;
import com.welmelor.common.util.PermissionHelper;
import com.welmelor.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

/**
 * Description: 选择城市
 */
public class CitySelectActivity extends BaseActivity {

    private SideBar mSidrbar;
    private TextView tv_location_city;
    private EditText mCityTextSearch;
    private ImageView iv_city_clean;
    private TextView mDialog;
    private RecyclerView rv;
    private CityAdapter adapter;
    /**
     * Rows the adapter shows; it is refilled from allList on every search change, so item clicks
     * index into this list, not allList.
     */
    private List<City> list = new ArrayList<>();
    /**
     * Full city set from the server after setCityData has dropped entries lacking fzm or name;
     * filtering reads it but never changes it.
     */
    private List<City> allList = new ArrayList<>();

    @Override
    public void onDestroy() {
        // Stops location so the listener can no longer write to views once the activity is gone.
        BDMapUtils.stopLocation(mLocationClient);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_city_select;
    }

    @Override
    protected void initView() {
        TitleBar tb = findViewById(R.id.title_bar);
        tb.setTitle(R.string.city_list);

        iv_city_clean = findViewById(R.id.iv_city_clean);
        tv_location_city = findViewById(R.id.tv_location_city);
        mCityTextSearch = findViewById(R.id.et_city_search);
        rv = findViewById(R.id.country_lvcountry);
        mDialog = findViewById(R.id.dialog);
        mSidrbar = findViewById(R.id.sidrbar);
    }

    /**
     * Created lazily after permission is granted; it stays null if registration throws, and then
     * no location request runs.
     */
    private LocationClient mLocationClient;

    private BDAbstractLocationListener mBDAbstractLocationListener = new BDAbstractLocationListener() {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Null fixes and server, network or criteria errors are only logged and the client
            // keeps running, so a later callback can still succeed.
            if (location == null || location.getLocType() == BDLocation.TypeServerError
                    || location.getLocType() == BDLocation.TypeNetWorkException
                    || location.getLocType() == BDLocation.TypeCriteriaException) {
                Timber.d("onReceiveLocation: 定位失败");
                return;
            }
            // One good fix is enough, so location stops before the address is read; the label
            // changes only if the address carries a non-empty city.
            BDMapUtils.stopLocation(mLocationClient);
            Address address = location.getAddress();
            if (address != null && ObjectUtils.isNotEmpty(address.city)) {
                tv_location_city.setText(address.city);
            }
        }
    };

    /**
     * 获取定位权限后执行定位逻辑
     */
    private void requestLocationPermission() {
        LocationUtils.requestLocation(mContext, new PermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onPermissionGranted() {
                Timber.d("onPermissionGranted: ");
                // Reuses an existing client on repeated grants, so the listener is registered only
                // once.
                if (mLocationClient == null) {
                    try {
                        mLocationClient = BDMapUtils.regesterAndSetLocationClient(mBDAbstractLocationListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Covers the case where registration above threw and left the client null.
                if (mLocationClient != null) {
                    BDMapUtils.startLocation(mLocationClient);
                }
            }
        }, new PermissionHelper.OnPermissionDeniedListener() {
            @Override
            public void onPermissionDenied() {
                Timber.d("onPermissionDenied: ");
                ToastUtils.showShort(R.string.refuse_location_permission);
            }
        });
    }

    @Override
    protected void initData() {
        // initList must run before getCityList, because setCityData hands its data to the adapter
        // that initList creates.
        requestLocationPermission();
        initList();
        getCityList();
    }

    /**
     * Last index letter pushed to the SideBar by scrolling; comparing against it means
     * selectLetter runs only when the first visible row's letter changes.
     */
    private String firstLatter;

    @Override
    protected void onXmlClick(View view) {
        switch (view.getId()) {
            case R.id.tv_city_cancel:
                finish();
                break;
            case R.id.iv_city_clean:
                mCityTextSearch.setText("");
                break;
            // Tapping the search field makes it focusable and shows the soft keyboard.
            case R.id.et_city_search:
                setEditTextFocus(true);
                break;
            default:
                break;
        }
    }

    /**
     * 设置搜索框是否获取焦点显示软键盘
     *
     * @param focus
     */
    private void setEditTextFocus(boolean focus) {
        mCityTextSearch.setFocusable(focus);
        mCityTextSearch.setFocusableInTouchMode(focus);
        if (focus) {
            mCityTextSearch.requestFocus();
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Without an input method service the focus change still applies, but no keyboard is shown
        // or hidden.
        if (imm == null) {
            return;
        }
        if (focus) {
            imm.showSoftInput(mCityTextSearch, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hides the keyboard using the window token of the decor view.
            imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
        }
    }

    private void initList() {
        adapter = new CityAdapter(list);
        MyDecoration decoration = new MyDecoration()
                .setColor(ContextCompat.getColor(mContext, R.color.bg_theme))
                .setDividerHeight(ConvertUtils.dp2px(1f));
        rv.addItemDecoration(decoration);
        rv.setLayoutManager(new LinearLayoutManager(mContext));
        rv.setAdapter(adapter);
        // The empty layout appears whenever list is empty, for example before the request returns
        // or when a search matches nothing.
        adapter.setEmptyView(R.layout.empty_city, rv);

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // position indexes the filtered list, so the returned name matches the tapped row
                // even while a search is active.
                intent.putExtra("cityName", list.get(position).getName());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // 设置滑动时的对应
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                if (lm instanceof LinearLayoutManager) {
                    // Maps the first visible row to its fzm; if that row's fzm is "A", the sidebar
                    // highlights A, and scrolling further within the A rows changes nothing.
                    int firstVisible = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
                    //当前的首项
                    if (ObjectUtils.isNotEmpty(list)) {
                        String fzm = list.get(firstVisible).getFzm();
                        if (!fzm.equals(firstLatter)) {
                            firstLatter = fzm;
                            Timber.d("onScrolled: " + firstLatter);
                            mSidrbar.selectLetter(firstLatter);
                        }
                    }
                }
            }
        });

        // 设置右侧触摸监听
        mSidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // -1 means no city is filed under letter s, so that touch is ignored.
                int position = adapter.getFirstPositionForSection(s);
                if (position != -1) {
                    rv.scrollToPosition(position);
                    //滑动之后定位置顶
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                    // scrollToPosition alone only brings the row into view; an offset of 0 pins it
                    // to the top of the list.
                    layoutManager.scrollToPositionWithOffset(position, 0);
                }
            }
        });

        // 根据搜索条件筛选城市
        mCityTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // With an empty query the clear button hides and the sidebar shows; with text it
                // is the other way round, since letter jumps follow the full list.
                boolean isEmpty = TextUtils.isEmpty(s);
                iv_city_clean.setVisibility(isEmpty ? View.INVISIBLE : View.VISIBLE);
                mSidrbar.setVisibility(isEmpty ? View.VISIBLE : View.INVISIBLE);
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Rebuilds list from allList on each call, so deleting characters widens the result again;
     * matching is a plain substring test on the name, and an empty string restores every city.
     */
    private void filterData(String filterStr) {
        if (TextUtils.isEmpty(filterStr)) {
            list.clear();
            list.addAll(allList);
        } else {
            // 每次都从全部城市开始筛选
            list.clear();
            list.addAll(allList);
            for (int i = 0; i < list.size(); i++) {
                if (!list.get(i).getName().contains(filterStr)) {
                    list.remove(i);
                    // Stepping back keeps the index on the element that shifted into slot i after
                    // the removal, so no city is skipped.
                    i--;
                }
            }
        }
        // Hands the rebuilt list back to the adapter so the rows refresh.
        adapter.setNewData(list);
    }

    /**
     * 设置城市列表数据
     *
     * @param cityList
     */
    private void setCityData(List<City> cityList) {
        // Removes invalid cities in place from the server list; for [A, blank, B], index 1 is
        // removed, i steps back, and B is then checked at index 1.
        for (int i = 0; i < cityList.size(); i++) {
            City city = cityList.get(i);
            if (ObjectUtils.isEmpty(city.getFzm()) || ObjectUtils.isEmpty(city.getName())) {
                cityList.remove(i);
                i--;
            }
        }
        // allList becomes the server's list object itself; list receives its elements separately,
        // so filtering list leaves allList intact.
        allList = cityList;//所有城市的列表用于filter
        list.addAll(cityList);
        adapter.setNewData(list);
    }

    /**
     * 从服务端获取城市列表
     */
    private void getCityList() {
        // The progress dialog opens in onBefore and is closed in onAfter, which also receives any
        // exception.
        OkHttpRequest.getCityList(this, new JsonCallback<ResultList<City>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<City> cityResultList, Call call, Response response) {
                // Utils.isState judges the result code; non-empty data goes to setCityData, empty
                // data gives the data-exception toast, and a failing code shows the server
                // message.
                if (Utils.isState(cityResultList.getResultCode())) {
                    List<City> cityList = cityResultList.getData();
                    if (ObjectUtils.isNotEmpty(cityList)) {
                        setCityData(cityList);
                    } else {
                        showToast(R.string.data_exception);
                    }
                } else {
                    showToast(cityResultList.getMsg());
                }
            }

            @Override
            public void onAfter(ResultList<City> cityResultList, Exception e) {
                hideProgressDialog();
            }
        });
    }
}
