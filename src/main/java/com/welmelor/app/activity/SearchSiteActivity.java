/*
 * Lets the user pick their community (site) from a server list, helped by a location fix and a
 * keyword suggestion search. initData wires the text watcher and both lists before the suggestion
 * service and the location request, because the callbacks write into the adapters and header views
 * those steps create. A location fix, or a refused permission or failed fix, leads to
 * queryCommunity, which fills the header with the current community and the list with nearby ones.
 * Typing asks the map SDK for suggestions limited to the city label, and tapping one re-queries
 * communities at its coordinates. Tapping a community calls updateUser, which on success stores
 * the choice and closes the screen. The city label is shared state: the location fix and the city
 * picker write it, and getCityName reads it for both kinds of search.
 */
package com.welmelor.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.Address;
import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.app.utils.LocationUtils;
import com.welmelor.app.utils.MyDecoration;
import com.welmelor.app.utils.WelmeLorUtils;
import com.welmelor.common.entity.CommunityInfo;
import com.welmelor.common.entity.Result;
import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.SiteInfo;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.BDMapUtils;
import com.welmelor.common.util.PermissionHelper;
import com.welmelor.common.util.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import timber.log.Timber;

public class SearchSiteActivity extends BaseActivity {

    /**
     * Request code for the city picker, checked in onActivityResult so that other results are
     * ignored.
     */
    public static final int REQUEST_CODE_SEARCH_SITE = 1001;

    private LinearLayout ll_site;
    private EditText et_site;

    private TextView tv_site_city;

    private TextView tv_site_header_name;
    private TextView tv_site_header_addresss;
    private TextView tv_site_header_distance;
    private TextView tv_site_header_location;
    private TextView tv_site_header_location_detail;

    private TextView tv_cancel;
    private ImageView iv_clean;

    private LinearLayout ll_empty;
    private RecyclerView rv_search;
    private RecyclerView rv_site;
    /**
     * City shown before a location fix or a picked city replaces it; queries read the label, not
     * this field.
     */
    private String deftultCityName = "南京市";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_site;
    }

    @Override
    protected void initView() {
        TitleBar tb = findViewById(R.id.title_bar);
        tb.setTitle(R.string.search_site);
        tv_site_city = findViewById(R.id.tv_site_city);
        tv_site_city.setText(deftultCityName);
        ll_site = findViewById(R.id.fl_site);
        iv_clean = findViewById(R.id.iv_site_clean);
        tv_cancel = findViewById(R.id.tv_site_cancel);

        rv_search = findViewById(R.id.rv_site_search);
        rv_site = findViewById(R.id.rv_site);
        et_site = findViewById(R.id.et_site_search);
        ll_empty = findViewById(R.id.ll_site_empty);
    }

    @Override
    protected void initData() {
        initEditText();
        initSearchRecyclerView();
        initSiteRecyclerView();

        initSuggestionSearch();

        requestLocationPermission();
    }

    @Override
    protected void onXmlClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_site_clean) {
            et_site.setText("");

        } else if (id == R.id.ll_location_city) {
            Timber.d("onXmlClick: city");
            // The picked city comes back as the "cityName" extra and is handled in
            // onActivityResult.
            ActivityUtils.startActivityForResult(this, CitySelectActivity.class, REQUEST_CODE_SEARCH_SITE);

        } else if (id == R.id.et_site_search) {
            // Focus is only granted on tap, because setEditTextFocus(false) makes the field
            // unfocusable until it is tapped again.
            setEditTextFocus(true);
            rv_search.setVisibility(View.VISIBLE);

        } else if (id == R.id.tv_site_cancel) {
            setEditTextFocus(false);
            // Simulates a tap on the clear button, whose branch above empties the field; the text
            // watcher then hides the empty view and resets the suggestions.
            iv_clean.performClick();
            iv_clean.setVisibility(View.INVISIBLE);

            searchList.clear();
            searchAdapter.notifyDataSetChanged();
            rv_search.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the result code and the request code must match; a cancelled picker or a foreign
        // request does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CODE_SEARCH_SITE) {
            if (data == null) {
                return;
            }

            String city = data.getStringExtra("cityName");
            if (ObjectUtils.isNotEmpty(city)) {
                String currentCity = getCityName();
                // Picking the city already shown skips the reload. A new city re-queries using the
                // last fix, and lat and lng are still 0.0 if no fix has arrived.
                if (!city.equals(currentCity)) {
                    Timber.d("onActivityResult: " + city);
                    // 设置城市
                    tv_site_city.setText(city);
                    // 更新小区列表
                    queryCommunity(lat + "", lng + "");
                }
            }
        }
    }

    private String getCityName() {
        return tv_site_city.getText().toString().trim();
    }


    private void setEditTextFocus(boolean requestFocus) {
        // Focusable flags are toggled together so a disabled field cannot take focus from either
        // touch or keys.
        et_site.setFocusable(requestFocus);
        et_site.setFocusableInTouchMode(requestFocus);
        if (requestFocus) {
            et_site.requestFocus();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            if (requestFocus) {
                imm.showSoftInput(et_site, InputMethodManager.SHOW_IMPLICIT);
            } else {
                // The keyboard is hidden through the window's token, so it closes whichever view
                // currently owns it.
                imm.hideSoftInputFromWindow(getWindow().peekDecorView().getWindowToken(), 0);
            }
        }
    }

    private void initEditText() {
        // The cancel button is visible only while the search field has focus.
        et_site.setOnFocusChangeListener((v, hasFocus) ->
                tv_cancel.setVisibility(hasFocus ? View.VISIBLE : View.GONE));

        //根据输入字体进行模糊查询
        et_site.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The trimmed text is kept in key so the search adapter can highlight the matched
                // part of each suggestion.
                key = s.toString().trim();
                Timber.d("afterTextChanged: " + key);
                boolean isNotEmpty = ObjectUtils.isNotEmpty(key);
                iv_clean.setVisibility(isNotEmpty ? View.VISIBLE : View.GONE);
                //使用建议搜索服务获取建议列表，结果在onGetSuggestionResult()中更新
                if (isNotEmpty) {
                    // The request is asynchronous and is limited to the city currently on the
                    // label; for example, "park" typed while the label shows a city asks only for
                    // places in that city.
                    mSuggestionSearch.requestSuggestion((new SuggestionSearchOption())
                            .citylimit(true)
                            .city(getCityName())
                            .keyword(key));
                } else {
                    // An empty query clears the list without asking the service and hides the "no
                    // result" view.
                    ll_empty.setVisibility(View.GONE);
                    searchList.clear();
                    searchAdapter.setNewData(searchList);
                }
            }
        });
    }

    private void initSuggestionSearch() {
        // The suggestion service is created once per activity and released in onDestroy.
        mSuggestionSearch = SuggestionSearch.newInstance();
        mSuggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                Timber.d("onGetSuggestionResult: " + JsonConvert.toJson(suggestionResult));
                List<SuggestionResult.SuggestionInfo> allSuggestions = suggestionResult.getAllSuggestions();
                if (ObjectUtils.isNotEmpty(allSuggestions)) {
                    // searchList is replaced by the returned list so the item click handler reads
                    // the same list the adapter shows, keeping positions aligned.
                    searchList = allSuggestions;
                    searchAdapter.setNewData(searchList);
                    ll_empty.setVisibility(View.GONE);
                } else {
                    searchList.clear();
                    searchAdapter.setNewData(searchList);
                    // The empty view appears only after the service answered with no suggestions,
                    // not while the field is blank.
                    ll_empty.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Trimmed search text from the watcher; null until the first edit.
     */
    private String key;

    /**
     * Backing list for the suggestion adapter; it may be swapped for the SDK's list in
     * onGetSuggestionResult.
     */
    private List<SuggestionResult.SuggestionInfo> searchList = new ArrayList<>();
    private BaseQuickAdapter<SuggestionResult.SuggestionInfo, BaseViewHolder> searchAdapter;

    private void initSearchRecyclerView() {
        searchAdapter = new BaseQuickAdapter<SuggestionResult.SuggestionInfo, BaseViewHolder>(R.layout.search_site_search_item, searchList) {

            @Override
            protected void convert(BaseViewHolder helper, SuggestionResult.SuggestionInfo item) {
                SpannableString spannableString = null;
                if (ObjectUtils.isNotEmpty(key)) {
                    String str = item.getKey();
                    // Only the first occurrence is highlighted. For example, key "park" in
                    // "Central park" gives start 8 and a span from 8 to 12; a key not found leaves
                    // the plain title.
                    int start = str.indexOf(key);
                    Timber.d("convert: " + str + ", " + key + ", " + start + ", " + key.length());
                    if (start != -1) {
                        spannableString = new SpannableString(str);
                        int color = mContext.getResources().getColor(R.color.theme_color);
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
                        spannableString.setSpan(foregroundColorSpan, start, start + key.length(),
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }

                LatLng latLng = item.getPt();

                if (latLng != null) {
                    Timber.d("convert: " + latLng.latitude + ", " + latLng.longitude);
                    // Distance runs from the last location fix to the suggestion's point and is
                    // formatted with a unit by BDMapUtils.
                    double distance = BDMapUtils.getDistance(lat, lng, latLng.latitude, latLng.longitude);
                    String distanceStr = BDMapUtils.getDistanceWithUnit(distance);
                    String formatStr = getString(R.string.string_distance_to_you);
                    helper.setText(R.id.tv_location_distance, String.format(formatStr, distanceStr));
                } else {
                    // Suggestions without coordinates show a blank distance, so a recycled row
                    // never keeps an old value.
                    helper.setText(R.id.tv_location_distance, "");
                }

                helper.setText(R.id.tv_location_title, spannableString != null ? spannableString : item.getKey())
                        .setText(R.id.tv_location_address, item.getAddress());
            }
        };
        rv_search.setLayoutManager(new LinearLayoutManager(mContext));
        MyDecoration myDecoration = new MyDecoration().setColor(ContextCompat.getColor(mContext, R.color.gray_bg5))
                .setDividerHeight(2.0F);
        rv_search.addItemDecoration(myDecoration);
        rv_search.setAdapter(searchAdapter);
        searchAdapter.setOnItemClickListener((adapter, view, position) -> {

            // The tapped suggestion's address goes into the header as the selected location, and
            // its coordinates, when present, reload the community list around that point.
            SuggestionResult.SuggestionInfo info = searchList.get(position);
            String address = info.getAddress();
            if (ObjectUtils.isNotEmpty(address)) {
                tv_site_header_location.setText(R.string.current_select_location);
                tv_site_header_location_detail.setText(address);
            }
            LatLng latLng = info.getPt();

            if (latLng != null) {
                Timber.d("initSearchRecyclerView: " + latLng.latitude + latLng.longitude);
                queryCommunity(latLng.latitude + "", latLng.longitude + "");
            }
        });
    }

    /**
     * Communities from the last query; it is replaced by the server's list on each successful
     * load.
     */
    private List<SiteInfo> siteList = new ArrayList<>();

    private BaseQuickAdapter<SiteInfo, BaseViewHolder> siteAdapter;

    private void initSiteRecyclerView() {
        siteAdapter = new BaseQuickAdapter<SiteInfo, BaseViewHolder>(R.layout.search_site_item, siteList) {

            @Override
            protected void convert(BaseViewHolder helper, SiteInfo item) {
                Timber.d("convert: " + helper.getAdapterPosition() + ", " + helper.getOldPosition() + ", " + helper.getLayoutPosition());
                String distance = item.getDistance();
                helper.setText(R.id.tv_location_community, item.getName())
                        .setText(R.id.tv_location_distance,
                                ObjectUtils.isEmpty(distance) ?
                                        "" : String.format(mContext.getString(R.string.string_distance_to_you), distance))
                        .setText(R.id.tv_location_address, item.getAddress());
                // The "shortest distance" tag appears only on the first data row, whose adapter
                // position equals the number of header views.
                TextView tv_shortest_distance = helper.getView(R.id.tv_location_shortest_distance);
                //头部布局个数
                int headerCount = siteAdapter.getHeaderLayoutCount();
                tv_shortest_distance.setVisibility(helper.getAdapterPosition() == headerCount ? View.VISIBLE : View.GONE);

                TextView textView = helper.getView(R.id.tv_location_select_address);
                // The community saved in the session is drawn as "already selected" in the light
                // style, and every other row offers "select this address".
                int useId = SessionCache.get().getCommunityId();
                boolean isUse = item.getId() == useId;
                textView.setBackgroundResource(isUse ? R.drawable.shape_rect_light_red99 : R.drawable.shape_rect_red99);
                textView.setTextColor(ContextCompat.getColor(mContext, isUse ? R.color.theme_color : R.color.white));
                textView.setText(isUse ? R.string.already_select : R.string.select_this_address);
            }
        };
        rv_site.setLayoutManager(new LinearLayoutManager(mContext));

        //添加头布局
        siteAdapter.addHeaderView(initHeaderView());
        rv_site.setAdapter(siteAdapter);
        siteAdapter.setOnItemClickListener((adapter, view, position) -> {
            // A tap sends the community to updateUser; the screen closes only after the server
            // accepts it.
            SiteInfo siteInfo = siteList.get(position);
            updateUser(siteInfo);
        });
    }

    /**
     * Inflates the header once and keeps references to its text views in fields that
     * setHeaderData, the location callback and the suggestion click write to.
     */
    private View initHeaderView() {
        View header = View.inflate(this, R.layout.search_site_item_header, null);
        tv_site_header_name = header.findViewById(R.id.tv_site_header_name);
        tv_site_header_addresss = header.findViewById(R.id.tv_site_header_address);
        tv_site_header_distance = header.findViewById(R.id.tv_site_header_distance);
        tv_site_header_location = header.findViewById(R.id.tv_site_header_location);
        tv_site_header_location_detail = header.findViewById(R.id.tv_site_header_location_detail);
        return header;
    }

    private LocationClient mLocationClient;
    /**
     * Coordinates of the last location fix; they stay 0.0 until one arrives and are reused when
     * the city changes.
     */
    private double lat;
    private double lng;
    private Address address;

    private SuggestionSearch mSuggestionSearch;

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        LocationUtils.requestLocation(mContext, new PermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onPermissionGranted() {
                Timber.d("onPermissionGranted: ");
                // The client is created lazily so that repeated grants reuse one client; if
                // registration throws, it stays null and the start below is skipped.
                if (mLocationClient == null) {
                    try {
                        mLocationClient = BDMapUtils.regesterAndSetLocationClient(mBDAbstractLocationListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (mLocationClient != null) {
                    BDMapUtils.startLocation(mLocationClient);
                }
            }
        }, new PermissionHelper.OnPermissionDeniedListener() {
            @Override
            public void onPermissionDenied() {
                Timber.d("onPermissionDenied: ");
                ToastUtils.showShort(R.string.refuse_location_permission);
                // Without permission the list is still requested, with empty coordinates and only
                // the city label.
                queryCommunity("", "");
            }
        });
    }

    /**
     * 定位监听
     */
    private BDAbstractLocationListener mBDAbstractLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(final BDLocation bdLocation) {
            // Only GPS, network and offline results count as a fix. Location stops after the first
            // one, so this handler works once per start.
            if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeGpsLocation
                    || bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == BDLocation.TypeOffLineLocation)) {
                // Stopping here makes this the only fix processed until location is started again.
                BDMapUtils.stopLocation(mLocationClient);

                lat = bdLocation.getLatitude();
                lng = bdLocation.getLongitude();
                Timber.d("onReceiveLocation: " + lat + ", " + lng);

                address = bdLocation.getAddress();
                if (address != null && ObjectUtils.isNotEmpty(address.city)) {
                    // View updates are posted to the UI thread because the SDK callback is not
                    // guaranteed to run on it.
                    runOnUiThread(() -> {
                        // The located city becomes the default and the label, so later suggestion
                        // searches are limited to it.
                        deftultCityName = address.city;
                        tv_site_city.setText(address.city);

                        StringBuilder sb = new StringBuilder();
                        // Utils.getString is applied to each part before the province, city,
                        // district and street are joined without separators.
                        sb.append(Utils.getString(address.province))
                                .append(Utils.getString(address.city))
                                .append(Utils.getString(address.district))
                                .append(Utils.getString(address.street));
                        tv_site_header_location_detail.setText(sb.toString());
                    });
                }
                queryCommunity(lat + "", lng + "");
            } else {
                Timber.d("onReceiveLocation: 定位失败");
                // Any other location type counts as a failure, and the list is loaded without
                // coordinates.
                queryCommunity("", "");
            }
        }
    };

    private void setHeaderData(SiteInfo siteInfo) {
        if (siteInfo != null) {
            tv_site_header_name.setText(siteInfo.getName());
            tv_site_header_addresss.setText(siteInfo.getAddress());
            String distance = siteInfo.getDistance();
            // The distance line is updated only when the server sends a distance, so an earlier
            // text stays otherwise.
            if (ObjectUtils.isNotEmpty(distance)) {
                String formatStr = getString(R.string.string_distance_to_you);
                tv_site_header_distance.setText(String.format(formatStr, distance));
            }
        }
    }

    @Override
    public void onDestroy() {
        // Location updates are stopped and the listener is detached, then the suggestion service
        // is destroyed, before the base class tears down.
        BDMapUtils.stopLocation(mLocationClient);
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(mBDAbstractLocationListener);
        }
        if (mSuggestionSearch != null) {
            mSuggestionSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * 查询小区列表
     */
    private void queryCommunity(String lat, String lng) {
        // The city is read from the label at call time, so it pairs the given coordinates with
        // whatever city is shown; coordinates arrive as strings, for example 32.05 becomes
        // "32.05".
        String city = getCityName();
        OkHttpRequest.queryCommunity(this, lat, lng, city,
                new JsonCallback<ResultObj<CommunityInfo>>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        // The progress dialog opened here is closed in onAfter on every outcome.
                        showProgressDialog();
                    }

                    @Override
                    public void onSuccess(ResultObj<CommunityInfo> resultObj, Call call, Response response) {
                        if (Utils.isState(resultObj.getResultCode())) {
                            if (resultObj.getData() != null) {

                                ll_site.setVisibility(View.VISIBLE);

                                CommunityInfo communityInfo = resultObj.getData();
                                if (communityInfo == null) {
                                    showToast(R.string.data_exception);
                                    return;
                                }
                                //小区
                                SiteInfo nowCommunity = communityInfo.getNowCommunity();
                                setHeaderData(nowCommunity);
                                siteList = communityInfo.getCommunityList();
                                SessionCache sessionCache = SessionCache.get();
                                SiteInfo siteInfo = sessionCache.getSiteInfo();
                                // When the session holds no site info yet, each listed community
                                // whose id equals the session's community id is passed to
                                // changeSiteInfo to restore it.
                                if (ObjectUtils.isNotEmpty(siteList) && siteInfo == null) {
                                    for (SiteInfo obj : siteList) {
                                        if (obj.getId() == sessionCache.getCommunityId()) {
                                            WelmeLorUtils.changeSiteInfo(obj);
                                        }
                                    }
                                }
                                siteAdapter.setNewData(siteList);
                                //让模糊搜索数据消失
                                tv_cancel.performClick();
                            } else {
                                showToast(R.string.no_data);
                                siteList.clear();
                                // With no data, the list is emptied so the previous communities do
                                // not remain visible.
                                siteAdapter.setNewData(siteList);
                            }
                        } else {
                            showToast(resultObj.getMsg());
                        }
                    }

                    @Override
                    public void onAfter(ResultObj<CommunityInfo> resultObj, Exception e) {
                        hideProgressDialog();
                    }
                });
    }

    /**
     * 用户审核修改小区
     */
    private void updateUser(SiteInfo siteInfo) {
        // Only the community id is sent, as a string; the four other user fields are passed as
        // null.
        OkHttpRequest.updateUser(this, null, null, null, null,
                siteInfo.getId() + "",
                new JsonCallback<Result>() {

                    @Override
                    public void onBefore(BaseRequest request) {
                        showCancelProgressDialog();
                    }

                    @Override
                    public void onSuccess(Result result, Call call, Response response) {
                        if (Utils.isState(result.getResultCode())) {
                            // 修改小区之后的操作，修改小区，修改返回数据，关闭页面
                            WelmeLorUtils.changeSite(siteInfo);
                            finish();
                        } else {
                            showToast(result.getMsg());
                        }
                    }

                    @Override
                    public void onAfter(Result result, Exception e) {
                        hideProgressDialog();
                    }
                });
    }

}
