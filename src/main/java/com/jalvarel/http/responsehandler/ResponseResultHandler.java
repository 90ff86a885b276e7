/*
 * Callback base with empty defaults; subclasses override only what they need.
 */
package com.jalvarel.http.responsehandler;

/**
 * 请求结果回调，在主线程调用
 */
public abstract class ResponseResultHandler<T> {

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}
}
