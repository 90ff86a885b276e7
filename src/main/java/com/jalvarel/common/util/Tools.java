/*
 * Static helpers shared by the screens. They cover the network check before each request, progress
 * dialog creation, request URL building and short toasts. SERVER_URL is public and mutable, so
 * every URL built afterwards follows any change to it.
 */
package com.jalvarel.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.jalvarel.common.view.CustomProgressDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;

import org.json.JSONObject;

public class Tools {
	/** 服务器地址 */
	public static String SERVER_URL = "http://127.0.0.1:8089/";
	public static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * 是否有可用的网络
	 */
	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		return info != null && info.isConnected();
	}

	public static CustomProgressDialog cereateProgressDialog(Context context, String msg, int style) {
		// The style argument does not affect the dialog; only the message is used.
		return new CustomProgressDialog(context, msg);
	}

	/**
	 * 服务器地址 + 接口路径 + JSON 参数
	 */
	public static String getURL(JSONObject json, String path) {
		// Example: JSON {"a":1} with path "user/login.do" gives SERVER_URL +
		// "user/login.do?json=%7B%22a%22%3A1%7D". The path is appended without a leading slash, so
		// SERVER_URL must end with one.
		return SERVER_URL + path + "?json=" + URLEncoder.encode(json.toString());
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
