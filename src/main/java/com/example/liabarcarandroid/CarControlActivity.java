package com.example.liabarcarandroid;

import com.jalvarel.common.base.BaseActivity;

/**
 * 车辆控制界面，预约成功后打开；只显示标题
 */
public class CarControlActivity extends BaseActivity {
}
