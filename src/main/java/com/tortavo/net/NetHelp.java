/*
 * Static helpers for the web layer: tagging the WebView user agent and building share links.
 */
package com.tortavo.net;

import android.webkit.WebView;

import com.tortavo.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 网络相关访问配置
 */
public class NetHelp {

	public static void setUserAgent(WebView webview){
		String ua=webview.getSettings().getUserAgentString();
		webview.getSettings().setUserAgentString(ua+ " tortavo2.0");
	}

	public static String getShareURL(String DomainUrl,String url){
		String shareURLTemp = null;
		try {
			// For example, domain D and url "a b" give D + URL_API_SHARE + "a+b", because
			// URLEncoder uses form encoding.
			shareURLTemp = DomainUrl+ NetConfig.URL_API_SHARE + URLEncoder.encode(url, "UTF-8");
			LogUtils.d("NetHelp","share url:" + shareURLTemp);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return shareURLTemp;
	}

}
