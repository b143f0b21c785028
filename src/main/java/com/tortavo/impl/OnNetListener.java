/*
 * Callback pair for a request: an untyped result for the caller to cast, or the error.
 */
package com.tortavo.impl;

import com.tortavo.model.NetError;

/**
 * 网络请求结果监听
 */
public interface OnNetListener {

	void onNetSuccess(Object result);

	void onNetFailure(NetError error);
}
