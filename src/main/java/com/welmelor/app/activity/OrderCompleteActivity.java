/*
 * Shows the result screen after an order is paid, filled from the order number, amounts and
 * payment name passed in the launching bundle. initView and initData read the fields that
 * initBundle fills, so they rely on it having run first. When a share URL is present, a
 * red-envelope dialog opens. Tapping its envelope area posts message 1 to mHandler, which builds a
 * full-screen popup for sharing that URL to WeChat chat or Moments through Umeng's ShareAction,
 * with results shown as toasts by umShareListener. The two buttons, the back key and each share
 * tap all call AppManager's finishActivityExceptMain.
 */
package com.welmelor.app.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.brirolor.utils.AppManager;
import com.welmelor.app.R;
import com.welmelor.app.ui.TitleBar;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * 支付完成，页面
 */
public class OrderCompleteActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_order_name;
    private TextView tv_order_number;
    private TextView tv_order_amount;
    private TextView tv_order_payamount;
    private Button btn_vieworder;
    private Button btn_continuebuy;
    private String ordername;
    private String ordernumber;
    private String orderamount;
    private String payamount;
    /**
     * Starts empty, but initBundle overwrites it with the bundle value, which may be null. This is
     * why initData checks for both null and empty.
     */
    private String redurl = "";//分享红包的url
    private String sharesum;//分享红包的个数
    private LinearLayout ll_sendred;
    /**
     * Built in initData from the launcher icon and attached as the image of both WeChat shares.
     */
    private UMImage umengimg;

    @Override
    protected void initBundle(Bundle bundle) {
        // With a null bundle every field keeps its default: redurl stays "" so no dialog opens,
        // and the other strings stay null.
        if (bundle != null) {
            ordername = bundle.getString("ordername");
            ordernumber = bundle.getString("ordernumber");
            orderamount = bundle.getString("orderamount");
            payamount = bundle.getString("payamount");
            redurl = bundle.getString("redurl");
            sharesum = bundle.getString("sharesum");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_order;
    }

    @Override
    protected void initView() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.buy_success);
        tv_order_name = (TextView) findViewById(R.id.tv_order_name);
        tv_order_number = (TextView) findViewById(R.id.tv_order_number);
        tv_order_amount = (TextView) findViewById(R.id.tv_order_amount);
        tv_order_payamount = (TextView) findViewById(R.id.tv_order_payamount);
        tv_order_name.setText(R.string.order_num);
        tv_order_number.setText(ordernumber);
        tv_order_amount.setText("订单金额：" + orderamount);
        // Only the exact payment name "Alipay" shows the paid-amount line, for example "支付宝支付："
        // followed by payamount. Any other name, such as "WXPAY", hides the view entirely.
        if (ordername.equals("Alipay")) {
            tv_order_payamount.setText("支付宝支付：" + payamount);
        } else {
            tv_order_payamount.setVisibility(View.GONE);
        }
        btn_vieworder = (Button) findViewById(R.id.btn_vieworder);
        btn_vieworder.setOnClickListener(this);
        btn_continuebuy = (Button) findViewById(R.id.btn_continuebuy);
        btn_continuebuy.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The red-envelope dialog opens only for a non-null, non-empty share URL. The value 1000
        // is the one operation code that the dialog's click handler acts on.
        if (redurl != null && !redurl.equals("")) {
            onUpdatePress(1000);
        }
        // The share image is created even when no dialog is shown; it is read only later, when a
        // share button in the popup is tapped.
        umengimg=new UMImage(OrderCompleteActivity.this, BitmapFactory.decodeResource(getResources(),R.mipmap.ic_launcher));
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 is sent only from the dialog's envelope click, after the dialog is
            // cancelled. The popup is anchored at ll_sendred, which onUpdatePress assigned.
            switch (msg.what) {
                case 1:
                    new PopupHead(OrderCompleteActivity.this, ll_sendred);
                    break;
            }
        }

    };

    /**
     * 发送
     */
    public void onUpdatePress(final int operation) {
        final android.app.AlertDialog dlg = new android.app.AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        // The custom layout is set after show(), so it replaces the content the AlertDialog
        // installs when it is shown.
        window.setContentView(R.layout.layout_dialog_redenvelope);
        // An empty BitmapDrawable replaces the default dialog background, so only the custom
        // layout is drawn.
        window.setBackgroundDrawable(new BitmapDrawable());
        ll_sendred = (LinearLayout) window.findViewById(R.id.ll_sendred);
        ImageView iv_pick_close = (ImageView) window.findViewById(R.id.iv_pick_close);
        TextView tv_share_number = (TextView) window.findViewById(R.id.tv_share_number);
        // For example, sharesum "3" gives "恭喜获得3个红包可分享".
        tv_share_number.setText("恭喜获得" + sharesum + "个红包可分享");
        ll_sendred.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (operation) {
                    case 1000:
                        dlg.cancel();
                        mHandler.sendEmptyMessage(1);
                        break;
                }
            }
        });
        iv_pick_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });
    }

    /**
     * Constructing a PopupHead both builds and shows it, so callers only need to call new. It
     * fills the screen at the bottom of the parent's window and stays open until a share, cancel
     * or back-key action dismisses it.
     */
    public class PopupHead extends PopupWindow {

        public PopupHead(Context mContext, View parent) {

            View view = View.inflate(mContext, R.layout.item_share_pop, null);
            // The whole view fades in while the inner panel plays the menushow animation.
            view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.fade_ins));
            LinearLayout ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
            ll_popup.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.menushow));
            setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            setHeight(WindowManager.LayoutParams.MATCH_PARENT);
            // Focusable lets the popup receive key events. Outside-touchable, together with a
            // non-null background, lets a touch outside dismiss it.
            setFocusable(true);
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            setOutsideTouchable(true);
            setBackgroundDrawable(new BitmapDrawable());
            setContentView(view);
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            update();
            ll_popup.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // The popup is dismissed on the key-down half of a back press. Returning false
                    // leaves the event unconsumed.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                    }
                    return false;
                }
            });
            TextView tv_weixin = (TextView) view.findViewById(R.id.tv_share_weixin);
            TextView tv_share_wx_circle = (TextView) view.findViewById(R.id.tv_share_wx_circle);
            Button btCancel = (Button) view.findViewById(R.id.item_popupwindows_cc);
            tv_weixin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shares redurl with the title and text set to the app name plus "红包" and the
                    // launcher image attached. The popup is dismissed and other activities are
                    // finished right after share() starts, without waiting for umShareListener's
                    // callback.
                    new ShareAction(OrderCompleteActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN)
                            .withText(getString(R.string.app_name) + "红包")
                            .withTitle(getString(R.string.app_name) + "红包")
                            .withTargetUrl(redurl)
                            .withMedia(umengimg)
                            .setCallback(umShareListener)
                            .share();
                    dismiss();
                    AppManager.getInstance().finishActivityExceptMain();
                }
            });
            tv_share_wx_circle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same share as above, sent to WeChat Moments instead of a chat.
                    new ShareAction(OrderCompleteActivity.this)
                            .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withText(getString(R.string.app_name) + "红包")
                            .withTitle(getString(R.string.app_name) + "红包")
                            .withTargetUrl(redurl)
                            .withMedia(umengimg)
                            .setCallback(umShareListener)
                            .share();
                    dismiss();
                    AppManager.getInstance().finishActivityExceptMain();
                }
            });
            btCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the popup, so the user stays on this screen.
                    dismiss();
                }
            });
        }
    }
    final SHARE_MEDIA[] displaylist = new SHARE_MEDIA[]{
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
    };
    /**
     * One listener serves both platforms. Each toast starts with the platform name, followed by
     * the success, failure or cancel text.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(OrderCompleteActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(OrderCompleteActivity.this, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(OrderCompleteActivity.this, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };


    @Override
    public void onClick(View v) {
        // Both buttons do the same thing: they close everything above the main activity.
        switch (v.getId()) {
            case R.id.btn_vieworder:
                AppManager.getInstance().finishActivityExceptMain();
                break;
            case R.id.btn_continuebuy:
                AppManager.getInstance().finishActivityExceptMain();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default finish never runs. The exit
        // goes through AppManager like the buttons do.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppManager.getInstance().finishActivityExceptMain();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
