/*
 * Plain record of a saved share: its row id and name, as ShareService stores them.
 */
package com.tortavo.model;

/**
 * 分享记录
 */
public class Share {

	private Integer _id;

	private String name;

	public Integer get_id() {
		return _id;
	}

	public void set_id(Integer _id) {
		this._id = _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
