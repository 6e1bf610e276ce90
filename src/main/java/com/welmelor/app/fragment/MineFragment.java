/*
 * Drives the "mine" tab: it fills the profile, balances, order badges and invite earnings from the
 * cached session user, then refreshes them from two network calls whenever the tab becomes visible
 * to a logged-in user. getUserInfo and getUserInviteInfo share pendingRequests and isLoading, so
 * the progress overlay stays up until both have finished. isLoading also suppresses a second
 * refresh and the customer-service dial while a load is running. Clicks open H5 routes or native
 * activities, and MsgEvent posts on the main thread update the avatar, community or nickname, or
 * rerun the full refresh.
 */
package com.welmelor.app.fragment;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.IntentUtils;
import com.bumptech.glide.request.RequestOptions;
import com.welmelor.app.R;
import com.welmelor.app.activity.AboutActivity;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.activity.PersonActivity;
import com.welmelor.app.activity.SuggestActivity;
import com.welmelor.app.base.BaseLazyFragment;
import com.welmelor.app.entity.InviteInfo;
import com.welmelor.app.entity.LinkUrls;
import com.welmelor.app.entity.OrderCount;
import com.welmelor.app.entity.UserInfo;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.http.OkHttpRequest;
import com.welmelor.app.ui.ItemGoto;
import com.welmelor.app.ui.PublicDialog;
import com.welmelor.app.ui.TitleBar;
import com.welmelor.common.entity.ResultObj;
import com.welmelor.common.entity.SessionCache;
import com.welmelor.common.entity.User;
import com.welmelor.common.okhttp.callback.JsonCallback;
import com.welmelor.common.okhttp.request.BaseRequest;
import com.welmelor.common.util.H5Utils;
import com.welmelor.common.util.ImageLoader;
import com.welmelor.common.util.Utils;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

public class MineFragment extends BaseLazyFragment implements View.OnClickListener {

    private RelativeLayout rl_progress;

    private ImageView iv_head;
    private TextView tv_nickname;
    private TextView tv_community;

    private TextView tv_umoney;
    private TextView tv_redpacket;
    private TextView tv_ticket;
    private TextView tv_credit;

    /**
     * Invite section: tv_invate holds the colored "my earnings" line, tv_earning the estimate and
     * tv_ufans the colored fan count, all written only by setUserInvite.
     */
    private TextView tv_invite_gift;
    private TextView tv_invate;
    private LinearLayout ll_earning;
    private TextView tv_earning;
    private TextView tv_ufans;

    private ItemGoto item_order;

    /**
     * Badge dots: paynot, paying and finished follow the order counts in updateUI, while the
     * red-packet and ticket dots are hidden when their page is opened from onClick.
     */
    private View dot_paynot;
    private View dot_paying;
    private View dot_refund;
    private View dot_finished;
    private View dot_redpacket;
    private View dot_ticket;

    private ItemGoto item_merchant;
    private ItemGoto item_exchange;
    private ItemGoto item_collect;
    private ItemGoto item_service;
    private ItemGoto item_suggest;
    private ItemGoto item_cache;
    private ItemGoto item_about;

    private ItemGoto item_card;
    private ItemGoto item_shake;

    private LinkUrls h5Urls;
    /**
     * Dial number taken from the last successful user-info response; it stays null until then, and
     * contactService does nothing while it is empty.
     */
    private String serviceTel;
    /**
     * Set by both requests started in update(). It is cleared and the spinner hidden once the last
     * pending request's onAfter runs.
     */
    private boolean isLoading;
    /**
     * Number of requests between onBefore and onAfter; with both calls in flight it reaches 2 and
     * the spinner hides only when it drops back to 0.
     */
    private int pendingRequests;
    /**
     * Gates the invite entry in onClick; false until an invite response reports an active
     * invitation, so early taps show a toast instead of opening the page.
     */
    private boolean isStartInvite;
    private int expire = 0;

    public static MineFragment newInstance() {
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View rootView) {
        // Only finds views and registers this fragment as click listener; content comes from
        // initData and the network callbacks, so a new clickable view needs both a listener here
        // and a case in onClick.
        TitleBar mtTitleBar = rootView.findViewById(R.id.title_bar);
        mtTitleBar.setVisibility(View.VISIBLE);
        mtTitleBar.setTitle(getString(R.string.mine));
        mtTitleBar.hideLeft();

        rl_progress = rootView.findViewById(R.id.rl_progress);

        iv_head = rootView.findViewById(R.id.iv_mine_head);

        rootView.findViewById(R.id.iv_mine_message).setOnClickListener(this);

        rootView.findViewById(R.id.tv_mine_person).setOnClickListener(this);
        tv_nickname = rootView.findViewById(R.id.tv_mine_nickname);
        tv_community = rootView.findViewById(R.id.tv_mine_community);

        rootView.findViewById(R.id.rl_mine_umoney).setOnClickListener(this);
        rootView.findViewById(R.id.rl_mine_redpacket).setOnClickListener(this);
        rootView.findViewById(R.id.rl_mine_ticket).setOnClickListener(this);
        rootView.findViewById(R.id.rl_mine_credit).setOnClickListener(this);
        tv_umoney = rootView.findViewById(R.id.tv_mine_umoney);
        tv_redpacket = rootView.findViewById(R.id.tv_mine_redpacket);
        tv_ticket = rootView.findViewById(R.id.tv_mine_ticket);
        tv_credit = rootView.findViewById(R.id.tv_mine_credit);

        rootView.findViewById(R.id.rl_item_invite).setOnClickListener(this);
        tv_invite_gift = rootView.findViewById(R.id.tv_invite_gift);
        tv_invate = rootView.findViewById(R.id.tv_mine_invite);
        tv_earning = rootView.findViewById(R.id.tv_mine_earning);
        ll_earning = rootView.findViewById(R.id.ll_mine_earning);
        ll_earning.setOnClickListener(this);
        tv_ufans = rootView.findViewById(R.id.tv_mine_ufans);
        tv_ufans.setOnClickListener(this);

        item_order = rootView.findViewById(R.id.item_mine_order);
        item_order.setOnClickListener(this);
        rootView.findViewById(R.id.rl_mine_paynot).setOnClickListener(this);
        rootView.findViewById(R.id.rl_mine_paying).setOnClickListener(this);
        rootView.findViewById(R.id.rl_mine_refund).setOnClickListener(this);
        rootView.findViewById(R.id.rl_mine_finished).setOnClickListener(this);
        dot_redpacket = rootView.findViewById(R.id.dot_mine_redpacket);
        dot_ticket = rootView.findViewById(R.id.dot_mine_ticket);
        dot_paynot = rootView.findViewById(R.id.dot_mine_paynot);
        dot_paying = rootView.findViewById(R.id.dot_mine_paying);
        dot_refund = rootView.findViewById(R.id.dot_mine_refund);
        dot_finished = rootView.findViewById(R.id.dot_mine_finished);

        item_merchant = rootView.findViewById(R.id.item_mine_merchant);
        item_merchant.setOnClickListener(this);
        item_exchange = rootView.findViewById(R.id.item_mine_exchange);
        item_exchange.setOnClickListener(this);
        item_collect = rootView.findViewById(R.id.item_mine_collect);
        item_collect.setOnClickListener(this);
        item_service = rootView.findViewById(R.id.item_mine_service);
        item_service.setOnClickListener(this);
        item_suggest = rootView.findViewById(R.id.item_mine_suggest);
        item_suggest.setOnClickListener(this);
        item_cache = rootView.findViewById(R.id.item_mine_cache);
        item_cache.setOnClickListener(this);
        item_about = rootView.findViewById(R.id.item_mine_about);
        item_about.setOnClickListener(this);

        item_card = rootView.findViewById(R.id.item_mine_card);
        item_card.setOnClickListener(this);
        item_shake = rootView.findViewById(R.id.item_mine_shake);
        item_shake.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Without a session nothing is prefilled here, and loadVisiableData sends the user to
        // login instead.
        if (SessionCache.get().isLogin()) {
            User user = SessionCache.get().getUser();
            updateHeadImage(user.getHeadImage());
            updateNickname(user.getNickName());
            tv_community.setText(user.getCommunityName());
            item_order.showItem(R.string.all_order, true);
            item_order.showAttr(R.string.check_all_order);
            item_card.showItem(R.string.my_card_bag, true);
            item_merchant.showItem(R.string.merchant_settled, true);
            item_merchant.showAttr(R.string.click_apply);
            item_exchange.showItem(R.string.my_exchange, true);
            item_exchange.showAttr(R.string.exchange_now);
            item_collect.showItem(R.string.my_collect, true);
            item_service.showItem(R.string.contact_service, true);
            item_suggest.showItem(R.string.suggest_commit, true);
            item_cache.showItem(R.string.clear_cache, true);
            item_about.showItem(R.string.about, true);
            // Shows zero earnings and fans until getUserInviteInfo succeeds and overwrites them
            // through updateUserInvite.
            setUserInvite("0", "0", "0");
        }
    }

    /**
     * Starts both requests back to back; their onBefore callbacks raise pendingRequests so the
     * shared spinner waits for the slower one.
     */
    private void update() {
        getUserInfo();
        getUserInviteInfo();
    }

    @Override
    protected void loadLazyData() {

    }

    @Override
    protected void loadVisiableData() {
        // Runs every time the tab becomes visible, so a logged-out user is redirected on each
        // visit rather than once.
        if (!SessionCache.get().isLogin()) {
            ActivityUtils.startActivity(LoginActivity.class);
        } else {
            // Skips a refresh while requests are still outstanding, which keeps pendingRequests
            // from climbing past the two in flight.
            if (!isLoading) {
                update();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_mine_message://系统消息
                H5Utils.toH5Activity("/system");
                break;
            case R.id.tv_mine_person://个人信息
                ActivityUtils.startActivity(PersonActivity.class);
                break;
            case R.id.rl_mine_umoney://u钱
                H5Utils.toH5Activity("/myAccount");
                break;
            case R.id.rl_mine_redpacket://u币
                H5Utils.toH5Activity("/myCoupon/1");
                // The dot is hidden locally on tap; it is not restored by any later refresh in
                // this class.
                dot_redpacket.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_mine_ticket://u票
                H5Utils.toH5Activity("/myCoupon/2");
                dot_ticket.setVisibility(View.INVISIBLE);
                break;
            case R.id.rl_mine_credit://u商圈
                H5Utils.toH5Activity("/myIntegralUser");
                break;
            case R.id.rl_item_invite://邀请有礼
                // isStartInvite comes from the latest invite response and is false by default.
                if (isStartInvite) {
                    H5Utils.toH5Activity("/inviteIndex");
                } else {
                    showToast(R.string.invitation_has_not_start);
                }
                break;
            case R.id.ll_mine_earning://我的收益
                H5Utils.toH5Activity("/myEarnings");
                break;
            case R.id.tv_mine_ufans://邀请的粉丝
                H5Utils.toH5Activity("/fansList");
                break;
            case R.id.item_mine_order://我的订单
                H5Utils.toH5Activity("/orderList/0");
                break;
            case R.id.rl_mine_paynot://待支付
                H5Utils.toH5Activity("/orderList/1");
                break;
            case R.id.rl_mine_paying://待使用
                H5Utils.toH5Activity("/orderList/2");
                break;
            case R.id.rl_mine_refund://已退款
                break;
            case R.id.rl_mine_finished://已完成
                H5Utils.toH5Activity("/orderList/3");
                break;
            case R.id.item_mine_card://我的卡包
                H5Utils.toH5Activity("/myCardPackage");
                break;
            case R.id.item_mine_shake://商圈摇一摇
                break;
            case R.id.item_mine_merchant://商家入驻
                H5Utils.toH5Activity("/merchantSettled");
                break;
            case R.id.item_mine_exchange://我的兑换
                H5Utils.toH5Activity("/opiAndExc/1");
                break;
            case R.id.item_mine_collect://我的收藏
                H5Utils.toH5Activity("/myCollection");
                break;
            case R.id.item_mine_service://联系客服
                contactService();
                break;
            case R.id.item_mine_suggest://意见反馈
                ActivityUtils.startActivity(SuggestActivity.class);
                break;
            case R.id.item_mine_cache://清除缓存
                showCleanCacheDialog();
                break;
            case R.id.item_mine_about://关于
                ActivityUtils.startActivity(AboutActivity.class);
                break;
        }
    }

    private void updateUI(UserInfo info) {
        // Stored before the isAdded check so the dial number is kept even when the response
        // arrives after the fragment has been detached.
        serviceTel = info.getTel();
        // Views and getString need an attached fragment, so a late response updates only
        // serviceTel.
        if (isAdded()) {
            Log.d(TAG, "updateUI: isAdded");
            tv_umoney.setText(String.format(getString(R.string.string_mine_umoney), info.getUcount() + ""));
            tv_redpacket.setText(String.format(getString(R.string.string_mine_ge), info.getPacketCount() + ""));
            tv_ticket.setText(String.format(getString(R.string.string_mine_zhang), info.getCouponCount() + ""));
            // An empty or null score is shown as "0" rather than a blank formatted value.
            tv_credit.setText(String.format(getString(R.string.string_mine_credit),
                    TextUtils.isEmpty(info.getUcore()) ? "0" : info.getUcore()));
            item_card.showAttr(String.format(getString(R.string.string_mine_zhang), info.getCardCount() + ""));
            OrderCount orderCount = info.getOrderCount();
            // A response without order counts leaves the dots as they were.
            if (orderCount != null) {
                // A dot is visible for any nonzero count, e.g. waitBuy 3 shows dot_paynot and
                // waitBuy 0 hides it.
                dot_paynot.setVisibility(orderCount.getWaitBuy() == 0 ? View.INVISIBLE : View.VISIBLE);
                dot_paying.setVisibility(orderCount.getRunning() == 0 ? View.INVISIBLE : View.VISIBLE);
                dot_finished.setVisibility(orderCount.getWaitOstar() == 0 ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    private void updateHeadImage(String headImage) {
        // With no image URL the placeholder avatar depends on the session user's gender: "1" picks
        // the women's icon and any other value the men's icon.
        if (TextUtils.isEmpty(headImage)) {
            Timber.d("updateHeadImage1: " + headImage);
            iv_head.setImageResource("1".equals(SessionCache.get().getUser().getGender())
                    ? R.drawable.ic_head_women : R.drawable.ic_head_men);
        } else {
            // Remote avatars are cropped to a circle, and ic_def_head is shown if loading fails.
            RequestOptions options = new RequestOptions().circleCrop()
                    .error(R.drawable.ic_def_head);
            Timber.d("updateHeadImage2: " + headImage);
            ImageLoader.loadWelmeLorImage(headImage, options, iv_head);
        }
    }

    private void updateNickname(String name) {
        tv_nickname.setText(name);
    }

    private void showLoading() {
        rl_progress.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        rl_progress.setVisibility(View.GONE);
    }

    private void getUserInfo() {
        OkHttpRequest.getUserInfo(this, false, new JsonCallback<ResultObj<UserInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                // Incremented before isLoading is set so onAfter of either request can tell
                // whether the other is still running.
                pendingRequests++;
                isLoading = true;
                showLoading();
            }

            @Override
            public void onSuccess(ResultObj<UserInfo> obj, Call call, Response response) {
                // A failed result code or missing data leaves the screen unchanged, but onAfter
                // still runs and releases the spinner.
                if (Utils.isState(obj.getResultCode()) && obj.getData() != null) {
                    updateUI(obj.getData());
                }
            }

            @Override
            public void onAfter(ResultObj<UserInfo> obj, Exception e) {
                // Clamped at zero so an extra onAfter cannot push the counter negative and keep
                // the spinner from hiding on the next load.
                pendingRequests = Math.max(0, pendingRequests - 1);
                if (pendingRequests == 0) {
                    isLoading = false;
                    hideLoading();
                }
            }
        });
    }

    private void getUserInviteInfo() {
        OkHttpRequest.getUserInviteInfo(this, new JsonCallback<ResultObj<InviteInfo>>() {
            @Override
            public void onBefore(BaseRequest request) {
                // Same bookkeeping as getUserInfo; both callbacks must keep this order for the
                // shared counter to stay balanced.
                pendingRequests++;
                isLoading = true;
                showLoading();
            }

            @Override
            public void onSuccess(ResultObj<InviteInfo> obj, Call call, Response response) {
                if (Utils.isState(obj.getResultCode()) && obj.getData() != null) {
                    updateUserInvite(obj.getData());
                }
            }

            @Override
            public void onAfter(ResultObj<InviteInfo> obj, Exception e) {
                pendingRequests = Math.max(0, pendingRequests - 1);
                if (pendingRequests == 0) {
                    isLoading = false;
                    hideLoading();
                }
            }
        });
    }

    private void updateUserInvite(InviteInfo info) {
        // Stored before the isAdded check so invite gating stays current even when the views
        // cannot be updated.
        isStartInvite = info.isHaveInvite();
        if (!isAdded()) {
            return;
        }
        // Numbers are turned into strings by concatenation, so the server values appear exactly as
        // their default string form.
        setUserInvite(info.getMyCommission() + "",
                (info.getWillGetCommission() + ""),
                info.getFansNum() + "");
    }

    private void setUserInvite(String myMoney, String preMoney, String fansNum) {
        //我的收益
        String myEarning = String.format(getString(R.string.string_my_earnings), myMoney);
        // Colors everything from index 4 to the end of the formatted text in the theme color, e.g.
        // a 10-character string gets the span on indices 4 to 9; the formatted text must be at
        // least 4 characters long or setSpan throws.
        SpannableString spannableString1 = new SpannableString(myEarning);
        ForegroundColorSpan foregroundColorSpan1 =
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color));
        int start1 = 4;
        int end1 = myEarning.length();
        spannableString1.setSpan(foregroundColorSpan1, start1, end1,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_invate.setText(spannableString1);
        //预估收益
        String preEarning = String.format(getString(R.string.string_my_estimate), preMoney);
        // The estimate is plain text with no color span.
        tv_earning.setText(preEarning);
        //邀请的粉丝
        String myUfans = String.format(getString(R.string.string_my_ufans), fansNum);
        SpannableString spannableString = new SpannableString(myUfans);
        ForegroundColorSpan foregroundColorSpan =
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.theme_color));
        // Same coloring as above but starting at index 3, so the formatted fan text must be at
        // least 3 characters long.
        int start = 3;
        int end = myUfans.length();
        spannableString.setSpan(foregroundColorSpan, start, end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tv_ufans.setText(spannableString);
    }

    private void showCleanCacheDialog() {
        final PublicDialog dialog = new PublicDialog(mContext);
        dialog.setMessage(getString(R.string.is_clear_cache));
        // Confirming shows the cleared-cache toast, then runs Utils.logout() and closes the
        // dialog; cancelling leaves everything as it was.
        dialog.setConfirmClickListener(null, new PublicDialog.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                showToast(R.string.already_clean_cache);
                Utils.logout();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void contactService() {
        // While either request runs, serviceTel may still be about to change, so the user gets a
        // loading toast instead of a dial.
        if (isLoading) {
            showToast(R.string.is_loading);
        } else if (!TextUtils.isEmpty(serviceTel)) {
            ActivityUtils.startActivity(IntentUtils.getDialIntent(serviceTel));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        Timber.d("deviceEvent: " + event.action);
        // Head image and nickname take their new values from event.name, while the community is
        // reread from the session cache.
        switch (event.action) {
            case MsgEvent.REFRESH_HEAD_IMAGE://设置头像
                updateHeadImage(event.name);
                break;
            case MsgEvent.REFRESH_COMMUNITY://设置小区
                tv_community.setText(SessionCache.get().getUser().getCommunityName());
                break;
            case MsgEvent.REFRESH_NICKNAME://设置昵称
                updateNickname(event.name);
                break;
            case MsgEvent.REFRESH_UMONEY://更新个人数据
                // Unlike loadVisiableData this refresh is not checked against isLoading, so it can
                // start while earlier requests are still counted in pendingRequests.
                update();
                break;
        }
    }

}
