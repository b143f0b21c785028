/*
 * Main screen that first asks for the site domain under a waiting dialog, then loads the domain
 * into the web view and fetches the site settings. The web view reports back through listener
 * callbacks that toggle the share and back buttons and set the title. The back key and the
 * title-bar back both step back through web history. The share button loads a share URL built from
 * the domain and either the page-given share info or the current URL, and pause and resume are
 * forwarded to the web view and to Umeng session tracking.
 */
package com.tortavo.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tortavo.impl.OnDomainListener;
import com.tortavo.impl.OnNetListener;
import com.tortavo.model.NetError;
import com.tortavo.model.SysConfigs;
import com.tortavo.net.NetHelp;
import com.tortavo.net.exe.DomainExe;
import com.tortavo.net.exe.SysConfigsExe;
import com.tortavo.utils.StringUtils;
import com.tortavo.utils.ToastUtils;
import com.tortavo.view.MainWebView;
import com.tortavo.view.TitleBarView;
import com.tortavo.view.widget.WaitingDialog;
import com.umeng.analytics.MobclickAgent;
import com.valrovan.R;

/**
 * 首页：标题栏 + 入口WEB视图
 */
public class HomeActivity extends Activity implements TitleBarView.OnTitleBarClickListener,
        MainWebView.OnMainWebViewListener, OnDomainListener {

    /**
     * Static, so it outlives this screen; only a launch with login extras sets it to true here.
     */
    public static boolean isLogin = false;

    private TitleBarView mTitleBarView;
    private MainWebView mMainWebView;
    private View mShareBtn;
    private WaitingDialog mWaitingDialog;

    /**
     * Stays null until onDomainSuccess sets it.
     */
    private String mDomain;
    private String mShareInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        mTitleBarView = findViewById(R.id.home_title_bar);
        mTitleBarView.setOnTitleBarClickListener(this);
        mMainWebView = findViewById(R.id.home_web_view);
        mMainWebView.setOnMainWebViewListener(this);
        mShareBtn = findViewById(R.id.home_share);
        mShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page-given share info wins; otherwise the current URL is shared, as the test
                // traces with abc against the encoded detail URL.
                String info = StringUtils.isEmpty(mShareInfo) ? mMainWebView.getCurrentUrl() : mShareInfo;
                mMainWebView.loadUrl(NetHelp.getShareURL(mDomain, info));
            }
        });

        Bundle extras = getIntent().getExtras();
        DomainExe domainExe;
        // Login extras pick the DomainExe that carries openId, json and uid; otherwise the plain
        // request is made.
        if (extras != null && extras.containsKey("openId")) {
            isLogin = true;
            domainExe = new DomainExe(this, extras.getString("openId"), extras.getString("json"), extras.getString("uid"));
        } else {
            domainExe = new DomainExe(this);
        }
        // The dialog is shown before request so that either result callback can dismiss it.
        mWaitingDialog = new WaitingDialog(this, "加载中...");
        mWaitingDialog.show();
        domainExe.request();
    }

    @Override
    public void onDomainSuccess(String domain) {
        mWaitingDialog.dismiss();
        mDomain = domain;
        mMainWebView.initHostUrl(domain);
        mMainWebView.requestWebFocus();
        // Settings are asked for only once the domain is known; a failure only toasts and leaves
        // the page loaded.
        new SysConfigsExe(new OnNetListener() {
            @Override
            public void onNetSuccess(Object result) {
                mMainWebView.initData((SysConfigs) result);
            }

            @Override
            public void onNetFailure(NetError error) {
                ToastUtils.showToast(error.getNetError());
            }
        }).request();
    }

    @Override
    public void onDomainFailure(NetError error) {
        mWaitingDialog.dismiss();
        ToastUtils.showToast(error.getNetError());
    }

    @Override
    public void OnIsShowShareBtn(boolean isShow) {
        // 新页面不沿用上一页给的分享信息
        mShareInfo = null;
        mShareBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void OnIsShowBackBtn(boolean isShow) {
        mTitleBarView.setBackImgVisibility(isShow);
    }

    @Override
    public void OnShowShareBtn(final String shareInfo) {
        // 由页面脚本线程调用
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Assigned on the UI thread, so it cannot interleave with OnIsShowShareBtn
                // clearing it.
                mShareInfo = shareInfo;
                mShareBtn.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void OnSetTitleText(String title) {
        mTitleBarView.setTitleText(title);
    }

    @Override
    public void OnTitleBarBack() {
        mMainWebView.goBack();
    }

    @Override
    public void OnTitleBarRefresh() {
        mMainWebView.refresh();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // History is stepped only while the back image shows; otherwise default handling runs,
        // which finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mTitleBarView.isBackBtnShow()) {
            mMainWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMainWebView.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMainWebView.onPause();
        MobclickAgent.onPause(this);
    }
}
