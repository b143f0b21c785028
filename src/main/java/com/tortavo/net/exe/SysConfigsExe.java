/*
 * Fetches the sysconfig JSON and parses it with Gson into SysConfigs for an OnNetListener. A
 * non-string result yields an empty SysConfigs, whose null fields allow back everywhere and hide
 * the share button.
 */
package com.tortavo.net.exe;

import com.google.gson.Gson;
import com.tortavo.impl.OnNetListener;
import com.tortavo.model.NetError;
import com.tortavo.model.SysConfigs;
import com.tortavo.net.NetConfig;

import org.xutils.http.RequestParams;

/**
 * 网络请求类
 */
public class SysConfigsExe extends AbstractExe {

	public SysConfigsExe(OnNetListener netListener){

		this.setOnNetListener(netListener);
	
		mRequestParams = new RequestParams(NetConfig.URL_API_SYS_CONFIGS);

	}

	@Override
	public void success(Object result) {

		if(result != null && result instanceof String){

			if(mOnNetListener != null){
				// With an empty body, Gson returns null, and that null reaches the listener as is.
				mOnNetListener.onNetSuccess(new Gson().fromJson(result.toString(), SysConfigs.class));
			}
			
		} else {
			SysConfigs sysConfigs = new SysConfigs();
			if(mOnNetListener != null){
				mOnNetListener.onNetSuccess(sysConfigs);
			}
		}
	}

	@Override
	public void failure(NetError netError) {
		if(mOnNetListener != null){
			mOnNetListener.onNetFailure(netError);
		}
	}

}
