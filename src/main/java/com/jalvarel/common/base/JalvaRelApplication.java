/*
 * Application object exposing itself statically, together with the app-wide login flag that
 * screens read and set.
 */
package com.jalvarel.common.base;

import android.app.Application;

public class JalvaRelApplication extends Application {
	public static JalvaRelApplication gAppContext = null;
	public boolean isLogin = false; //是否已登录

	@Override
	public void onCreate() {
		super.onCreate();
		gAppContext = this;
	}
}
