/*
 * Lazily loaded fragment that shows one URL, given through newInstance, in a WebView with
 * JavaScript and a native bridge. Links that share the base URL's prefix, scheme, host and port
 * load in place, and every other link opens in a separate H5 activity. A chrome client drives the
 * progress bar and starts an image picker for page file inputs, storing the page's callback until
 * onActivityResult answers it. loadLazyData and the MsgEvent subscriber both go through refresh to
 * load the URL.
 */
package com.welmelor.app.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.welmelor.app.R;
import com.welmelor.app.activityh5.JavaScriptInterface;
import com.welmelor.app.base.BaseLazyFragment;
import com.welmelor.app.event.MsgEvent;
import com.welmelor.app.ui.ProgressView;
import com.welmelor.common.util.CropUtils;
import com.welmelor.common.util.H5Utils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 只加载了指定的URL
 */
public class H5Fragment extends BaseLazyFragment {

    /**
     * Request codes that tell onActivityResult which stored callback to answer: 1 for the
     * single-Uri hook, 2 for the Uri-array hook.
     */
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    private WebView mWebView;
    private ProgressView mProgressView;
    private String url;  //需要加载的 URL
    /**
     * Set just before the picker starts and cleared once answered. A second chooser call
     * overwrites it, so only the latest pending pick is tracked.
     */
    private ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    public static H5Fragment newInstance(String url) {
        H5Fragment fragment = new H5Fragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initBundle(Bundle bundle) {
        // The Bundle must carry the url key, which newInstance puts there.
        url = bundle.getString("url");
    }

    @Override
    protected void initView(View view) {
        mWebView = (WebView) view.findViewById(R.id.webview);
        mProgressView = (ProgressView) view.findViewById(R.id.progressView);
    }

    @Override
    protected void initData() {
        Timber.d("initData: " + Thread.currentThread().getName());
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Page scripts reach this bridge as the global object welmelor.
        mWebView.addJavascriptInterface(new JavaScriptInterface(mActivity, mWebView), "welmelor");
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                Timber.d("shouldOverrideUrlLoading: " + url + ", titlt: " + mWebView.getTitle());
                //全部拦截访问，不采用默认方式
                if (isUnderBaseUrl(url)) {
                    // A same-base link loads in this WebView through an explicit loadUrl.
                    webView.loadUrl(url);
                } else {
                    // Any other link, including other hosts, opens in its own H5 activity and this
                    // page stays as it is.
                    H5Utils.toH5Activity(url);
                }
                // Returning true tells the WebView the app handled the URL, so it never navigates
                // on its own.
                return true;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                super.onPageStarted(webView, s, bitmap);
                Timber.d("onPageStarted: ");
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                Timber.d("onPageFinished: ");
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides. At any lower value it is shown again if it was INVISIBLE
                // and then updated, so a new load after a finished one brings the bar back.
                if (newProgress == 100) {
                    mProgressView.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == mProgressView.getVisibility()) {
                        mProgressView.setVisibility(View.VISIBLE);
                    }
                    mProgressView.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                Log.d(TAG, "openFileChooser: 3");
                openFileChooserImpl(uploadMsg);
            }

            // Returning true tells the WebView the app will answer filePathCallback later, which
            // onActivityResult does.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                Log.d(TAG, "onShowFileChooser: 4");
                onenFileChooseImpleForAndroid(filePathCallback);
                return true;
            }
        });
    }

    @Override
    protected void loadLazyData() {
        refresh();
    }

    private boolean isUnderBaseUrl(String target) {
        if (target == null || TextUtils.isEmpty(url) || !target.startsWith(url)) {
            return false;
        }
        Uri base = Uri.parse(url);
        Uri uri = Uri.parse(target);
        return TextUtils.equals(base.getScheme(), uri.getScheme())
                && TextUtils.equals(base.getHost(), uri.getHost())
                && base.getPort() == uri.getPort();
    }

    /**
     * The null check covers calls before initView and after onDestroy has dropped the view.
     */
    private void refresh() {
        Timber.d("refresh: " + url);
        if (mWebView != null) {
            mWebView.loadUrl(url);
        }
    }

    /**
     * The page's acceptType and capture are not used, because the picker always asks for images.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE);
    }

    // For Android >= 5.0
    private void onenFileChooseImpleForAndroid(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        startActivityForResult(i, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // RESULT_OK with data passes the pick on; any other result answers the stored callback
        // with an empty value.
        if (Activity.RESULT_OK == resultCode && intent != null) {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                // A result with no stored callback is dropped.
                if (null == mUploadMessage) {
                    return;
                }
                Uri result = null;
                // From API 24 (N) the picked content Uri is passed as is. Below that, CropUtils
                // resolves it to a path that is wrapped as a file Uri.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    result = intent.getData();
                }
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    String path = "file:///" + CropUtils.getPath(mContext, intent.getData());
                    result = Uri.parse(path);
                }
                // result will be null if the file-choose interface did not choose
                // any file
                mUploadMessage.onReceiveValue(result);
                // Clearing the callback makes a later result with the same code hit the null check
                // above.
                mUploadMessage = null;
            }
            else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (null == mUploadMessageForAndroid5) {
                    return;
                }

                Uri result = null;
                // 24 is Build.VERSION_CODES.N, so this matches the single-Uri branch.
                if (Build.VERSION.SDK_INT >= 24) {
                    result = intent.getData();
                } else if (Build.VERSION.SDK_INT < 24) {
                    String path = "file:///" + CropUtils.getPath(mContext, intent.getData());
                    result = Uri.parse(path);
                }

                // An empty array rather than null is sent when no Uri came back.
                if (result == null) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                } else {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
                }
                mUploadMessageForAndroid5 = null;
            }
        } else {
            if (requestCode == FILECHOOSER_RESULTCODE) {
                // 取消的时候这里必须调用mUploadMessage.onReceiveValue()否则HTML端不会有反应
                if (null != mUploadMessage) {
                    // Uri.EMPTY is sent on cancel, not null.
                    mUploadMessage.onReceiveValue(Uri.EMPTY);
                    mUploadMessage = null;
                }
            } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
                if (null != mUploadMessageForAndroid5) {
                    mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                    mUploadMessageForAndroid5 = null;
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the view after destroy turns later refresh calls into no-ops.
        if (null != mWebView) {
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    protected boolean useEventBus() {
        return true;
    }

    @Override
    protected int getLayoutRes() {
        // The layout must contain the webview and progressView ids that initView looks up.
        return R.layout.activity_webview;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deviceEvent(MsgEvent msgEvent) {
        Timber.d("deviceEvent: " + msgEvent.action + ", " + msgEvent.name);
        if (MsgEvent.REFRESH_COMMUNITY == msgEvent.action) {
            refresh();
        } else if (MsgEvent.REFRESH_FRAGMENT == msgEvent.action) {
            // equals is called on the event's name, so REFRESH_FRAGMENT events need a non-null
            // name.
            if (msgEvent.name.equals(this.url)) {
                refresh();
            }
        } else if (MsgEvent.REFRESH_RELOAD == msgEvent.action) {
            if (!TextUtils.isEmpty(this.url) && this.url.contains("/classify/main")) {
                Log.d(TAG, "reloadPage");
            }
        }
    }
}
