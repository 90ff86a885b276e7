/*
 * Login screen that sends the phone and password as JSON to user/login.do. A tap on the login
 * button calls RequestLogin. It shows a progress dialog and posts the request on a background
 * thread. The answer comes back on the main thread. A flag of "0" sets the application-wide
 * isLogin and closes the screen. Any other flag shows a failure toast.
 */
package com.example.liabarcarandroid;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.jalvarel.common.base.BaseActivity;
import com.jalvarel.common.base.JalvaRelApplication;
import com.jalvarel.common.util.Tools;
import com.jalvarel.common.view.CustomProgressDialog;
import com.jalvarel.http.requesthandler.HttpRequestHandlerPost;
import com.jalvarel.http.responsehandler.ResponseResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
	private EditText login_phone_et = null;    //手机号
	private EditText login_password_et = null; //密码
	private Resources re = null;
	private CustomProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		re = getResources();
		login_phone_et = findViewById(R.id.login_phone_et);
		login_password_et = findViewById(R.id.login_password_et);
		findViewById(R.id.login_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RequestLogin();
			}
		});
	}

	/**
	 * <pre>
	 * 登录
	 */
	public void RequestLogin() {
		if (Tools.isNetwork(this)) {
			// Without a network nothing is sent and no message is shown. The dialog is kept in a
			// field so both callbacks can close it.
			dialog = Tools.cereateProgressDialog(this, re.getString(R.string.login_title), 1);
			dialog.show();
			JSONObject lJson = new JSONObject();
			try {
				lJson.put("phone", login_phone_et.getText().toString());
				lJson.put("password", login_password_et.getText().toString());
			} catch (JSONException e1) {
				// A put failure only logs, so the request still goes out with whatever fields were
				// added.
				e1.printStackTrace();
			}
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			// The JSON travels in the query string built by Tools.getURL, not in the POST body.
			post.post(Tools.getURL(lJson, "user/login.do"), new ResponseResultHandler<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// The dialog is cancelled before parsing, so it also closes when the answer is
					// not valid JSON or has no flag; that case only logs.
					dialog.cancel();
					try {
						if (new JSONObject(t).getString("flag").equals("0")) {
							JalvaRelApplication.gAppContext.isLogin = true;
							// ExitActivity finishes this screen, returning to the screen that
							// opened it.
							ExitActivity();
						} else {
							Tools.showToast(LoginActivity.this, re.getString(R.string.login_failure_title));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					dialog.cancel();
					// Network errors and failed status codes both end here, with the generic
					// request-error toast.
					Tools.showToast(LoginActivity.this, re.getString(R.string.request_error_title));
				}
			});
		}
	}
}
