/*
 * Fills list-view rows from JSON records, one record per row, each showing a name and two counts.
 * getView reuses a recycled row when one is given and finds three text views. It writes the name,
 * then a resource label with freeCount, then a second label with oregiftCount.
 */
package com.jalvarel.common.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.liabarcarandroid.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class StatiListAdapter extends BaseAdapter {

	private Context mContext = null;

	private LayoutInflater inflater = null;

	public List<JSONObject> items = null;
	
    /**
     * Overwritten by each getView call with the record at that position.
     */
    private JSONObject json = null;
    
    private Resources re = null;
	
	public StatiListAdapter(Context context, List<JSONObject> newslist) {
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
		// Inflate only when no recycled row is supplied; a reused row is fully rewritten below.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.stati_list_item, null);
		}
		
		TextView stati_name_tv = convertView.findViewById(R.id.stati_name_tv);
		TextView stati_balance_tv = convertView.findViewById(R.id.stati_balance_tv);
		TextView stati_deposit_tv = convertView.findViewById(R.id.stati_deposit_tv);
		
		try {
			json = items.get(position);
			stati_name_tv.setText(json.getString("name"));
			stati_balance_tv.setText(re.getString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_calc_cancel)+"   "+ 
					json.getString("freeCount"));
			stati_deposit_tv.setText(re.getString(com.baidu.navisdk.R.string.nsdk_string_rp_toast_fail_start_deviate)+"   "+ 
					json.getString("oregiftCount"));
		} catch (JSONException e) {
			// If name, freeCount or oregiftCount is missing, filling stops at that field. The
			// trace is printed and the row is returned as far as it got.
			e.printStackTrace();
		}
		return convertView;
	}
}
