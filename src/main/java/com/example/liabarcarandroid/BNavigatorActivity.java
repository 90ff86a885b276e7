/*
 * Screen consisting of one text line: the navigator_end_title string followed by the end_lat and
 * end_lng extras, each 0 when the extra is missing.
 */
package com.example.liabarcarandroid;

import android.os.Bundle;
import android.widget.TextView;

import com.jalvarel.common.base.BaseActivity;

/**
 * 导航界面，显示导航器传来的终点
 */
public class BNavigatorActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView end_tv = new TextView(this);
		end_tv.setText(getString(R.string.navigator_end_title) + getIntent().getDoubleExtra("end_lat", 0) + ", "
				+ getIntent().getDoubleExtra("end_lng", 0));
		setContentView(end_tv);
	}
}
