/*
 * Hosts a web page in the SDK's WebView, with JavaScript on and a bridge object registered as
 * "welmelor", and loads the address from the "url" extra. initBundle must set url and initView
 * must find the views before initData configures the view and loads the page. A page's file input
 * opens an image picker. The pending callback waits in a field until onActivityResult answers it
 * and clears it. Back walks page history first, and a REFRESH_UMONEY event reloads an account page
 * after a delay.
 */
package com.welmelor.app.activityh5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.ui.ProgressView;
import com.welmelor.common.util.CropUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 普通HTML5页面
 * 消息Type=107的时候，刷新界面
 */
public class H5Activity extends BaseActivity {

    /**
     * Set in initView and set to null in onDestroy, which is why onKeyDown and the delayed reload
     * check it for null.
     */
    private WebView mWebView;
    private ProgressView mProgressView;
    private String url;


    @Override
    protected void initBundle(Bundle extras) {
        // The page address comes only from the launching extras; no other method in this class
        // assigns url.
        url = extras.getString("url");
        Timber.d("initBundle: " + url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void initView() {
       mWebView = (WebView) findViewById(R.id.webview);
       mProgressView = (ProgressView) findViewById(R.id.progressView);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void initData() {
        Timber.d("initData: "+Thread.currentThread().getName());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Pages reach the JavaScriptInterface object as window.welmelor; it gets this activity and
        // the WebView.
        mWebView.addJavascriptInterface(new JavaScriptInterface(this, mWebView), "welmelor");
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {//更新进度条
                // Hides the bar at 100. For a lower value such as 40, it shows the bar again if it
                // was hidden and sets it to 40, so a new load after a finished one shows the bar
                // again.
                if (newProgress == 100) {
                    mProgressView.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == mProgressView.getVisibility()) {
                        mProgressView.setVisibility(View.VISIBLE);
                    }
                    mProgressView.setProgress(newProgress);
                }
                super.onProgressChanged(webView, newProgress);
            }

            // Older entry point that hands over a single-Uri callback, routed under request code
            // FILECHOOSER_RESULTCODE.
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                Timber.d("openFileChooser: 3");
                openFileChooserImpl(valueCallback);
            }

            // Returning true tells the WebView this activity answers valueCallback itself, which
            // onActivityResult does on both pick and cancel.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fc) {
                Timber.d("onShowFileChooser: 4");
                onenFileChooseImpleForAndroid(valueCallback);
                return true;
            }
        });

        mWebView.loadUrl(url);

    }


    /**
     * Pending single-Uri callback, held from openFileChooserImpl until onActivityResult answers it
     * and sets it to null.
     */
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息

    public ValueCallback<Uri[]> mUploadMessageForAndroid5;// 表单的数据信息


    /**
     * These request codes let onActivityResult tell which of the two pending callbacks a picker
     * result belongs to.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;// 表单的结果回调

    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    /**
     * Opens a picker limited to image types; its answer comes back to onActivityResult with
     * request code 1.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE);
    }

    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> filePathCallback) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    /**
     * A result counts as a pick only with RESULT_OK and a non-null intent; anything else takes the
     * cancel branch. Either way, only the callback matching requestCode is answered and then set
     * to null.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Activity.RESULT_OK == resultCode && null != intent) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null != mUploadMessage) {
                    Uri result;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        result = Uri.parse("file:///" + CropUtils.getPath(this, intent.getData()));
                    } else {
                        result = intent.getData();
                    }
                    mUploadMessage.onReceiveValue(result);
                    mUploadMessage = null;
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {

                if (mUploadMessageForAndroid5 != null) {
                    Uri result = null;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        result = Uri.parse("file:///" + CropUtils.getPath(this, intent.getData()));
                    } else {
                        result = intent.getData();
                    }
                    // A null Uri is sent as an empty array, so the page gets no file instead of a
                    // null entry.
                    mUploadMessageForAndroid5.onReceiveValue(result == null ? new Uri[]{} : new Uri[]{result});
                    mUploadMessageForAndroid5 = null;
                }
            }
        } else {//如果用户取消 必须，否则下次无法选择图片
            // Cancelling still answers the callback, with Uri.EMPTY or an empty array, and then
            // clears the field.
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (mUploadMessage != null) {
                    mUploadMessage.onReceiveValue(Uri.EMPTY);
                    mUploadMessage = null;
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {

                if (mUploadMessageForAndroid5 != null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                    mUploadMessageForAndroid5 = null;
                }
            }
        }

    }


    //点击回退按钮不退出H5，而是执行js中的history回退
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed: it steps back in page history while there is any, otherwise it
        // closes the screen. Other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (null != mWebView && mWebView.canGoBack()) {
                Timber.d("onKeyDown: goback");
                mWebView.goBack();// 返回上个页面
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    public void finish() {
        // Set before the screen closes, so that a caller that asked for a result gets it.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Setting the field to null makes the delayed reload from refreshUmoney skip a destroyed
        // view.
        if (null != mWebView) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }


    /**
     * Runs on the main thread, as ThreadMode.MAIN requests. It acts only on REFRESH_UMONEY, and
     * only while url contains "/myAccount".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent event) {
        if (event.action == MsgEvent.REFRESH_UMONEY) {
            Timber.d("deviceEvent: " + event.action);
            if (url.contains("/myAccount")){
                refreshUmoney();
            }
        }
    }

    private void refreshUmoney(){
        // A Handler made with no arguments posts to the calling thread's looper, here the main
        // thread, and the reload runs 2000 ms later.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                if (null!= mWebView) mWebView.reload();
            }
        }, 2000);
    }
}
