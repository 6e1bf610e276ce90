/*
 * Builds the main screen's bottom tab bar and paged content from a navigation list fetched from
 * the server. getNavBar requests the list and, on success, stores it and calls init, which checks
 * for an app update, configures up to five tab views, creates one fragment per entry, binds them
 * to the ViewPager and selects the first tab. Only for a logged-in session does init also connect
 * the intercom service, cache the door device list and offer to set a login password. Tab clicks,
 * the back key and EventBus events all go through mOnLLClickListener, which keeps the selected tab
 * view and the pager page in step.
 */
package com.welmelor.app.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.king.app.updater.AppUpdater;
import com.brirolor.call.Account;
import com.brirolor.call.CloudCall;
import com.brirolor.call.CloudCallService;
import com.brirolor.util.LoadingUtil;
import com.tencent.smtt.sdk.WebView;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.entity.EquipmentDoor;
import com.welmelor.app.entity.Navigation;
import com.welmelor.app.entity.Update;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.fragment.BlankFragment;
import com.welmelor.app.fragment.FamilyFragment;
import com.welmelor.app.fragment.H5Fragment;
import com.welmelor.app.fragment.HomeFragment;
import com.welmelor.app.fragment.MineFragment;
import com.welmelor.app.fragment.WulianFragment;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.NoScrollViewPager;
import com.welmelor.app.ui.PublicDialog;
import com.welmelor.app.ui.SingleDialog;
import com.welmelor.app.utils.WelmeLorUtils;
import com.welmelor.common.entity.ResultList;
import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.entity.uhome.House;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.convert.JsonConvert;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.DataManager;
import com.welmelor.common.util.H5Utils;
import com.welmelor.common.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MainActivity extends BaseActivity {

    private static final int LOCATION_SUCCESS = 11;
    private static final int LOCATION_FAILED = 12;

    /**
     * Message codes dispatched by msg.what in mHandler, alongside the two location codes above.
     */
    private static final int MSG_SET_ALIAS = 13;
    private static final int MSG_START_SHAKE = 14;

    private TextView tv_reload;
    private NoScrollViewPager viewPager;
    private List<Fragment> fragments;
    private List<Navigation> navigationList;
    private ImageView iv_top;
    private LinearLayout ll_main, ll_top;
    private LinearLayout ll_bubble;//消息气泡
    private TextView tv_bubble;
    /**
     * Set by initFragment to the last entry whose newUrl is "unlock" or whose name matches the
     * shopping cart string, and reset to -1 on each rebuild.
     */
    private int index = -1;//除了首页，设置页面不走fragment的index
    private int lastIndex = -1;//上次index
    private int nowIndex;//当前index
    /**
     * Mirrors navigationList.size(); the tab loops call ll_main.getChildAt(i) for every i below
     * it, so they expect ll_main to have at least this many children.
     */
    private int navigationNum;
    /**
     * Time of the back press that showed the exit toast, used for the 2000 ms double-press window
     * in onKeyDown.
     */
    private long mExitTime;

    private WebView mWebView;
    private boolean isNavigationEven;
    /**
     * Bumped once per initViewPager call and shifted into the upper 32 bits of every item id, so a
     * new adapter's ids never match fragments that FragmentPagerAdapter cached under an earlier
     * adapter's ids.
     */
    private int pagerGeneration;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * messages are handled there by their what code.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Timber.d("Set alias in handler.");
                    Set<String> tags = new HashSet<>();
                    // Without a cached user nothing is built and the message ends here.
                    User user = SessionCache.get().getUser();
                    if (user == null) {
                        return;
                    }
                    // Tags combine the account, community id and new-user flag with prefixes, plus
                    // the bare account.
                    tags.add("account_" + user.getAccount());
                    tags.add("comId_" + user.getComId());
                    tags.add("isNewUser_" + user.getIsNewUser());
                    tags.add(user.getAccount());
                    break;

                case LOCATION_SUCCESS: {
                    // The location message must carry a String[] in obj, or this cast throws
                    // ClassCastException.
                    String[] city = (String[]) msg.obj;
                    break;
                }
                case LOCATION_FAILED:
                    Timber.d("dispatchMessage: 定位失败");
                    break;
                default:
                    Timber.d("Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * A click either runs the special function tab or selects a tab and its matching pager page.
     */
    private View.OnClickListener mOnLLClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Timber.d("onClick: index: " + index);
            // The function tab never switches pages: a guest is sent to LoginActivity, a logged-in
            // user has the entry's newUrl passed to WelmeLorUtils.functionPosition. If index is 0,
            // the programmatic click on child 0 also lands here.
            if (index != -1 && v == ll_main.getChildAt(index)) {
                if(!SessionCache.get().isLogin()){
                    ActivityUtils.startActivity(LoginActivity.class);
                    return;
                }
                //当前是扫码开门页或购物车计算true
                WelmeLorUtils.functionPosition(navigationList.get(index).getNewUrl());
                return;
            }

            // The position comes from the view's place in ll_main, so callers pass
            // ll_main.getChildAt(i) to select tab i.
            nowIndex = ll_main.indexOfChild(v);
            // The last tab is where the message bubble sits, so opening it hides the bubble that
            // SHOW_TIP_POP showed.
            if (nowIndex == navigationNum - 1) {
                ll_bubble.setVisibility(View.GONE);
            }

            if (lastIndex == nowIndex) {
                //todo:刷新当前页面
                Timber.d("onClick: refresh");
            }
            lastIndex = nowIndex;

            //先全部设置不选中,选中当前的
            for (int i = 0; i < navigationNum; i++) {
                View itemView = ll_main.getChildAt(i);
                if (itemView != v) {
                    itemView.setSelected(false);
                } else {
                    v.setSelected(true);
                    Timber.d("onClick: " + i);
                    // Tab i is paired with fragment i, and smoothScroll false makes the pager jump
                    // straight to it.
                    viewPager.setCurrentItem(i, false);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent refetches the navigation list, which rebuilds the tabs and pager and reruns
        // init.
        getNavBar();
    }

    @Override
    protected void initView() {
        ll_top = findViewById(R.id.ll_main_top);
        // The reload button in ll_top retries the fetch; ll_top is shown after every failed or
        // empty response.
        findViewById(R.id.tv_main_reload).setOnClickListener(v -> getNavBar());
        ll_main = findViewById(R.id.ll_main_bottom);
        ll_bubble = findViewById(R.id.ll_main_bubble);
        tv_bubble = findViewById(R.id.tv_main_bubble);
        viewPager = findViewById(R.id.viewpager);
    }

    @Override
    protected void initData() {
        getNavBar();
    }

    /**
     * Runs after each successful fetch, so on reload or a new intent every step here runs again.
     */
    private void init() {
        initUpdate();
        initNavigationBar();
        if (!SessionCache.get().isLogin()) {
            return;
        }
        initYZXService();
        initDoor();
        bindJPush();
        showSetPwdDialog();
    }

    private void getNavBar() {
        OkHttpRequest.getNavBar(this, new JsonCallback<ResultList<Navigation>>() {
            @Override
            public void onBefore(BaseRequest request) {
                showProgressDialog();
            }

            @Override
            public void onSuccess(ResultList<Navigation> result, Call call, Response response) {
                // Utils.isState judges success from resultCode; only a success with a non-empty
                // list reaches init.
                if (Utils.isState(result.getResultCode())) {
                    ll_top.setVisibility(View.GONE);

                    if (!ObjectUtils.isEmpty(result.getData())) {
                        if (!TextUtils.isEmpty(result.getIdnName())) {
                            // A blank idnName leaves the previously cached value in place.
                            SessionCache.get().setIdnName(result.getIdnName());
                        }
                        navigationList = result.getData();
                        navigationNum = navigationList.size();
                        init();
                    } else {
                        showToast(R.string.data_exception);
                        // 返回正确，但是没数据
                        ll_top.setVisibility(View.VISIBLE);
                    }
                } else {
                    showToast(result.getMsg());
                    ll_top.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // The reload area is shown after the base class handles the error.
                super.onError(call, response, e);
                ll_top.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAfter(ResultList<Navigation> result, Exception e) {
                hideProgressDialog();
            }
        });
    }

    /**
     * 初始化导航栏
     */
    private void initNavigationBar() {
        // Five tab slots are configured; slots at or beyond navigationNum are hidden and get no
        // click listener.
        for (int i = 0; i < 5; i++) {
            if (i < navigationNum) {
                Navigation navigation = navigationList.get(i);
                LinearLayout ll_item = (LinearLayout) ll_main.getChildAt(i);
                ((TextView) ll_item.getChildAt(1)).setText(navigationList.get(i).getName());
                if (!TextUtils.isEmpty(navigation.getLogo()) && !TextUtils.isEmpty(navigation.getUnlogo())) {
                    // The logo URL goes first because ImageSelectorAsyncTask uses strings[0] for
                    // the selected state and strings[1] for the normal state.
                    String[] urls = {Utils.getImageUrl(navigation.getLogo()), Utils.getImageUrl(navigation.getUnlogo())};
                    ImageView iv_icon = (ImageView) ll_item.getChildAt(0);
                    new ImageSelectorAsyncTask(iv_icon).execute(urls);
                }
                ll_main.getChildAt(i).setOnClickListener(mOnLLClickListener);
                ll_main.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                ll_main.getChildAt(i).setVisibility(View.GONE);
            }
        }
        // Fragments must exist before the adapter is set, and the adapter before the first tab is
        // clicked, because that click calls viewPager.setCurrentItem.
        initFragment();
        initViewPager();
        mOnLLClickListener.onClick(ll_main.getChildAt(0));
        ll_main.setVisibility(View.VISIBLE);
    }

    private void initFragment() {
        // The list is reused and cleared so that every rebuild starts from the current navigation
        // entries.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();
        index = -1;
        for (int i = 0; i < navigationNum; i++) {
            Navigation navigation = navigationList.get(i);
            if (navigation != null) {
                String str = "";
                String newUrl = "";
                if (navigation.getName() != null) {
                    str = navigation.getName();
                }
                if (navigation.getNewUrl() != null) {
                    newUrl = navigation.getNewUrl();
                }
                // Pages are chosen by matching the entry's display name against string resources,
                // and the family tab picks WulianFragment or FamilyFragment from
                // SessionCache.isWulian. The "unlock" check runs before the shopping cart name
                // check, and both mark index and hold a BlankFragment.
                if (getString(R.string.home).equals(str)) {
                    fragments.add(HomeFragment.newInstance());
                } else if (getString(R.string.mine).equals(str)) {
                    fragments.add(MineFragment.newInstance());
                } else if (getString(R.string.family).equals(str)) {
                    if (SessionCache.get().isWulian()) {
                        fragments.add(WulianFragment.newInstance());
                    } else {
                        fragments.add(FamilyFragment.newInstance());
                    }
                } else if ("unlock".equals(newUrl)) {
                    index = i;
                    fragments.add(BlankFragment.newInstance());
                } else if (getString(R.string.shopping_cart).equals(str)) {
                    index = i;
                    fragments.add(BlankFragment.newInstance());
                } else if (newUrl.startsWith("http") || newUrl.startsWith("/")) {
                    fragments.add(H5Fragment.newInstance(H5Utils.getH5Url(newUrl)));
                } else {
                    fragments.add(new BlankFragment());
                }
            }
        }
    }

    private void initViewPager() {
        // For example, the first build gives ids 4294967296 + position and the second gives
        // 8589934592 + position.
        final long idBase = ((long) (++pagerGeneration)) << 32;
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public long getItemId(int position) {
                return idBase + position;
            }

            @Override
            public Fragment getItem(int i) {
                Timber.d("getItem: " + i);
                return fragments.get(i);
            }
        });
        // Four pages on each side stay alive, so with five tabs every fragment is kept whichever
        // page is shown.
        viewPager.setOffscreenPageLimit(4);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                Timber.d("onPageSelected: " + position);
            }
        });
    }

    // 默认设置登录密码
    private void showSetPwdDialog() {
        User user = SessionCache.get().getUser();
        // A setPwd of "0" shows a dialog that outside touches cannot close; confirming opens
        // ModifyPwdActivity with isSetPwd set to true.
        if (user != null && "0".equals(user.getSetPwd())) {
            // 没有设置过登录密码
            PublicDialog dialog = new PublicDialog(mContext);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setMessage(getString(R.string.is_set_login_pwd));
            dialog.setConfirmClickListener(null, new PublicDialog.OnConfirmClickListener() {
                @Override
                public void onConfirmClick() {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isSetPwd", true);
                    ActivityUtils.startActivity(bundle, ModifyPwdActivity.class);
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on every resume, including the first start.
        EventBus.getDefault().post(new MsgEvent(MsgEvent.REFRESH_RELOAD));
    }

    /**
     * 初始化可视对讲服务
     */
    private void initYZXService() {
        // The intercom service is connected with the cached token only when it is non-empty.
        if (!TextUtils.isEmpty(SessionCache.get().getYzxToken())) {
            CloudCall.connect(SessionCache.get().getYzxToken());
        }

        if (SessionCache.get().getUHomeToken() != null) {
            // The intercom login runs on a background thread; the toast is posted back with
            // runOnUiThread, any exception is logged, and the loading dialog is stopped in every
            // case.
            new Thread(() -> {
                try {
                    House house = SessionCache.get().getHouse();
                    String intercomUserId = house.getIntercomUserId();
                    String intercomToken = house.getIntercomToken();
                    if (!TextUtils.isEmpty(intercomUserId) && !TextUtils.isEmpty(intercomToken)) {
                        //SDK login
                        Account account = new Account();
                        account.setAccount(intercomUserId);
                        account.setPassWord(intercomToken);

                        // The account is serialized with Gson and passed to initConfig before
                        // video preview is enabled and the connection is opened.
                        String json = new Gson().toJson(account);
                        CloudCallService.initConfig(json);//SDK login
                        CloudCall.openVideoPreview(getApplicationContext(), true);//视频预览
                        CloudCall.connect();
                        Log.e("tc", "new user initSmartEntry: CloudCall.connect()");
                    } else {
                        runOnUiThread(() -> {
                            showToast(getResources().getString(R.string.app_err_please_login_again));
                            Log.e("tc", "new user e:" + getResources().getString(R.string.app_err_please_login_again));
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("tc", "new user " + e.getMessage());
                } finally {
                    LoadingUtil.stopLoadingDialog();
                }
            }).start();
        }
    }

    private void initDoor() {
        OkHttpRequest.getEquipmentList(this, new JsonCallback<ResultList<EquipmentDoor>>() {
            @Override
            public void onSuccess(ResultList<EquipmentDoor> result, Call call, Response response) {
                if (Utils.isState(result.getResultCode())) {
                    List<EquipmentDoor> doorList = result.getData();
                    // An empty or failed result leaves the previously cached door list untouched.
                    if (!ObjectUtils.isEmpty(doorList)) {
                        Timber.d("onResponse: 缓存门口机列表");
                        DataManager.putEquipment(JsonConvert.toJson(doorList));
                    }
                }
            }
        });
    }

    /**
     * Fetches the latest version data; a failed result or null data shows nothing.
     */
    private void initUpdate() {
        OkHttpRequest.getAppUpdate(this, new JsonCallback<ResultObj<Update>>() {
            @Override
            public void onSuccess(ResultObj<Update> result, Call call, Response response) {
                Update update = result.getData();
                if (Utils.isState(result.getResultCode()) && update != null) {
                    String appVersion = update.getAppvr();
                    String url = update.getVurl();
                    String content = update.getVcontent();
                    // An aleve of "1" marks a forced update, so isSelectable is false only then.
                    boolean isSelectable = !"1".equals(update.getAleve());//true 非强制更新
                    try {
                        // A dialog appears only when appvr is numeric, greater than the installed
                        // version code and comes with a URL. For example, appvr "12" against
                        // version 10 prompts: a forced update always, an optional one only on the
                        // day's first check through isFirstLogin. A non-numeric appvr is caught
                        // and ignored.
                        if (Integer.parseInt(appVersion) > AppUtils.getAppVersionCode() && !TextUtils.isEmpty(url)) {
                            if (!isSelectable) {
                                // 当前是强制更新，弹出强制更新对话框
                                showUpdateDialog(isSelectable, url, content);
                            } else {
                                // 非强制更新，是每天登录第一次，提示更新
                                if (isFirstLogin()) {
                                    showUpdateDialog(isSelectable, url, content);
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * For a forced update the dialog has no cancel button, cannot be closed by back or by an
     * outside touch, and stays open after confirm while the download runs.
     */
    private void showUpdateDialog(boolean isSelectable, String url, String content) {
        final SingleDialog dialog = new SingleDialog(mContext);
        dialog.setDialogTitle(getString(R.string.update_hint));
        dialog.setDialogMessage(content);
        dialog.setCancelVisiable(isSelectable);
        dialog.setCancelable(isSelectable);
        dialog.setCanceledOnTouchOutside(isSelectable);
        dialog.setConfirmClickListener(getString(R.string.update_latest_version), new SingleDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                new AppUpdater(mContext, url).start();
                if(isSelectable){
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(isSelectable){
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * 判断是否是当天第一次登录
     */
    public boolean isFirstLogin() {
        // The date is formatted in the device's default time zone. Because today's date is stored,
        // a second call on the same day returns false.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String today = format.format(new Date(System.currentTimeMillis()));
        boolean isFirst = false;
        if (!today.equals(DataManager.getFirstLoginTime())) {
            DataManager.putFirstLoginTime(today);
            isFirst = true;
        }
        return isFirst;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back first returns to the first tab when another page is shown.
            if (viewPager.getCurrentItem() != 0) {
                mOnLLClickListener.onClick(ll_main.getChildAt(0));
                return true;
            }
            // A second press within 2000 ms opens the home screen instead of finishing the
            // activity. For example, presses 1500 ms apart leave the app, while 2500 ms apart only
            // show the toast again.
            if (System.currentTimeMillis() - mExitTime > 2000) {
                showToast(R.string.click_again_exit_app);
                mExitTime = System.currentTimeMillis();
            } else {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Delivered on the main thread, so the views can be changed directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent msgEvent) {
        switch (msgEvent.action) {
            case MsgEvent.SHOW_TIP_POP:
                ll_bubble.setVisibility(View.VISIBLE);
                tv_bubble.setText(msgEvent.name);
                break;
            case MsgEvent.REFRESH_HOME:
                String name = msgEvent.name;
                Timber.d("deviceEvent: " + name);
                // An empty name selects the first tab, otherwise the first tab whose name matches;
                // with no match nothing changes.
                if (TextUtils.isEmpty(name)) {
                    //名称为空时选中第一项
                    mOnLLClickListener.onClick(ll_main.getChildAt(0));
                    return;
                } else {
                    for (int i = 0; i < navigationList.size(); i++) {
                        if (name.equals(navigationList.get(i).getName())) {
                            mOnLLClickListener.onClick(ll_main.getChildAt(i));
                            Timber.d("deviceEvent: mine");
                            return;
                        }
                    }
                }
                break;
            case MsgEvent.CLICK_NAVAGATION_BAR:
                // msgEvent.count is used as the tab's child index in ll_main.
                mOnLLClickListener.onClick(ll_main.getChildAt(msgEvent.count));
            default:
                break;
        }
    }

    /**
     * Loads a tab's two icons off the main thread and combines them into one drawable that follows
     * the view's selected state.
     */
    class ImageSelectorAsyncTask extends AsyncTask<String, Void, StateListDrawable> {

        private ImageView iv;

        public ImageSelectorAsyncTask(ImageView iv) {
            this.iv = iv;
        }

        @Override
        protected StateListDrawable doInBackground(String... strings) {
            for (String str : strings) {
                Timber.d("doInBackground: " + str);
            }

            try {
                // submit().get() blocks this background thread until Glide finishes each load, and
                // throws if a load fails.
                Drawable drawable1 = Glide.with(getApplication())
                        .asDrawable()
                        .load(strings[0])
                        .submit()
                        .get();
                Drawable drawable2 = Glide.with(getApplication())
                        .asDrawable()
                        .load(strings[1])
                        .submit()
                        .get();

                if (drawable1 != null && drawable2 != null) {
                    StateListDrawable stateListDrawable = new StateListDrawable();
                    // StateListDrawable picks the first matching entry and an empty state set
                    // matches anything, so the selected entry must be added first.
                    int[] pre = new int[]{android.R.attr.state_selected};
                    int[] normal = new int[]{};

                    stateListDrawable.addState(pre, drawable1);
                    stateListDrawable.addState(normal, drawable2);
                    Timber.d("doInBackground: navigationbar image");
                    return stateListDrawable;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null is returned when either image fails, and the icon then keeps its layout
            // default.
            return null;
        }

        @Override
        protected void onPostExecute(StateListDrawable stateListDrawable) {
            if (stateListDrawable != null && iv != null) {
                iv.setImageDrawable(stateListDrawable);
            }
        }
    }

    private void bindJPush() {
    }
}
