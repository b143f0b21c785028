/*
 * Callback pair for the domain request: the domain, or its error.
 */
package com.tortavo.impl;

import com.tortavo.model.NetError;

/**
 * 域名请求结果监听
 */
public interface OnDomainListener {

	void onDomainSuccess(String domain);

	void onDomainFailure(NetError error);
}
