/*
 * Base screen class; ExitActivity closes the current screen with finish.
 */
package com.jalvarel.common.base;

import android.app.Activity;

public class BaseActivity extends Activity {

	/**
	 * 关闭当前界面
	 */
	public void ExitActivity() {
		finish();
	}
}
