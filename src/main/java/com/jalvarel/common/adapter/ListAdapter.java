/*
 * Fills list-view rows from JSON records that each carry a name, picture, address or price
 * details, and a location. getView reuses a recycled row when given one and switches which text
 * views show by the record's type. It passes the pic URL to an AsyncImageView and builds a price
 * line from rentType. When MainActivity.instance.ll is non-null, it also shows the distance from
 * it to the record's lat/lng. Text comes from app resources plus literal unit text.
 */
package com.jalvarel.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.example.liabarcarandroid.MainActivity;
import com.example.liabarcarandroid.R;
import com.jalvarel.common.widgets.AsyncImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListAdapter extends BaseAdapter {


	private LayoutInflater inflater = null;
	
	private Resources re = null;

	/**
	 * The constructor stores the caller's list itself, so getCount and getView see its current
	 * contents.
	 */
	private List<JSONObject> items = null;
	
	/**
	 * Overwritten by each getView call with the record being bound.
	 */
	private JSONObject itemJson = null;

	public ListAdapter(Context context, List<JSONObject> newslist) {
		items = newslist;
		re = context.getResources();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_list_item, null);
		}
		AsyncImageView list_item_img_iv = convertView
				.findViewById(R.id.list_item_img_iv);
		TextView list_item_name_tv = convertView
				.findViewById(R.id.list_item_name_tv);
		TextView item_orther_tv = convertView
				.findViewById(R.id.item_orther_tv);
		TextView list_map_address_tv = convertView
				.findViewById(R.id.list_map_address_tv);
		TextView list_map_price_tv = convertView
				.findViewById(R.id.list_map_price_tv);
		TextView map_time_tv = convertView.findViewById(R.id.map_time_tv);
		TextView list_map_xh_tv = convertView.findViewById(R.id.list_map_xh_tv);
		itemJson = items.get(position);
		try {
			// For type "0" and "1" the address and service-time lines show and the price and
			// kmKeep lines are hidden. Any other type, including "2", does the reverse. Every
			// branch sets all four views because a recycled row may carry the other layout.
			if (itemJson.getString("type").equals("0")) {
				list_map_xh_tv.setVisibility(View.GONE);
				list_map_price_tv.setVisibility(View.GONE);
				list_map_address_tv.setVisibility(View.VISIBLE);
				map_time_tv.setVisibility(View.VISIBLE);
			}else if(itemJson.getString("type").equals("1")){
				list_map_xh_tv.setVisibility(View.GONE);
				list_map_price_tv.setVisibility(View.GONE);
				list_map_address_tv.setVisibility(View.VISIBLE);
				map_time_tv.setVisibility(View.VISIBLE);
			}else{
				list_map_address_tv.setVisibility(View.GONE);
				map_time_tv.setVisibility(View.GONE);
				list_map_xh_tv.setVisibility(View.VISIBLE);
				list_map_price_tv.setVisibility(View.VISIBLE);
			}
			list_item_img_iv.picId  =com.baidu.navisdk.R.drawable.nsdk_drawable_rg_assist_blindslope;
			list_item_img_iv.setUrl(itemJson.getString("pic"));
			list_item_name_tv.setText(itemJson.getString("name"));
			list_map_address_tv.setText(itemJson.getString("address"));
			// address, serviceTime and kmKeep are written even when their views are hidden, so
			// every record needs all of these keys. Otherwise the catch below cuts the row short.
			map_time_tv.setText(re.getString(com.baidu.navisdk.R.string.nsdk_string_route_plan_lack_data_11)+": "+itemJson.getString("serviceTime"));
			list_map_xh_tv.setText(re.getString(com.baidu.navisdk.R.string.nsdk_string_rg_ar_warning)+itemJson.getString("kmKeep")+"公里");
			// rentType picks the price unit. Case 0 pairs price per minute with kmPrice per
			// kilometer; cases 1 to 5 give price per hour, day, week, month and half year. For
			// type "2" the name also gets a matching label, e.g. name "A" with rentType 2 becomes
			// "A (天租)". Other rentType values leave the price view's earlier text as it was.
			switch (itemJson.getInt("rentType")) {
			case 0:
				if (itemJson.getString("type").equals("2")) {
					list_item_name_tv.setText(itemJson.getString("name")+" (时间+距离租)");
				}
				list_map_price_tv.setText(re.getString(com.baidu.navisdk.R.string.nsdk_string_rg_its_real_offline)+itemJson.getString("price")+"元/分钟  "+itemJson.getString("kmPrice")+"元/公里");
				break;
			case 1:
				if (itemJson.getString("type").equals("2")) {
					list_item_name_tv.setText(itemJson.getString("name")+" (小时租)");
				}
				list_map_price_tv.setText(re.getString(com.baidu.navisdk.R.string.nsdk_string_rg_its_real_offline)+itemJson.getString("price")+"元/小时");
				break;
			case 2:
				if (itemJson.getString("type").equals("2")) {
					list_item_name_tv.setText(itemJson.getString("name")+" (天租)");
				}
				list_map_price_tv.setText(re.getString(com.baidu.navisdk.R.string.nsdk_string_rg_its_real_offline)+itemJson.getString("price")+"元/天");
				break;
			case 3:
				if (itemJson.getString("type").equals("2")) {
					list_item_name_tv.setText(itemJson.getString("name")+" (周租)");
				}
				list_map_price_tv.setText(re.getString(com.baidu.navisdk.R.string.nsdk_string_rg_its_real_offline)+itemJson.getString("price")+"元/周");
				break;
			case 4:
				if (itemJson.getString("type").equals("2")) {
					list_item_name_tv.setText(itemJson.getString("name")+" (月租)");
				}
				list_map_price_tv.setText(re.getString(com.baidu.navisdk.R.string.nsdk_string_rg_its_real_offline)+itemJson.getString("price")+"元/月");
				break;
			case 5:
				if (itemJson.getString("type").equals("2")) {
					list_item_name_tv.setText(itemJson.getString("name")+" (半年租)");
				}
				list_map_price_tv.setText(re.getString(com.baidu.navisdk.R.string.nsdk_string_rg_its_real_offline)+itemJson.getString("price")+"元/半年");
				break;
			}
			// The distance is computed only when MainActivity.instance.ll is non-null; otherwise
			// item_orther_tv is not written at all.
			if (MainActivity.instance.ll != null) {
				LatLng latLng = new LatLng(itemJson.getDouble("lat"),itemJson.getDouble("lng"));
				// DistanceUtil gives meters; they are shown as kilometers cut to one decimal,
				// e.g. 2345.6 m is shown as "2.3km".
				String currentDis = String.format("%.1f", Math.floor(DistanceUtil.getDistance(MainActivity.instance.ll, latLng) / 100) / 10);
				item_orther_tv.setText(currentDis + "km");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}

}
