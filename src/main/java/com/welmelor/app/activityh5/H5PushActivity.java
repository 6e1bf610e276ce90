/*
 * Shows a page opened from a push in the SDK's WebView, with JavaScript and the "welmelor" bridge,
 * and takes its address from the "url" extra. A new intent delivered to a running instance
 * replaces url and reloads it through refresh, which does nothing while the WebView is null.
 * initView must run before initData, which installs the chrome client and makes the first load.
 * Page file inputs use the same stored-callback round trip through onActivityResult, and Back
 * walks page history before closing.
 */
package com.welmelor.app.activityh5;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.welmelor.app.R;
import com.welmelor.app.base.BaseActivity;
import com.welmelor.app.ui.ProgressView;
import com.welmelor.common.util.CropUtils;

import timber.log.Timber;

/**
 * 从推送Push过来的H5页面
 */
public class H5PushActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressView mProgressView;
    /**
     * Assigned by initBundle and again by each onNewIntent; refresh always loads its current
     * value.
     */
    private String url;


    @Override
    protected void initBundle(Bundle extras) {
        // With null extras, url stays null and is loaded as such by refresh.
        if (extras != null){
            url = extras.getString("url");
            Timber.d("initBundle: "+ url);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the address before refresh, so the same screen shows the newly pushed page.
        url = intent.getStringExtra("url");
        refresh();
        Timber.d("onNewIntent: "+url);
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
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Pages call the JavaScriptInterface object as window.welmelor.
        mWebView.addJavascriptInterface(new JavaScriptInterface(H5PushActivity.this, mWebView), "welmelor");
        mWebView.setWebChromeClient(new WebChromeClient() {

            /**
             * 当前加载的进度，范围0-100
             */
            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                // Progress runs from 0 to 100: at 100 the bar hides; at 55 it becomes visible
                // again if hidden and shows 55.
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

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String s, String s1) {
                Timber.d("openFileChooser: 3");
                openFileChooserImpl(valueCallback);
            }

            // Returning true promises that onActivityResult will answer valueCallback.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fc) {
                Timber.d("onShowFileChooser: 4");
                onenFileChooseImpleForAndroid(valueCallback);
                return true;
            }
        });

        refresh();
    }

    /**
     * Shared by initData and onNewIntent; the null check covers a view already cleared by
     * onDestroy.
     */
    private void refresh() {
        if (null!= mWebView) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * Holds the picker callback between the launch and onActivityResult, then goes back to null.
     */
    private ValueCallback<Uri> mUploadMessage;// 表单的数据信息

    public ValueCallback<Uri[]> mUploadMessageForAndroid5;// 表单的数据信息


    /**
     * Request code 1 answers mUploadMessage and code 2 answers mUploadMessageForAndroid5.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;// 表单的结果回调

    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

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
     * Only RESULT_OK with an intent counts as a pick; every other outcome takes the cancel branch.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (Activity.RESULT_OK == resultCode && null != intent) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                if (null != mUploadMessage) {
                    Uri result;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        result = Uri.parse("file:///" + CropUtils.getPath(H5PushActivity.this, intent.getData()));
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
                        result = Uri.parse("file:///" + CropUtils.getPath(H5PushActivity.this, intent.getData()));
                    } else {
                        result = intent.getData();
                    }
                    // A missing Uri turns into an empty array rather than an array holding null.
                    mUploadMessageForAndroid5.onReceiveValue(result == null ? new Uri[]{} : new Uri[]{result});
                    mUploadMessageForAndroid5 = null;
                }
            }
        } else {//如果用户取消 必须，否则下次无法选择图片
            // Cancelling answers the callback with an empty value so that the pending request
            // ends.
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
        // Back always returns true: it steps back in history when possible and otherwise finishes.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (null != mWebView && mWebView.canGoBack()) {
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
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the field makes later refresh calls do nothing.
        if (null != mWebView) {
            mWebView.destroy();
            mWebView = null;
        }
    }


}
