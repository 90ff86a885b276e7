/*
 * Runs one HTTP POST per call on a new thread and reads the whole body as UTF-8. mHandler then
 * delivers the result on the main looper, calling onSuccess with the body or onFailure with the
 * exception.
 */
package com.jalvarel.http.requesthandler;

import android.os.Handler;
import android.os.Looper;

import com.jalvarel.http.responsehandler.ResponseResultHandler;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在后台线程发送 POST 请求，在主线程回调结果
 */
public class HttpRequestHandlerPost {
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public void post(final String url, final ResponseResultHandler<String> handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setRequestMethod("POST");
					// getInputStream throws for error status codes such as 404 or 500, so those
					// reach onFailure instead of onSuccess.
					InputStream in = conn.getInputStream();
					final String body = new String(in.readAllBytes(), "UTF-8");
					in.close();
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.onSuccess(body);
						}
					});
				} catch (final Exception e) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							handler.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}.start();
	}
}
