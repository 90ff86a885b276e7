/*
 * Binds a list of JSON records to list-view rows, one record per row. The list view asks getCount
 * for the size and calls getView for each visible position. getView reuses a recycled row when one
 * is passed in and finds four text views. It fills them from the record's flowType, cashValue,
 * freeCount and addTime keys and adds text and colors from app resources.
 */
package com.jalvarel.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.jalvarel.common.util.Tools;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FinanceListAdapter extends BaseAdapter {

	private Context mContext = null;

	private LayoutInflater inflater = null;

	/**
	 * The constructor stores the caller's list itself, so getCount and getView read whatever it
	 * holds at the time they are called.
	 */
	public List<JSONObject> items = null;
	
    /**
     * Scratch slot that each getView call overwrites with the record at that position.
     */
    private JSONObject json = null;
    
    private Resources re = null;
    
	public FinanceListAdapter(Context context, List<JSONObject> newslist) {
		mContext = context;
		items = newslist;
		re = context.getResources();
		inflater = (LayoutInflater) mContext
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
		// Inflate only when the list view has no recycled row to reuse. A reused row keeps its old
		// text until the setText calls below overwrite it.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.nsdk_layout_rg_ui_layout, null);
		}
		TextView item_type_tv = convertView.findViewById(com.example.liabarcarandroid.R.id.item_type_tv);
		TextView item_cash_tv = convertView.findViewById(com.example.liabarcarandroid.R.id.item_cash_tv);
		TextView item_balance_tv = convertView.findViewById(com.example.liabarcarandroid.R.id.item_balance_tv);
		TextView item_time_tv = convertView.findViewById(com.example.liabarcarandroid.R.id.item_time_tv);
		try {
			json = items.get(position);
			// flowType picks the label and sign. With 0 and 2 the amount gets "-" and one color;
			// with 1 and 3 it gets "+" and another color. For example, flowType 1 with cashValue
			// "50" shows "+50" followed by a resource suffix.
			if(json.getInt("flowType")==0){
				item_type_tv.setText(re.getString(R.string.nsdk_string_rp_toast_fail_wrong_version));
				item_cash_tv.setText("-"+json.getString("cashValue")+
						re.getString(R.string.nsdk_string_rg_nav_direction_south));
				item_cash_tv.setTextColor(re.getColor(R.color.nsdk_color_od_home_card_text_night));
			}else if(json.getInt("flowType")==1){
				item_type_tv.setText(re.getString(R.string.nsdk_string_rg_guidance_in_process));
				item_cash_tv.setText("+"+json.getString("cashValue")+
						re.getString(R.string.nsdk_string_rg_nav_direction_south));
				item_cash_tv.setTextColor(re.getColor(R.color.nsdk_color_download_list_selector_bg));
			}else if(json.getInt("flowType")==2){
				item_type_tv.setText(re.getString(R.string.nsdk_string_rp_toast_fail_no_start));
				item_cash_tv.setText("-"+json.getString("cashValue")+
						re.getString(R.string.nsdk_string_rg_nav_direction_south));
				item_cash_tv.setTextColor(re.getColor(R.color.nsdk_color_od_home_card_text_night));
			}else if(json.getInt("flowType")==3){
				item_type_tv.setText(re.getString(R.string.nsdk_string_rp_toast_fail_no_stop));
				item_cash_tv.setText("+"+json.getString("cashValue")+
						re.getString(R.string.nsdk_string_rg_nav_direction_south));
				item_cash_tv.setTextColor(re.getColor(R.color.nsdk_color_download_list_selector_bg));
			}
			// The balance line is a resource prefix, then freeCount, then the same suffix used
			// after the amount.
			item_balance_tv.setText(re.getString(R.string.nsdk_string_rg_nav_direction_southeast)+
					json.getString("freeCount")+re.getString(R.string.nsdk_string_rg_nav_direction_south));
			// addTime must be a decimal string of milliseconds since the epoch. It is parsed to a
			// long, wrapped in a Date and formatted with Tools.sdf.
			item_time_tv.setText(Tools.sdf.format(new Date(Long.parseLong(json.getString("addTime")))));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return convertView;
	}
}
