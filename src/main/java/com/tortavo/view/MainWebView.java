/*
 * Wraps a WebView that loads the app's pages, exposes a JavaScript bridge named nativeApp, and
 * tells an OnMainWebViewListener the page title and whether back and share buttons should show.
 * After each page finishes, the URL is checked against the SysConfigs given to initData. Set the
 * listener and rules before loading if they should apply to the first page. Without SysConfigs,
 * the back button follows WebView history and the share button stays hidden. Image requests whose
 * URL contains a fixed host substring are refetched with an empty Referer, and other navigations
 * are passed to UMHybrid.
 */
package com.tortavo.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import channel.MMessageAct;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;
import com.tortavo.MyApplication;
import com.tortavo.UMHybrid;
import com.tortavo.act.HomeActivity;
import com.tortavo.model.SysConfigs;
import com.tortavo.net.NetHelp;
import com.tortavo.utils.LogUtils;
import com.tortavo.utils.StringUtils;
import com.tortavo.view.widget.WaitingDialog;
import com.valrovan.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 入口HTML WEB视图控件
 */
public class MainWebView extends FrameLayout {

    private static final String TAG = "MainWebView";
    private static final boolean SHOW_DIALOG = false;

    private WebView mWebView;

    private SysConfigs mSysConfigs;
    private WaitingDialog mWaittingDialog;
    private OnMainWebViewListener mOnMainWebViewListener;

    /**
     * Kept so the URL handler can pass it to UMHybrid.getInstance.
     */
    private Context mContext;
    public MainWebView(Context context) {
        super(context);
        mContext=context;
        initView(context);
    }

    public MainWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        initView(context);
    }

    public MainWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext=context;
        initView(context);
    }

    /**
     * The layout must be inflated first, because initView finds the WebView by id in it. The
     * clients are installed after that, because they need mWebView.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_main_webview, this);
        this.initView();
        this.initListener();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void initView() {

        mWebView = findViewById(R.id.layout_main_webview);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        // Page scripts call this object as nativeApp. On API 17 and later, only the
        // @JavascriptInterface methods below can be reached.
        mWebView.addJavascriptInterface(this, "nativeApp");
        webSettings.setBuiltInZoomControls(false);   //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setSupportZoom(false);         //不支持缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setLoadWithOverviewMode(true); //缩放至屏幕的大小
        // Together with overview mode, pages are laid out at the width their viewport asks for and
        // then scaled to fit the screen.
        webSettings.setUseWideViewPort(true);
        // Called after the settings, so the tag is appended to the default agent string.
        NetHelp.setUserAgent(mWebView);

    }

    private void initListener() {

        mWebView.setWebViewClient(new WebViewClient() {

            //安卓5.0+：微信图片去掉Referer后加载
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Only GET requests on API 21 and later whose URL contains the host substring are
                // refetched. Every other request returns null, so the WebView loads it normally.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && request != null && request.getUrl() != null
                        && request.getMethod().equalsIgnoreCase("get") && request.getUrl().toString().indexOf("mmbiz.qpic.cn") > -1) {
                    try {

                        URL url = new URL(request.getUrl().toString());
                        LogUtils.d(TAG, "started url：" + url);
                        URLConnection connection = url.openConnection();
                        connection.setRequestProperty("Referer", "");
                        // The refetched stream is returned with the content type and the
                        // "encoding" header. If opening fails, the exception is printed and null
                        // lets the WebView do the load itself.
                        return new WebResourceResponse(connection.getContentType(), connection.getHeaderField("encoding"), connection.getInputStream());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return null;
            }


            //旧版接口：微信图片去掉Referer后加载
            @Override
            public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
                if (url.indexOf("mmbiz.qpic.cn")>-1) {
                    try {
                        URL urlURL = new URL(url);
                        LogUtils.d(TAG, "started url：" + url);
                        URLConnection connection = urlURL.openConnection();
                        connection.setRequestProperty("Referer", "");
                        return new WebResourceResponse(connection.getContentType(), connection.getHeaderField("encoding"), connection.getInputStream());
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with this scheme are handed to the system as an Intent, and returning true
                // stops the WebView from loading them.
                if (url.startsWith("mqqopensdkapi://")) {
                    Intent intent = new Intent();
                    intent.setData(Uri.parse(url));
                    //从Application上下文启动需要新任务栈
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApplication.getInstance().startActivity(intent);
                    return true;
                } else {
                    try {
                        Log.d("UMHybrid", "shouldOverrideUrlLoading url:" + url);
                        // Every other URL is decoded and handed to UMHybrid, and false still lets
                        // the WebView load it. A decoding or handler exception is printed and
                        // loading goes on.
                        String decode = URLDecoder.decode(url, "UTF-8");
                        UMHybrid.getInstance(mContext).execute(decode, view);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                //给页面标识webview平台
                view.loadUrl("javascript:setWebViewFlag()");

                // Matches only URLs that end exactly in "/index.html"; a query such as
                // "/index.html?x=1" is not counted.
                if (url != null && url.endsWith("/index.html")) {
                    MobclickAgent.onPageStart("index.html");
                }
                // The back state is taken from mWebView.getUrl(), while the share state uses the
                // url passed to this callback.
                isCanGoBack();
                isShowShareBtn(url);
                LogUtils.d(TAG, "onPageFinished:" + url);
            }

        });
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (mOnMainWebViewListener != null) {
                    // Forwards every title the page reports, so the bar follows in-page title
                    // changes too.
                    mOnMainWebViewListener.OnSetTitleText(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

    }

    /**
     * Not applied to the page already shown; the rules take effect at the next onPageFinished.
     * Passing null brings back history-only back and a hidden share button.
     */
    public void initData(SysConfigs sysConfigs) {

        this.mSysConfigs = sysConfigs;
    }

    public void initHostUrl(String url) {
        loadUrl(url);
    }

    /**
     * 在WebView线程中加载指定路径，并附带Referer请求头
     *
     * @param url
     */
    public void loadUrl(final String url) {
        // Posting to the WebView's queue runs the load on the UI thread, so this may be called
        // from network callbacks. The extra header is added only to this top-level load.
        mWebView.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(TAG, "http url:" + url);
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", "no-referrer");
                mWebView.loadUrl(url, extraHeaders);
            }
        });
    }

    /**
     * 当前页面是否能回退
     *
     * @return
     */
    public boolean canGoBack() {
        return mWebView.canGoBack();
    }


    /**
     * 页面回退
     */
    public void goBack() {
        if (mOnMainWebViewListener != null) {
            // The share button is hidden at once, because the previous page's state is set again
            // only when its load finishes.
            mOnMainWebViewListener.OnIsShowShareBtn(false);
        }
        mWebView.goBack();
    }

    /**
     * 当前URL
     */
    public String getCurrentUrl() {
        return mWebView.getUrl();
    }

    public void isCanGoBack() {
        if (mOnMainWebViewListener != null) {

            if (mSysConfigs != null) {

                try {
                    URL url = new URL(mWebView.getUrl());
                    if (canGoBack() && mSysConfigs.isCanBack(url.getPath())) {
                        mOnMainWebViewListener.OnIsShowBackBtn(true);
                    } else {
                        mOnMainWebViewListener.OnIsShowBackBtn(false);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            } else {
                mOnMainWebViewListener.OnIsShowBackBtn(canGoBack());
            }
        }
    }

    /**
     * 验证是否显示分享按钮
     */
    private void isShowShareBtn(String url) {

        // Sends the share state only when a listener is set; without SysConfigs the state is
        // always false.
        if (mSysConfigs == null) {
            if (mOnMainWebViewListener != null) {
                mOnMainWebViewListener.OnIsShowShareBtn(false);
            }
        } else {
            if (mOnMainWebViewListener != null) {
                mOnMainWebViewListener.OnIsShowShareBtn(mSysConfigs.isShowShareBtn(url));
            }
        }
    }

    public void refresh() {
        // Does nothing until a page has been loaded, because getUrl is null or empty before that.
        if (!StringUtils.isEmpty(mWebView.getUrl())) {
            LogUtils.d(TAG, "refresh url：" + mWebView.getUrl());
            mWebView.reload();
        }
    }

    public void requestWebFocus() {
        mWebView.requestFocus();
    }

    public void onResume() {
        // WebView's onResume and onPause exist from API 11, so older versions skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onResume();
        }
    }

    public void onPause() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.onPause();
        }
    }

    public void setOnMainWebViewListener(OnMainWebViewListener listener) {
        this.mOnMainWebViewListener = listener;
    }

    @JavascriptInterface
    public void showShare(final String shareInfo) {
        mOnMainWebViewListener.OnShowShareBtn(shareInfo);
    }

    @JavascriptInterface
    public void wxLogin() {
        // Checks that the WeChat package is installed before building the auth request. state is
        // set to the app's package name, and the auth response carries it back.
        // HomeActivity.isLogin is set to false right after the request is sent.
        if (!MMessageAct.isInstall("com.tencent.mm", MyApplication.getInstance())) {
            Toast.makeText(MyApplication.getInstance(), "请先安装微信", Toast.LENGTH_SHORT).show();
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = MyApplication.getInstance().getPackageName();
            MyApplication.wxApi.sendReq(req);
            HomeActivity.isLogin = false;
        }
    }

    /**
     * 内部交互监听器
     */
    public interface OnMainWebViewListener {

        /**
         * 是否显示分享按钮
         * @param isShow
         */
        void OnIsShowShareBtn(boolean isShow);

        /**
         * 是否显示返回按钮
         * @param isShow
         */
        void OnIsShowBackBtn(boolean isShow);

        /**
         * 显示分享按钮
         */
        void OnShowShareBtn(String shareInfo);

        /**
         * 设置标题
         */
        void OnSetTitleText(String title);
    }

}
