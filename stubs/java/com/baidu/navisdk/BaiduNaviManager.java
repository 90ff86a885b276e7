/*
 * Stand-in for Baidu's navigation SDK: the navigator is a renderer that can't run here, so this
 * plain stand-in hands the start and end points it was given straight to onJumpToNavigator.
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

public class BaiduNaviManager {
	private static BaiduNaviManager instance = new BaiduNaviManager();

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	public static BaiduNaviManager getInstance() {
		return instance;
	}

	public void launchNavigator(Activity activity, BNaviPoint startPoint, BNaviPoint endPoint, int mode,
			boolean realGps, int strategy, OnStartNavigationListener listener) {
		Bundle configParams = new Bundle();
		configParams.putDouble("start_lng", startPoint.longitude);
		configParams.putDouble("start_lat", startPoint.latitude);
		configParams.putDouble("end_lng", endPoint.longitude);
		configParams.putDouble("end_lat", endPoint.latitude);
		listener.onJumpToNavigator(configParams);
	}
}
