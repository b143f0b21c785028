/*
 * Holds rules from the server for the web view: exact paths where local back navigation is
 * disallowed, and a regular expression that selects pages showing a share button. MainWebView
 * checks both after each page load.
 */
package com.tortavo.model;

import com.tortavo.utils.StringUtils;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SysConfigs implements Serializable {

	/**
	 * 不允许本地返回的路径集
	 */
	private List<String> nobackpaths;

	/**
	 * 需要分享的路径（正则表达式）
	 */
	private String sharepath;

	public String getSharepath() {
		return sharepath;
	}

	public void setSharepath(String sharepath) {
		this.sharepath = sharepath;
	}

	public List<String> getNobackpaths() {
		return nobackpaths;
	}

	public void setNobackpaths(List<String> nobackpaths) {
		this.nobackpaths = nobackpaths;
	}

	/**
	 * 判断当前路径是否可以本地返回 
	 * @param path	路径
	 * @return 路径不在不可返回列表中时为true
	 */
	public boolean isCanBack(String path){
		boolean canBack = true;
		// A null or empty list allows back everywhere. Matching uses equals, so it is exact and
		// case-sensitive: "/a" does not block "/a/".
		if(nobackpaths != null && nobackpaths.size() != 0){
			Iterator<String> iterator = nobackpaths.iterator();
			while(iterator.hasNext()) {
				String pathTemp = iterator.next();
				if(pathTemp.equals(path)){
					return false;
				}
			}
		}
		return canBack;
	}
	
	/**
	 * 判断是否可以显示分享按钮
	 * @param url
	 * @return url匹配分享路径时为true
	 */
	public boolean isShowShareBtn(String url){
		boolean isShow = false;
		// A null or empty sharepath always hides the button. The pattern is compiled on every
		// call, and find matches anywhere in the url, so sharepath "detail" matches
		// ".../detail?id=3" unless the pattern is anchored.
		if(!StringUtils.isEmpty(sharepath)){
			Pattern pat = Pattern.compile(sharepath);
			Matcher matcher=pat.matcher(url);
			if(matcher.find()){
				isShow = true;
			}
		}
		return isShow;
	}
	
}
