/*
 * Stand-in for Baidu's map SDK: reverse geocoding is Baidu's online service, so this plain
 * stand-in answers later on the main thread with an address made from the location it was given,
 * or with none when it has no location.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.Locale;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener = null;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		final LatLng ll = option.location;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(ll == null ? null
							: String.format(Locale.US, "%.5f, %.5f", ll.latitude, ll.longitude)));
				}
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
	}
}
