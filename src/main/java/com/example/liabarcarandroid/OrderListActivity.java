package com.example.liabarcarandroid;

import com.jalvarel.common.base.BaseActivity;

/**
 * 订单列表界面，有未完成订单时打开；只显示标题
 */
public class OrderListActivity extends BaseActivity {
}
