/*
 * Fixed endpoint addresses. URL_API_SHARE is a relative suffix: NetHelp appends it to a resolved
 * domain and then appends the encoded page URL.
 */
package com.tortavo.net;

/**
 * 网络地址配置
 */
public class NetConfig {
	public static final String URL_API_DOMAIN = "http://share-host.example/route.php";
	public static final String URL_HOST = "http://share-host.example";
	public static final String URL_API_SYS_CONFIGS = "http://share-host.example/share/sysconfig.php";
	public static final String URL_API_SHARE = "/share/index.php?token=YOUR_SHARE_TOKEN&shareInfo=";
}
