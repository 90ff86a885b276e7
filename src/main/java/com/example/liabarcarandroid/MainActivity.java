/*
 * Main screen that lists cars and stations fetched from search/list.do. In onCreate it stores the
 * last GPS fix in ll when location permission is already granted, and otherwise only asks for it.
 * It then binds the shared items list to a ListAdapter and loads the list. A tap on a row opens
 * CarDetailActivity with that row's id, type, canUse and address. The static instance field lets
 * other code reach the latest MainActivity, for example to reload the list.
 */
package com.example.liabarcarandroid;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.baidu.mapapi.model.LatLng;
import com.jalvarel.common.adapter.ListAdapter;
import com.jalvarel.common.base.BaseActivity;
import com.jalvarel.common.util.Tools;
import com.jalvarel.common.view.CustomProgressDialog;
import com.jalvarel.http.requesthandler.HttpRequestHandlerPost;
import com.jalvarel.http.responsehandler.ResponseResultHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
	/**
	 * Set in onCreate, so it refers to the most recently created MainActivity. It is never cleared
	 * in this class.
	 */
	public static MainActivity instance = null;
	/**
	 * Stays null when permission was missing at creation or the GPS provider had no last fix.
	 */
	public LatLng ll = null;          //当前位置
	private ListView main_lv = null;
	private ListAdapter adapter = null;
	/**
	 * The adapter holds this same list, so rows must be changed in place and followed by
	 * notifyDataSetChanged. Assigning a new list would leave the adapter showing the old one.
	 */
	private List<JSONObject> items = new ArrayList<JSONObject>();
	private Resources re = null;
	private CustomProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		re = getResources();
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location != null) {
				ll = new LatLng(location.getLatitude(), location.getLongitude());
			}
		} else {
			// No result callback is handled here, so ll stays null for this instance even if the
			// user grants the permission.
			requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 0);
		}
		main_lv = findViewById(R.id.main_lv);
		adapter = new ListAdapter(this, items);
		main_lv.setAdapter(adapter);
		main_lv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes items directly, so rows and items must stay in step.
				JSONObject item = items.get(position);
				Intent intent = new Intent(MainActivity.this, CarDetailActivity.class);
				try {
					intent.putExtra("id", item.getString("id"));
					intent.putExtra("type", item.getInt("type"));
					intent.putExtra("canUse", item.getInt("canUse"));
					intent.putExtra("address", item.getString("address"));
				} catch (JSONException e) {
					// A missing field stops the remaining puts but the intent is still started.
					// For example, with no "canUse" the id and type are sent while canUse and
					// address are absent.
					e.printStackTrace();
				}
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
		// The first load shows the progress dialog.
		RequestDataList(true);
	}

	/**
	 * <pre>
	 * 获取车辆和网点列表
	 * @param isShow 是否显示进度框
	 */
	public void RequestDataList(boolean isShow) {
		if (Tools.isNetwork(this)) {
			if (isShow) {
				// With isShow false no new dialog is created, but an earlier dialog in the field
				// is still cancelled by the callbacks.
				dialog = Tools.cereateProgressDialog(this, re.getString(R.string.car_park_request_title), 1);
				dialog.show();
			}
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			post.post(Tools.getURL(new JSONObject(), "search/list.do"), new ResponseResultHandler<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// dialog is null when the list has only ever been requested with isShow false.
					if (dialog != null) {
						dialog.cancel();
					}
					try {
						JSONObject resultJson = new JSONObject(t);
						// Only flag "0" replaces the rows. Any other flag keeps the current rows
						// and shows the error toast.
						if (resultJson.getString("flag").equals("0")) {
							JSONArray results = resultJson.getJSONArray("results");
							// Clearing first makes a reload replace rows instead of appending
							// duplicates. For example, two loads of 5 results leave 5 rows, not
							// 10.
							items.clear();
							for (int i = 0; i < results.length(); i++) {
								items.add(results.getJSONObject(i));
							}
							adapter.notifyDataSetChanged();
						} else {
							Tools.showToast(MainActivity.this, re.getString(R.string.request_error_title));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					if (dialog != null) {
						dialog.cancel();
					}
					Tools.showToast(MainActivity.this, re.getString(R.string.request_error_title));
				}
			});
		}
	}
}
