/*
 * Holds a request's error code and message; only the message can be read back.
 */
package com.tortavo.model;

/**
 * 网络请求错误
 */
public class NetError {

	private String netCode;

	private String netError;

	public void setNetCode(String netCode) {
		this.netCode = netCode;
	}

	public String getNetError() {
		return netError;
	}

	public void setNetError(String netError) {
		this.netError = netError;
	}
}
