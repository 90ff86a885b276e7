/*
 * Shows one rental car: it reads the car id, type, address and canUse flag from the starting
 * intent and posts a detail request. The success callback fills the views, stores the car's
 * coordinates in dll and starts a reverse geocode on the GeoCoder. The geocode result comes back
 * through onGetReverseGeoCodeResult and is handed to mHandler, which writes the address to the
 * view. The reserve button and the address text both depend on dll: while it is null, a click only
 * repeats the detail request. Once dll is set, a click either reserves the car (when logged in) or
 * starts navigation from the user location held by MainActivity.instance.
 */
package com.example.liabarcarandroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.jalvarel.common.base.BaseActivity;
import com.jalvarel.common.base.JalvaRelApplication;
import com.jalvarel.common.util.Tools;
import com.jalvarel.common.view.CustomProgressDialog;
import com.jalvarel.common.widgets.AsyncImageView;
import com.jalvarel.http.requesthandler.HttpRequestHandlerPost;
import com.jalvarel.http.responsehandler.ResponseResultHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Suppresses the lint warning raised by the anonymous Handler subclass created in onCreate.
 */
@SuppressLint("HandlerLeak")
public class CarDetailActivity extends BaseActivity implements OnGetGeoCoderResultListener{
	private TextView car_name_tv;     //车名
	private TextView car_xh_tv;       //电量和续航
	private TextView car_length_tv;   //距离
	private TextView car_price_tv;    //价格
	private TextView car_remark_tv;   //描述
	private TextView car_xz_tv;       //性质
	private TextView car_address_tv;  //地址
	private TextView car_sellerName_tv;//商家
	private Button   car_back_btn;    //返回按钮
	/**
	 * Cached in onCreate and read by the network and geocode callbacks to load message strings.
	 */
	private Resources re = null;
	/**
	 * Holds the most recent progress dialog; each request replaces it and its callbacks cancel
	 * whichever dialog is stored.
	 */
	private CustomProgressDialog dialog = null;
	/**
	 * Created in onCreate with this activity as its listener, and destroyed in onDestroy.
	 */
	private GeoCoder mSearch = null;  //检索实例
	/**
	 * Receives message 0 from the reverse geocode callback so the address is written to the view
	 * on the main looper.
	 */
	private Handler mHandler = null;
	private Button   car_yy_btn = null;
	private AsyncImageView car_img_iv=null;//车辆图片
	
	/**
	 * Car coordinates; stays null until a detail response with flag "0" has been parsed.
	 */
	private LatLng dll = null;
	/**
	 * Starts as the intent extra and is later replaced by the reverse geocode result or an error
	 * string.
	 */
	private String address = "";
	private int canUse = 0; //为0时隐藏预约按钮
	/**
	 * Sent as "id" in the detail request and as "carId" in the reservation request.
	 */
	private String id = "-1";
	/**
	 * The -1 default is overwritten in onCreate by the intent extra, which defaults to 0 when
	 * missing.
	 */
	private int type = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.car_detail);
		re = getResources();
		id = getIntent().getStringExtra("id");
		type= getIntent().getIntExtra("type", 0);
		address = getIntent().getStringExtra("address");
		canUse = getIntent().getIntExtra("canUse", 0);
		
		car_back_btn     = findViewById(R.id.car_back_btn);
		car_yy_btn       = findViewById(R.id.car_yy_btn);
		car_name_tv      = findViewById(R.id.car_name_tv);
		car_img_iv       = findViewById(R.id.car_img_iv);
		car_xh_tv        = findViewById(R.id.car_xh_tv);
		car_sellerName_tv= findViewById(R.id.car_sellerName_tv);
		car_length_tv    = findViewById(R.id.car_length_tv);
		car_address_tv   = findViewById(R.id.car_address_tv);
		car_price_tv     = findViewById(R.id.car_price_tv);
		car_remark_tv    = findViewById(R.id.car_remark_tv);
		car_xz_tv        = findViewById(R.id.car_xz_tv);
		
		// Sets the fallback drawable and an initial url of "-1" until the detail response supplies
		// the picture url.
		car_img_iv.picId = R.drawable.default_marker;
		car_img_iv.setUrl("-1");

		// Both the literal text "null" and an empty string count as having no address, so the
		// placeholder string is shown.
		if(address.equals("null")||address.length()==0)
		{
			car_address_tv.setText(re.getString(R.string.car_detail_not_address_title));
		}else
		{
			car_address_tv.setText(address);
		}
		car_back_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ExitActivity();
			}
		});
		/**<pre>
		 * 车辆预约
		 */
		car_yy_btn.setOnClickListener(new OnClickListener() {
			/**
			 * <pre>
			 * 如果登陆了就直接预约，如果没有登陆跳转到登陆界面
			 */
			@Override
			public void onClick(View v) {
				// Reserving needs the coordinates, so without them the click only refetches
				// details and the user has to tap again.
				if(dll==null)
				{
					RequestDetail();
				}else{
			    	// Login state comes from the global application context flag; logged-out users
			    	// go to the login screen instead.
			    	if(JalvaRelApplication.gAppContext.isLogin)
					{
			    		/**<pre>
			    		 * 请求预约某辆车
			    		 */
			    		RequestMakeCar();
					}else{
						Intent lIntent = new Intent(CarDetailActivity.this, LoginActivity.class);
						startActivity(lIntent);
						overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
					}
				}
			}
		});
		
		car_address_tv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
	
				// Navigation needs the car coordinates, so the click refetches details until dll
				// is set.
				if(dll==null)
				{
					RequestDetail();
				}else{
					launchNavigator();
				}
			}
		});
		
		// Created without a looper argument inside onCreate, so it is bound to the main thread and
		// its messages run there.
		mHandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Only what == 0 is handled; any other message is ignored.
				switch (msg.what) {
				case 0:
					car_address_tv.setText(address);			
					break;
				}
			}
		};
		// canUse is 0 both when the extra says so and when it is missing, and in both cases the
		// reserve button is hidden.
		if(canUse==0)
		{
			car_yy_btn.setVisibility(View.GONE);
		}
		// 初始化搜索模块，注册事件监听
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// Runs after mSearch is created because the success callback calls reverseGeoCode on it.
		RequestDetail();
	}

	/**
	 * <pre>
	 * 导航
	 */
	public void launchNavigator() {
		// Does nothing when the main screen has no user location; callers reach this only after
		// dll is set.
		if(MainActivity.instance.ll!=null)
		{
			
			 // Both points pass longitude first and are tagged as BD09_MC coordinates.
			 BNaviPoint startPoint = new BNaviPoint(MainActivity.instance.ll.longitude, MainActivity.instance.ll.latitude,"", BNaviPoint.CoordinateType.BD09_MC);
		   BNaviPoint endPoint = new BNaviPoint(dll.longitude, dll.latitude, "", BNaviPoint.CoordinateType.BD09_MC);
		   // onJumpToNavigator forwards the SDK's config bundle to BNavigatorActivity;
		   // onJumpToDownloader is left empty.
		   BaiduNaviManager.getInstance().launchNavigator(this, startPoint, endPoint, 2, true, 1,new BaiduNaviManager.OnStartNavigationListener() {
		    @Override
		    public void onJumpToNavigator(Bundle configParams) {
		        Intent intent = new Intent(CarDetailActivity.this, BNavigatorActivity.class);
		        intent.putExtras(configParams);
		        startActivity(intent);
		    }
		    @Override
		    public void onJumpToDownloader() {
		    }
		});
		}
		
	}
	
	
	/**
	 * <pre>
	 * 获取ID汽车详情
	 */
	public void RequestDetail(){
		// Without network nothing happens: no dialog, no request and no toast.
		if(Tools.isNetwork(this))
		{
			dialog = Tools.cereateProgressDialog(this,re.getString(R.string.car_park_request_title),1);
			dialog.show();
			
			// A JSONException from put is only printed, and the request is still sent.
			JSONObject dJson = new JSONObject();
			try {
				dJson.put("id", id);
				dJson.put("type", type);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			post.post(Tools.getURL(dJson,"search/inf.do"), new ResponseResultHandler<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					// Each response first cancels the progress dialog, whatever its flag.
					if(dialog!=null)
					{
						dialog.cancel();
					}
					try {
						JSONObject resultJson = new JSONObject(t);
						String resultCord = resultJson.getString("flag");
						// Flag "0" fills the screen, "100" is silently ignored, and any other flag
						// shows the generic request error.
						if(resultCord.equals("0"))
						{
							JSONObject results = resultJson.getJSONObject("results");
							car_remark_tv.setText(results.getString("shortDesc"));
							car_xz_tv.setText(results.getString("customDesc"));
							car_img_iv.setUrl(results.getString("pic"));
							car_sellerName_tv.setText(results.getString("sellerName"));
							car_xh_tv.setText("电量: "+results.getString("electic")+"%    续航: "+results.getString("kmKeep")+"公里");
							// Setting dll here is what unlocks reservation and navigation in the
							// click handlers.
							dll  =  new LatLng(results.getDouble("lat"), results.getDouble("lng"));
							// rentType 0 to 5 chooses the name suffix and price unit, and type 0
							// also shows the per-km price; other values leave name and price
							// unchanged.
							switch (results.getInt("rentType")) {
								case 0:
									car_name_tv.setText(results.getString("name")+" (时间+距离租)");
									car_price_tv.setText(""+results.getString("price")+"元/分钟  "+results.getString("kmPrice")+"元/公里");
									break;
								case 1:
									car_name_tv.setText(results.getString("name")+" (小时租)");
									car_price_tv.setText(""+results.getString("price")+"元/小时");
									break;
								case 2:
									car_name_tv.setText(results.getString("name")+" (天租)");
									car_price_tv.setText(""+results.getString("price")+"元/天");
									break;
								case 3:
									car_name_tv.setText(results.getString("name")+" (周租)");
									car_price_tv.setText(""+results.getString("price")+"元/周");
									break;
								case 4:
									car_name_tv.setText(results.getString("name")+" (月租)");
									car_price_tv.setText(""+results.getString("price")+"元/月");
									break;
								case 5:
									car_name_tv.setText(results.getString("name")+" (半年租)");
									car_price_tv.setText(""+results.getString("price")+"元/半年");
									break;
							}
							
						    // When the main screen has no location fix, an error text is shown in
						    // place of the distance.
						    if(MainActivity.instance.ll!=null&&dll!=null)
						    {	
						    	//距离换算成公里，只保留一位小数
						    	String distanceStr = String.format("%.1f", Math.floor(DistanceUtil.getDistance(MainActivity.instance.ll, dll)/100)/10);
						    	car_length_tv.setText(""+distanceStr+"km");
						    }else{
						    	car_length_tv.setText("地图计算错误");
						    }
						    // Starts the reverse lookup of the car position; the result arrives in
						    // onGetReverseGeoCodeResult.
						    mSearch.reverseGeoCode((new ReverseGeoCodeOption()).location(dll));//获得位置信息
						}else{
							if(resultCord.equals("100"))
							{
								
							}else{
								Tools.showToast(CarDetailActivity.this,re.getString(R.string.request_error_title));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}	
					
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					if(dialog!=null)
					{
						dialog.cancel();
					}
					Tools.showToast(CarDetailActivity.this,re.getString(R.string.request_error_title));
				}
			});
		}
	}
	
	/**
	 * <pre>
	 * 请求就是我订车的请求
	 */
	public void RequestMakeCar(){
		// As with the detail request, nothing happens when there is no network.
		if(Tools.isNetwork(this))
		{
			dialog = Tools.cereateProgressDialog(this,re.getString(R.string.car_make_car_request_title),1);
			dialog.show();
			JSONObject yJson = new JSONObject();
			try {
				// Only the car id is sent; the logged-in user is not added to this JSON.
				yJson.put("carId", id);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			post.post(Tools.getURL(yJson,"car/subscribe.do"), new ResponseResultHandler<String>() {
				@Override
				public void onSuccess(String t) {
					super.onSuccess(t);
					if(dialog!=null)
					{
						dialog.cancel();
					}
					try {
						JSONObject resultJson = new JSONObject(t);
						String resultCord = resultJson.getString("flag");
						// On success it hides the button, opens the car control screen, asks the
						// main screen to reload its list and closes this one.
						if(resultCord.equals("0"))
						{
							car_yy_btn.setVisibility(View.GONE);
							Tools.showToast(CarDetailActivity.this,re.getString(R.string.car_make_car_success_title));
						    Intent dIntent = new Intent(CarDetailActivity.this, CarControlActivity.class);
						    startActivity(dIntent);
						    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
						    // Called on the static instance, so MainActivity must have been
						    // created before a reservation succeeds.
						    MainActivity.instance.RequestDataList(false);
						    ExitActivity();
						}else{
							// Flags 1, 2, 3 and 5 each show their own toast, 4 opens the
							// confirmation dialog, 100 is silent and anything else shows the
							// generic failure.
							if(resultCord.equals("1"))
							{
								Tools.showToast(CarDetailActivity.this,re.getString(R.string.car_make_car_failure_title1));
							}else if(resultCord.equals("2")){
								Tools.showToast(CarDetailActivity.this,re.getString(R.string.car_make_car_failure_title2));
							}else if(resultCord.equals("3")){
								Tools.showToast(CarDetailActivity.this,re.getString(R.string.car_make_car_failure_title4));
							}else if(resultCord.equals("4")){
								showDialog();
							}else if(resultCord.equals("5")){
								Tools.showToast(CarDetailActivity.this,"请在该商家下认证后再进行预约");
							}else{
								if(resultCord.equals("100"))
								{
									
								}else{
									Tools.showToast(CarDetailActivity.this,re.getString(R.string.car_make_car_failure_title3));
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}		
					
				}
				
				@Override
				public void onFailure(Throwable t, String strMsg) {
					super.onFailure(t, strMsg);
					if(dialog!=null)
					{
						dialog.cancel();
					}
				    Tools.showToast(CarDetailActivity.this,re.getString(R.string.car_make_car_failure_title3));
				}
			});
		}
	}
	/**
	 * Left empty because this activity only issues reverse lookups.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null result or a null address falls back to the GPS error string.
		if (result == null||result.getAddress()==null) {
			address = re.getString(R.string.position_gps_error_title);
		}else{
			address = result.getAddress();
		}
		// Hands the view update to mHandler so setText runs on the main looper.
		mHandler.sendEmptyMessage(0);
	}
	/**
	 * 显示预约提示对话框，确认后跳转到订单列表
	 */
	public void showDialog() {
		// Reuses the exit dialog layout; the line and the complete button are hidden so only one
		// button remains, relabelled as confirm.
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.exit_sys_layout, null);

		View v_line = dialogView.findViewById(R.id.v_line);
		TextView tv_title_content = dialogView
				.findViewById(R.id.tv_title_content);
		TextView tv_exit_content = dialogView
				.findViewById(R.id.tv_update_content);
		TextView tv_cancle = dialogView.findViewById(R.id.tv_cancle);
		TextView tv_complete = dialogView
				.findViewById(R.id.tv_complete);

		tv_title_content.setVisibility(View.VISIBLE);
		v_line.setVisibility(View.GONE);
		tv_complete.setVisibility(View.GONE);

		tv_title_content.setText(re.getString(R.string.car_make_appointment_car_title));
		tv_exit_content.setText(re.getString(R.string.car_make_car_failure_title5));
		tv_cancle.setText(re.getString(R.string.dialog_confirm_title));

		// Not cancelable, so the only way out is the remaining button, which dismisses the dialog
		// and opens the order list.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		
		final AlertDialog alterDialog = builder.create();
		tv_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				alterDialog.dismiss();
				Intent oIntent = new Intent(CarDetailActivity.this, OrderListActivity.class);
				startActivity(oIntent);
				overridePendingTransition(R.anim.slide_right_in, R.anim.slide_right_out);
			}
		});
		alterDialog.show();
		// The custom view is set after show so it replaces the default alert layout that is
		// installed when the dialog is shown.
		alterDialog.setContentView(dialogView);
	}
	@Override
	public void onDestroy() {
		// The GeoCoder created in onCreate is released after the superclass teardown.
		super.onDestroy();
		// 释放检索实例
		mSearch.destroy();
	}
}
