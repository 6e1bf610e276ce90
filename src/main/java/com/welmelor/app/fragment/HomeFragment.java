/*
 * Shows the home screen and keeps it in step with the user's site and cart. A pull-to-refresh,
 * which also runs automatically when the view is built, asks for the index data and then for
 * merchant items. initHomeData then fills the header (banner, icon rows, notice marquee, animated
 * activity badge) and rebuilds the shared list behind the adapter. For a logged-in user, a
 * location fix looks up nearby communities and may offer a site-choice dialog. Cart taps from the
 * adapter and EventBus events add goods to the cart and patch quantities inside that same list, so
 * the page does not have to reload.
 */
package com.welmelor.app.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.StringUtils;
import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;
import com.welmelor.app.R;
import com.welmelor.app.adapter.HomeMultipleItemAdapter;
import com.welmelor.app.entity.CartItem;
import com.welmelor.app.entity.HomeActivityPage;
import com.welmelor.app.entity.HomeBanner;
import com.welmelor.app.entity.HomeIcon;
import com.welmelor.app.entity.HomeIndex;
import com.welmelor.app.entity.HomeMultipleItem;
import com.welmelor.app.entity.HomeNotice;
import com.welmelor.app.entity.HomeTrade;
import com.welmelor.app.entity.HomeViewPoses;
import com.welmelor.app.entity.RedPacket;
import com.welmelor.app.entity.UserInfo;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.LocationListDialog;
import com.welmelor.app.ui.RedPacketDialog;
import com.welmelor.app.ui.SingleDialog;
import com.welmelor.app.utils.GlideImageLoader;
import com.welmelor.app.utils.LocationUtils;
import com.welmelor.app.utils.WelmeLorUtils;
import com.welmelor.common.base.BaseFragment;
import com.welmelor.common.entity.CommunityInfo;
import com.welmelor.common.entity.Result;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.entity.ResultString;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.SiteInfo;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.BDMapUtils;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.H5Utils;
import com.welmelor.common.util.PermissionHelper;
import com.welmelor.common.util.TimeUtil;
import com.welmelor.common.util.Utils;
import com.welmelor.common.zxing.CaptureActivity;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * Views are bound in initView before any request runs; every response callback writes into the
 * views and the list held in the fields below.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {
    public static final int REQUEST_CODE = 1110;
    private FrameLayout fl_title;
    private View bg_title;
    private ImageView iv_location;
    private LinearLayout ll_community;
    private TextView tv_community;
    private SmartRefreshLayout srl;
    private RecyclerView rv;
    private int pageNum = 1;
    private boolean isRefreshing;
    private HomeMultipleItemAdapter adapter;
    private List<HomeMultipleItem> list;
    private RelativeLayout rl_banner;
    private Banner banner;
    private LinearLayout ll_icon1;
    private LinearLayout ll_icon2;
    private FrameLayout fl_marquee;
    private TextView tv_marquee;
    private ImageView iv_activity;
    /**
     * Running sum of vertical scroll deltas since the list was set up; scrolling back up
     * subtracts, so it follows the distance from the top and drives the title bar look.
     */
    private int distanceY;
    private String url;
    private LocationClient mLocationClient;
    private String communityName;
    /**
     * Kept in a field so the REFRESH_COMMUNITY event can dismiss it after the site changes.
     */
    private LocationListDialog locationListDialog;
    /**
     * Kept for the same reason as the location dialog; each closed-site response replaces it with
     * a new dialog.
     */
    private SingleDialog closeDialog;

    /**
     * Handles one location fix. Any result other than a server-error type stops the client and
     * queries communities at that point; a null or server-error result is only logged and the
     * client is left running.
     */
    private BDAbstractLocationListener mBDAbstractLocationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (null != bdLocation && bdLocation.getLocType() != BDLocation.TypeServerError) {
                BDMapUtils.stopLocation(mLocationClient);
                // The doubles become plain decimal strings, e.g. 31.2 becomes "31.2", which is the
                // form the community query takes.
                String latitude = bdLocation.getLatitude() + "";
                String longitude = bdLocation.getLongitude() + "";
                Timber.d("onReceiveLocation: " + latitude + ", " + longitude);
                queryCommunityByLocation(latitude, longitude);
            } else {
                Timber.d("onReceiveLocation: 定位失败");
            }
        }
    };

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home;
    }

    /**
     * Returning true asks the base class to treat this fragment as an EventBus subscriber;
     * deviceEvent depends on that.
     */
    @Override
    protected boolean useEventBus() {
        return true;
    }

    /**
     * initRecyclerView must run before initRefreshLayout, because the refresh started there ends
     * in initHomeData, which uses the list, adapter, banner and icon rows created by
     * initRecyclerView.
     */
    @Override
    protected void initView(View view) {
        fl_title = view.findViewById(R.id.fl_home_title);
        bg_title = view.findViewById(R.id.home_bg_title);
        iv_location = view.findViewById(R.id.iv_home_location);
        iv_location.setOnClickListener(this);
        ll_community = view.findViewById(R.id.ll_home_community);
        tv_community = view.findViewById(R.id.tv_home_community);

        view.findViewById(R.id.iv_home_scan).setOnClickListener(this);
        view.findViewById(R.id.ll_home_search).setOnClickListener(this);

        srl = view.findViewById(R.id.srl_home);
        rv = view.findViewById(R.id.rv_home);
        iv_activity = view.findViewById(R.id.ic_home_activity);

        initRecyclerView();
        initRefreshLayout();
    }

    @Override
    protected void initData() {
        // Shows the stored community name at once, before any request returns.
        String communityName = SessionCache.get().getUser().getCommunityName();
        tv_community.setText(communityName);
        if (SessionCache.get().isLogin()) {
            // Red packet and expiry reminders are only fetched for a logged-in user.
            getRedPacket();

            long showSiteDialogTime = DataManager.getShowSiteDialogTime();
            // The stored time is written by queryCommunityByLocation when the site-choice dialog
            // is shown, so after that dialog appears the location flow is skipped for the rest of
            // the day. A denial recorded in requestLocationPermission turns it off for good.
            if (ObjectUtils.isNotEmpty(showSiteDialogTime) &&
                    !TimeUtil.isSameDay(showSiteDialogTime, System.currentTimeMillis()) &&
                    !DataManager.isDenieddLocation()) { //用户选择拒绝定位
                requestLocationPermission();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The site search is only opened for a logged-in user; taps from guests are ignored.
            case R.id.iv_home_location:
                if (SessionCache.get().isLogin()) {
                    WelmeLorUtils.toSearchSiteActivity();
                }

                break;
            case R.id.ll_home_search:
                H5Utils.toH5Activity("/search");

                break;
            case R.id.iv_home_scan:
                // The scanner starts only after camera permission is granted, with a flag telling
                // the capture screen that no result is expected back.
                PermissionHelper.requestCamera(mContext, new PermissionHelper.OnPermissionGrantedListener() {
                    @Override
                    public void onPermissionGranted() {
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("isNotResult", true);
                        ActivityUtils.startActivity(bundle, CaptureActivity.class);
                    }
                });

                break;
        }
    }

    /**
     * Creates the location client lazily on first grant and reuses it later. If creation throws,
     * the field stays null, starting is skipped, and the next grant tries again. A denial is saved
     * so initData stops asking.
     */
    private void requestLocationPermission() {
        LocationUtils.requestLocation(mContext, new PermissionHelper.OnPermissionGrantedListener() {
            @Override
            public void onPermissionGranted() {
                if (null == mLocationClient) {
                    try {
                        mLocationClient = BDMapUtils.regesterAndSetLocationClient(mBDAbstractLocationListener);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (null != mLocationClient) {
                    BDMapUtils.startLocation(mLocationClient);
                }
            }
        }, new PermissionHelper.OnPermissionDeniedListener() {
            @Override
            public void onPermissionDenied() {
                DataManager.putDenieddLocation(true);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Stops any location run that is still going, so no fix arrives after the fragment is
        // gone.
        BDMapUtils.stopLocation(mLocationClient);
        super.onDestroy();
    }

    /**
     * Only header movement and refresh are handled; the other listener callbacks are intentionally
     * empty.
     */
    private void initRefreshLayout() {
        srl.setOnMultiPurposeListener(new OnMultiPurposeListener() {
            @Override
            public void onHeaderStartAnimator(RefreshHeader header, int headerHeight, int extendHeight) {
            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
            }

            @Override
            public void onFooterStartAnimator(RefreshFooter footer, int footerHeight, int extendHeight) {
            }

            @Override
            public void onFooterFinish(RefreshFooter footer, boolean success) {
            }

            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight) {
                // During a header pull the title and community rows are hidden. A callback at
                // offset 0 hides them and then the next check shows them again, so they are
                // visible only when the header is fully closed.
                if (View.VISIBLE == fl_title.getVisibility()) {
                    fl_title.setVisibility(View.GONE);
                    ll_community.setVisibility(View.GONE);
                }

                if (0 == offset && View.GONE == fl_title.getVisibility()) {
                    fl_title.setVisibility(View.VISIBLE);
                    ll_community.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFooterMoving(RefreshFooter footer, boolean isDragging, float percent, int offset, int footerHeight, int extendHeight) {
            }

            @Override
            public void onHeaderReleased(RefreshHeader header, int headerHeight, int extendHeight) {
            }

            @Override
            public void onFooterReleased(RefreshFooter footer, int footerHeight, int extendHeight) {
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Pull-down, the automatic refresh below and several events all go through
                // refresh.
                refresh();
            }

            @Override
            public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {

            }
        });
        // Starts the header animation and fires onRefresh, which is how the first page load
        // happens.
        srl.autoRefresh();
    }

    /**
     * Resets the page counter and starts the chain getHomeIndex, then getHotMerchant, then
     * initHomeData.
     */
    private void refresh() {
        pageNum = 1;
        getHomeIndex();
    }

    /**
     * Builds the adapter around the shared list and adds the inflated header that holds the
     * banner, icon rows and marquee. The header is inflated against the list's parent for layout
     * params but not attached, because the adapter adds it.
     */
    private void initRecyclerView() {
        if (null == list) {
            list = new ArrayList<>();
        }
        adapter = new HomeMultipleItemAdapter(list);
        rv.setLayoutManager(new LinearLayoutManager(mContext));

        View view = getLayoutInflater().inflate(R.layout.fragment_home_head, (ViewGroup) rv.getParent(), false);
        rl_banner = view.findViewById(R.id.rl_home_banner);
        banner = view.findViewById(R.id.banner_home);
        banner.setImageLoader(new GlideImageLoader());
        ll_icon1 = view.findViewById(R.id.ll_home_icon1);
        ll_icon2 = view.findViewById(R.id.ll_home_icon2);
        fl_marquee = view.findViewById(R.id.fl_home_marquee);
        tv_marquee = view.findViewById(R.id.tv_home_marquee);

        adapter.addHeaderView(view);

        // Cart taps inside the list pass isHome true, so a successful add also patches the
        // matching item's quantity in place.
        adapter.setOnNumberListener(new HomeMultipleItemAdapter.OnCartListener() {
            @Override
            public void opt(String type, String id, String skuId, String tradeId) {
                addShoppingCart(true, type, id, skuId, tradeId);
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                distanceY += dy;
                // Any scroll brings the title back if a header pull left it hidden.
                if (View.GONE == fl_title.getVisibility()) {
                    fl_title.setVisibility(View.VISIBLE);
                }
                // The community row shows only while within 20dp of the top.
                ll_community.setVisibility(distanceY <= ConvertUtils.dp2px(20f) ? View.VISIBLE : View.GONE);

                // Past 80dp the title takes the theme color, and its alpha grows as distance over
                // 150dp. For example, 80dp gives about 0.53 and 120dp gives 0.8. Nearer the top
                // the background is made transparent.
                if (distanceY > ConvertUtils.dp2px(80f)) {
                    bg_title.setBackgroundColor(getResources().getColor(R.color.theme_color));
                    int x = ConvertUtils.dp2px(150);
                    bg_title.setAlpha(distanceY * 1.0f / x);
                } else {
                    bg_title.setBackgroundColor(Color.TRANSPARENT);
                }
            }
        });

        rv.setAdapter(adapter);
    }

    /**
     * When the server marks the site closed, a dialog that cannot be cancelled offers only a
     * button to pick another site. It is dismissed by the REFRESH_COMMUNITY event.
     */
    private void checkCommunity(boolean isXzClose) {
        if (isXzClose) {
            closeDialog = new SingleDialog(mContext);
            closeDialog.setCancelVisiable(false);
            closeDialog.setCancelable(false);
            closeDialog.setDialogMessage(getString(R.string.site_already_close));
            closeDialog.setConfirmClickListener(getString(R.string.change_site), new SingleDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick() {
                    WelmeLorUtils.toSearchSiteActivity();
                }
            });
            closeDialog.show();
        }
    }

    /**
     * A null list leaves the banner as it was. Image URLs are the session host prefix plus each
     * table URL, built in the same order as the list, so a click position indexes straight into
     * banners for the link.
     */
    private void setBanner(final List<HomeBanner> banners) {
        if (null == banners) {
            return;
        }
        List<String> images = new ArrayList<>();
        // The loop variable hides the Banner field only inside this loop; the calls after it use
        // the field.
        for (HomeBanner banner : banners) {
            images.add(SessionCache.get().getIdnName() + banner.getTableUrl());
        }
        rl_banner.setVisibility(View.VISIBLE);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                H5Utils.toH5Activity(banners.get(position).getLinkUrl());
            }
        });

        banner.update(images);
    }

    /**
     * Splits icons into two rows of at most five. Up to 5 icons use one row; 6 to 10 give five and
     * then the rest, e.g. 7 gives 5 and 2; more than 10 show only the first ten. Entries are
     * removed from the list passed in, so the caller's list is consumed.
     */
    private void setIcon(List<HomeIcon> icons) {
        if (ObjectUtils.isEmpty(icons)) {
            ll_icon1.setVisibility(View.GONE);
            ll_icon2.setVisibility(View.GONE);
            return;
        }
        List<HomeIcon> icons1 = new ArrayList<>();
        List<HomeIcon> icons2 = new ArrayList<>();
        int size = icons.size();
        if (size <= 5) {
            ll_icon1.setVisibility(View.VISIBLE);
            ll_icon2.setVisibility(View.GONE);
            icons1.addAll(icons);
            initIcon(ll_icon1, icons1);
        } else if (size > 5 && size <= 10) {
            ll_icon1.setVisibility(View.VISIBLE);
            ll_icon2.setVisibility(View.VISIBLE);

            for (int i = 0; i < 5; i++) {
                icons1.add(icons.remove(0));
            }

            for (int i = 0, len = icons.size(); i < len; i++) {
                icons2.add(icons.remove(0));
            }

            initIcon(ll_icon1, icons1);
            initIcon(ll_icon2, icons2);
        } else {
            ll_icon1.setVisibility(View.VISIBLE);
            ll_icon2.setVisibility(View.VISIBLE);

            for (int i = 0; i < 5; i++) {
                icons1.add(icons.remove(0));
            }

            for (int i = 0; i < 5; i++) {
                icons2.add(icons.remove(0));
            }

            initIcon(ll_icon1, icons1);
            initIcon(ll_icon2, icons2);
        }
    }

    /**
     * Each row's children must be LinearLayouts holding an ImageView then a TextView, with at
     * least as many slots as icons. Spare slots are made INVISIBLE rather than GONE, so the filled
     * ones keep their positions.
     */
    private void initIcon(LinearLayout root, final List<HomeIcon> icons) {
        int len = icons.size();
        // hide the slots that have no icon
        for (int i = len; i < root.getChildCount(); i++) {
            View item = root.getChildAt(i);
            item.setVisibility(View.INVISIBLE);
        }

        for (int i = 0; i < len; i++) {
            LinearLayout childAt = (LinearLayout) root.getChildAt(i);
            childAt.setVisibility(View.VISIBLE);
            ImageView icon = (ImageView) childAt.getChildAt(0);
            TextView title = (TextView) childAt.getChildAt(1);
            title.setText(icons.get(i).getName());
            Glide.with(mContext).load(SessionCache.get().getIdnName() + icons.get(i).getLogo()).into(icon);
            // Copies the loop index into a final local so each click listener opens its own icon's
            // URL.
            final int x = i;
            childAt.setOnClickListener(v -> setIconEvent(icons.get(x).getNewUrl()));
        }
    }

    private void setIconEvent(String newUrl) {
        WelmeLorUtils.functionPosition(newUrl);
    }

    /**
     * Banner auto-play runs only between onStart and onStop, so it does not cycle while the screen
     * is hidden.
     */
    @Override
    public void onStart() {
        super.onStart();
        banner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();
    }

    /**
     * A missing notice or empty content hides the whole marquee strip; otherwise a tap opens the
     * notice list page.
     */
    private void setMarquee(HomeNotice notice) {
        if (notice == null || TextUtils.isEmpty(notice.getContent())) {
            fl_marquee.setVisibility(View.GONE);
            return;
        }
        fl_marquee.setVisibility(View.VISIBLE);
        tv_marquee.setText(notice.getContent());
        fl_marquee.setOnClickListener(v ->
                H5Utils.toH5Activity("/noticeList"));
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's space in the layout. The image loads only when
     * a header URL is present, but the animation and click run either way.
     */
    private void setActivity(HomeActivityPage activePage) {
        boolean isShow = activePage != null && activePage.isActivePageShow();
        iv_activity.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        if (!isShow) {
            return;
        }
        String image = activePage.getActivePageHead();
        if (!TextUtils.isEmpty(image)) {
            Glide.with(mContext).load(Utils.getImageUrl(image)).into(iv_activity);
        }

        AnimatorSet set = new AnimatorSet();
        // The three animators share the same ten keyframes: scale dips to 0.9, holds at 1.1 while
        // rotation swings between -3 and 3 degrees, then everything returns to rest.
        set.playTogether(
                ObjectAnimator.ofFloat(iv_activity, "scaleX", 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f),
                ObjectAnimator.ofFloat(iv_activity, "scaleY", 1.0f, 0.9f, 0.9f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.1f, 1.0f),
                ObjectAnimator.ofFloat(iv_activity, "rotation", 0.0f, -3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 3.0f, -3.0f, 0.0f)
        );
        // An AnimatorSet does not repeat by itself, so each child is set to repeat forever.
        // ObjectAnimator extends ValueAnimator, so the cast holds.
        List<Animator> animatorList = set.getChildAnimations();
        for (Animator animator : animatorList) {
            ValueAnimator valueAnimator = (ValueAnimator) animator;
            valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        set.setDuration(1200);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        set.start();

        iv_activity.setOnClickListener(v -> {
            String linkUrl = activePage.getActivePageNewUrl();
            // An empty link falls back to the generic activity page.
            H5Utils.toH5Activity(TextUtils.isEmpty(linkUrl) ? "/activity" : linkUrl);
        });
    }

    /**
     * Only a successful response with data moves on to getHotMerchant, which ends the refresh
     * itself. onAfter uses the opposite test so the header is finished exactly once on every other
     * path.
     */
    private void getHomeIndex() {
        OkHttpRequest.getIndex(this, new JsonCallback<ResultObj<HomeIndex>>() {
            @Override
            public void onSuccess(ResultObj<HomeIndex> data, Call call, Response response) {
                // A failing result code shows a network error, while a success code with no data
                // shows the server's message.
                if (Utils.isState(data.getResultCode())) {
                    if (null != data.getData()) {
                        getHotMerchant(data.getData());
                    } else {
                        showToast(data.getMsg());
                    }
                } else {
                    showToast(R.string.network_exception);
                }
            }

            @Override
            public void onAfter(ResultObj<HomeIndex> result, Exception e) {
                if (null == result || !Utils.isState(result.getResultCode()) || null == result.getData()) {
                    srl.finishRefresh();
                }
            }
        });
    }

    /**
     * All handling sits in onAfter, so the page is built from the index even when the merchant
     * request fails; initHomeData then receives a null or failed result and skips that section.
     */
    private void getHotMerchant(final HomeIndex index) {
        OkHttpRequest.getHotMerchant(this, "1", new JsonCallback<ResultList<HomeMultipleItem>>() {
            @Override
            public void onSuccess(ResultList<HomeMultipleItem> result, Call call, Response response) {
            }

            @Override
            public void onAfter(ResultList<HomeMultipleItem> result, Exception e) {
                srl.finishRefresh();
                initHomeData(index, result);
            }
        });
    }

    /**
     * Rebuilds the shared list in three parts. First the index activity groups not tagged "H", in
     * server order. Then the merchant items retagged "S", the first marked to show its top. Then
     * one "H" item per trade in the first view position of each "H" group, again with the first
     * marked.
     */
    private void initHomeData(HomeIndex index, ResultList<HomeMultipleItem> result) {
        list.clear();
        List<HomeBanner> banners = index.getBanners();
        List<HomeIcon> icons = index.getIcons();
        HomeNotice notice = index.getNotice();
        List<HomeMultipleItem> home = index.getActivity();
        HomeActivityPage activePage = index.getActivePage();

        checkCommunity(index.isXzClose());
        setBanner(banners);
        setIcon(icons);
        setMarquee(notice);
        setActivity(activePage);

        // Removing at i and stepping i back keeps the index on the next element. For [A, H, B]
        // this moves A, keeps H, then moves B, leaving home with only the "H" groups.
        for (int i = 0; i < home.size(); i++) {
            // Calling equals on the constant also treats a null group logo as not "H".
            if (!("H").equals(home.get(i).getGroupLogo())) {
                list.add(home.remove(i));
                i--;
            }
        }

        if (null != result && Utils.isState(result.getResultCode())) {
            if (ObjectUtils.isNotEmpty(result.getData())) {
                boolean isFirst = true;
                for (HomeMultipleItem item : result.getData()) {
                    if (isFirst) {
                        item.setShowTop(true);
                        isFirst = false;
                    }
                    item.setGroupLogo("S");
                    list.add(item);
                }
            }
        }

        boolean isFirst = true;
        for (int i = 0; i < home.size(); i++) {
            if (("H").equals(home.get(i).getGroupLogo())) {
                List<HomeViewPoses> viewPoses = home.get(i).getViewPoses();
                if (ObjectUtils.isNotEmpty(viewPoses)) {
                    List<HomeTrade> trades = viewPoses.get(0).getTradeList();
                    if (ObjectUtils.isNotEmpty(trades)) {
                        for (int j = 0; j < trades.size(); j++) {
                            HomeTrade trade = trades.get(j);
                            Timber.d("initHomeData1: " + trade);
                            HomeMultipleItem homeMultipleItem = new HomeMultipleItem("H");
                            if (isFirst) {
                                homeMultipleItem.setShowTop(true);
                                isFirst = false;
                            }
                            homeMultipleItem.setHomeTrade(trade);
                            Timber.d("initHomeData3: " + homeMultipleItem.getHomeTrade());
                            list.add(homeMultipleItem);
                        }
                    }
                }
            }
        }

        // One full notify after the rebuild, because the list was cleared and refilled.
        adapter.notifyDataSetChanged();
    }

    /**
     * The expiring coupon and red packet counts are summed, e.g. 2 and 3 give a tip of 5, and sent
     * as a SHOW_TIP_POP event. Red packet reminders then open a dialog only when the list is
     * non-empty. Failed responses are ignored.
     */
    public void getRedPacket() {
        OkHttpRequest.getUserInfo(this, true, new JsonCallback<ResultObj<UserInfo>>() {
            @Override
            public void onSuccess(ResultObj<UserInfo> data, Call call, Response response) {
                if (Utils.isState(data.getResultCode())) {
                    if (null != data.getData()) {
                        UserInfo userInfo = data.getData();
                        int totalExpire = userInfo.getExpireCoupon() + userInfo.getExpireRedpocket();
                        if (totalExpire > 0) {
                            EventBus.getDefault().post(new MsgEvent(MsgEvent.SHOW_TIP_POP,
                                    StringUtils.getString(R.string.string_expire_red_and_coupon, totalExpire + "")));
                        }
                        List<RedPacket> lists = userInfo.getRedpocketReminds();
                        if (ObjectUtils.isEmpty(lists)) {
                            return;
                        }
                        showRedPacketDialog(lists);
                    }
                }
            }
        });
    }

    private void showRedPacketDialog(List<RedPacket> lists) {
        RedPacketDialog dialog = new RedPacketDialog(mContext);
        dialog.setData(lists);
        dialog.show();
    }

    /**
     * Shows a progress bar around the request. isHome is true only for taps from the adapter; the
     * event path passes false, so its items are not patched locally here.
     */
    private void addShoppingCart(boolean isHome, String type, String id, String skuId, String tradeId) {
        OkHttpRequest.addShoppingCart(this, id, tradeId, skuId, type, "1", "0", new JsonCallback<ResultString>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(ResultString result, Call call, Response response) {
                if (Utils.isState(result.getResultCode())) {
                    showToast(R.string.success);
                    if (isHome) {
                        refreshHData(type, id, skuId, tradeId);
                    }
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onAfter(ResultString result, Exception e) {
                hideProgressBar();
            }
        });
    }

    /**
     * Finds "H" items whose trade id equals id, whose specification id equals skuId, and whose
     * store id equals the tradeId argument, comparing the numbers as strings. Type "1" adds one;
     * any other type subtracts one but never goes below 0, so a quantity of 0 stays 0. Every "H"
     * item in the list was built with a trade by initHomeData.
     */
    private void refreshHData(String type, String id, String skuId, String tradeId) {
        for (HomeMultipleItem bean : list) {
            if (("H").equals(bean.getGroupLogo())) {
                HomeTrade trade = bean.getHomeTrade();
                if (id.equals("" + trade.getTradeId()) && skuId.equals("" + trade.getSpecificationId()) && tradeId.equals("" + trade.getStoreId())) {
                    if (("1").equals(type)) {
                        trade.setShoppingCartQuantity(trade.getShoppingCartQuantity() + 1);
                    } else {
                        trade.setShoppingCartQuantity(Math.max(trade.getShoppingCartQuantity() - 1, 0));
                    }
                    Timber.d("refreshHData: " + trade.getShoppingCartQuantity());
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * If the first community returned is the current one, only the session site info is refreshed.
     * Otherwise the list is cut to its first three, e.g. 5 results keep 3, the current site is
     * checked if present, the dialog is shown and its show time is saved for initData. Inside this
     * method, list is the site list and hides the home list field.
     */
    private void queryCommunityByLocation(String latitude, String longitude) {
        OkHttpRequest.queryCommunity(HomeFragment.this, latitude, longitude, "", new JsonCallback<ResultObj<CommunityInfo>>() {
            @Override
            public void onSuccess(ResultObj<CommunityInfo> data, Call call, Response response) {
                if (Utils.isState(data.getResultCode())) {
                    CommunityInfo communityInfo = data.getData();
                    if (null == communityInfo) {
                        showToast(R.string.data_exception);
                        return;
                    }
                    List<SiteInfo> list = communityInfo.getCommunityList();
                    if (ObjectUtils.isNotEmpty(list)) {
                        if (SessionCache.get().getCommunityId() == list.get(0).getId()) {
                            SessionCache.get().setSiteInfo(list.get(0));
                        } else {
                            while (list.size() > 3) {
                                list.remove(3);
                            }

                            for (SiteInfo siteInfo : list) {
                                if (SessionCache.get().getCommunityId() == siteInfo.getId()) {
                                    siteInfo.setChecked(true);
                                }
                            }

                            locationListDialog = new LocationListDialog(mContext);

                            locationListDialog.setOnItemClickListener(new LocationListDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    SiteInfo siteInfo = list.get(position);
                                    // Picking another site binds it, while picking the current one
                                    // just closes the dialog.
                                    if (SessionCache.get().getCommunityId() != siteInfo.getId()) {
                                        bindCommunity(siteInfo);
                                    } else {
                                        locationListDialog.dismiss();
                                    }
                                }
                            });

                            locationListDialog.setCanceledOnTouchOutside(true);
                            locationListDialog.setCancelable(true);

                            locationListDialog.show();
                            // Data is set after show, and the item listener indexes the same
                            // trimmed list.
                            locationListDialog.setData(list);
                            DataManager.putShowSiteDialogTime(System.currentTimeMillis());
                        }
                    }
                }
            }
        });
    }

    /**
     * Saves the chosen site on the user with all other fields passed as null. On success it
     * switches the session site and reloads the home page. The location dialog stays open here;
     * deviceEvent's REFRESH_COMMUNITY branch is where this fragment dismisses it.
     */
    private void bindCommunity(final SiteInfo siteInfo) {
        OkHttpRequest.updateUser(this, null, null, null, null, siteInfo.getId() + "", new JsonCallback<Result>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressBar();
            }

            @Override
            public void onSuccess(Result result, Call call, Response response) {
                if (Utils.isState(result.getResultCode())) {
                    WelmeLorUtils.changeSite(siteInfo);
                    refresh();
                } else {
                    showToast(result.getMsg());
                }
            }

            @Override
            public void onAfter(Result result, Exception e) {
                hideProgressBar();
            }
        });
    }

    /**
     * Runs on the main thread because every branch touches views or the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent msgEvent) {
        if (MsgEvent.ADD_SHOPPING_CART == msgEvent.action) {
            // The event's fields are reused: id is the goods id, image is passed as skuId and name
            // as tradeId. isHome is false, so no local quantity patch follows.
            addShoppingCart(false, "1", msgEvent.id, msgEvent.image, msgEvent.name);
        } else if (MsgEvent.REFRESH_COMMUNITY == msgEvent.action) {
            // Closes any open site dialogs, shows the new community name and reloads the page.
            if (locationListDialog != null) {
                locationListDialog.dismiss();
            }
            if (closeDialog != null) {
                closeDialog.dismiss();
            }
            tv_community.setText(SessionCache.get().getUser().getCommunityName());
            refresh();
        } else if (MsgEvent.REFRESH_HOME_CART == msgEvent.action) {
            Timber.d("deviceEvent: " + msgEvent.name);
            String msg = msgEvent.name;
            // An empty payload means quantities are unknown, so the whole page is reloaded
            // instead.
            if (ObjectUtils.isEmpty(msg)) {
                refresh();
                return;
            }
            boolean isRefresh = false;
            Type type = new TypeToken<List<CartItem>>() {
            }.getType();
            // name carries a JSON array of cart items, which is parsed into CartItem objects.
            List<CartItem> cartItems = (List<CartItem>) JsonConvert.fromJson(msg, type);
            if (ObjectUtils.isNotEmpty(list)) {
                Timber.d("deviceEvent: " + list.size());
                for (HomeMultipleItem item : list) {
                    // Only items of type 8 are synced. An item takes the quantity of the first
                    // cart entry with the same specification id and a different count. That entry
                    // is then removed, so it updates at most one item, and items with no matching
                    // entry keep their quantity.
                    if (8 == item.getItemType()) {
                        HomeTrade homeTrade = item.getHomeTrade();
                        for (int i = 0; i < cartItems.size(); i++) {
                            CartItem cartItem = cartItems.get(i);
                            if (homeTrade.getSpecificationId() == cartItem.getSpecificationId() && homeTrade.getShoppingCartQuantity() != cartItem.getNum()) {
                                homeTrade.setShoppingCartQuantity(cartItem.getNum());
                                isRefresh = true;
                                Timber.d("deviceEvent: " + cartItem.getSpecificationId() + ", " + cartItem.getNum());
                                cartItems.remove(i);
                                break;
                            }
                        }
                    }
                }
                // The adapter is notified only when at least one quantity actually changed.
                if (isRefresh) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
