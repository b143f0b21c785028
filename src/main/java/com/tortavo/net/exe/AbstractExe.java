/*
 * Base for xUtils HTTP requests. Subclass constructors fill mRequestParams and a listener, then
 * request() sends them, as POST by default. The async callback routes the outcome to the
 * subclass's success or failure hook, and each hook notifies that subclass's own listener. Every
 * callback logs from the shared mRequestParams.
 */
package com.tortavo.net.exe;

import com.tortavo.impl.OnNetListener;
import com.tortavo.model.NetError;
import com.tortavo.utils.LogUtils;

import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 网络请求参数基类
 */
public abstract class AbstractExe {
	
	private static final String TAG = "AbstractExe";
	
	protected RequestParams mRequestParams;
	protected OnNetListener mOnNetListener;
	
	public abstract void success(final Object result);
	public abstract void failure(final NetError error);
	
	public void request() {
		send(HttpMethod.POST, mRequestParams);
	}

	public void request(HttpMethod method) {
		send(method, mRequestParams);
	}
	
	/**
	 * Replaces the stored params before sending, so later request() calls reuse whatever was sent
	 * last. The callback runs asynchronously: success and failure are called from it, not from
	 * this method.
	 */
	public void send(HttpMethod method, RequestParams params) {
		//更新记录
		mRequestParams = params;

		//开始请求
		x.http().request(method, mRequestParams, new Callback.CommonCallback<String>(){

			public void onSuccess(String result) {
				logHttpLogs(result);
				LogUtils.v(TAG,"http request onSuccess...");
				success(result);
			}

			public void onError(Throwable ex, boolean isOnCallback) {
				logHttpLogs(null);
				LogUtils.v(TAG,"http request onError...");
				NetError netError = new NetError();
				// An HttpException carries the server status, which becomes netCode as a string;
				// for example 404 gives "404". Any other throwable is reported as code "-1".
				if(ex instanceof HttpException) {
					HttpException httpEx = (HttpException) ex;
					
					int responseCode = httpEx.getCode();
					String responseMsg = httpEx.getMessage();
					LogUtils.d(TAG,"http-onError-1:" + httpEx.toString());
					
					netError.setNetCode(responseCode + "");
					netError.setNetError(responseMsg);
					
				} else {
					netError.setNetCode("-1");
					netError.setNetError("server error");
					
					LogUtils.d(TAG,"http-onError-2:" + ex.toString());
				}
				failure(netError);
			}

			// Cancellation calls neither success nor failure, so subclass listeners get no
			// callback in that case.
			public void onCancelled(Callback.CancelledException cex) {
				logHttpLogs(null);
				LogUtils.v(TAG,"http request onCancelled...");
			}

			public void onFinished() {
				logHttpLogs(null);
				LogUtils.v(TAG,"http request onFinished...");
			}
			
		});
	}
	
	protected void setOnNetListener(OnNetListener onNetListener){
		this.mOnNetListener = onNetListener;
	}

	private void logHttpLogs(String result){
		if(mRequestParams != null){
			LogUtils.d(TAG,mRequestParams.getUri());
			LogUtils.d(TAG,mRequestParams.getBodyParams().toString());
		}
		LogUtils.d(TAG,"http result:" + result);
	}

}
