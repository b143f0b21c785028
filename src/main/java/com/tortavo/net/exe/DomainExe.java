/*
 * Asks the route endpoint which domain to use and passes the response text to an OnDomainListener.
 * When the result is not a String, the built-in host is passed instead.
 */
package com.tortavo.net.exe;

import com.tortavo.impl.OnDomainListener;
import com.tortavo.model.NetError;
import com.tortavo.net.NetConfig;

import org.xutils.http.RequestParams;

/**
 * 网络请求类
 */
public class DomainExe extends AbstractExe {

	protected OnDomainListener mOnDomainListener;
	
	/**
	 * Sends openId, json and uid as form body fields. The single-argument constructor sends no
	 * fields.
	 */
	public DomainExe(OnDomainListener netListener, String openId, String json, String uid){

		this.mOnDomainListener = netListener;
	
		mRequestParams = new RequestParams(NetConfig.URL_API_DOMAIN);
		mRequestParams.addBodyParameter("openId", openId);
		mRequestParams.addBodyParameter("json", json);
		mRequestParams.addBodyParameter("uid", uid);

	}

	public DomainExe(OnDomainListener netListener){

		this.mOnDomainListener = netListener;

		mRequestParams = new RequestParams(NetConfig.URL_API_DOMAIN);

	}

	@Override
	public void success(Object result) {

		// The body is passed through untrimmed. An empty body is still a String, so it is
		// forwarded rather than replaced by the default host.
		if(result != null && result instanceof String){
			if(mOnDomainListener != null){
				mOnDomainListener.onDomainSuccess(result.toString());
			}
		} else {
			//结果无效时返回默认域名
			if(mOnDomainListener != null){
				mOnDomainListener.onDomainSuccess(NetConfig.URL_HOST);
			}
		}
	}

	@Override
	public void failure(NetError netError) {
		if(mOnDomainListener != null){
			mOnDomainListener.onDomainFailure(netError);
		}
	}

}
