/*
 * Shows a short toast using the application context, so callers need no Activity reference.
 */
package com.tortavo.utils;

import android.widget.Toast;

import com.tortavo.MyApplication;

public class ToastUtils {

	public static void showToast(final String str){
		Toast.makeText(MyApplication.getInstance().getApplicationContext(), str, Toast.LENGTH_SHORT).show();
	}
	
}
