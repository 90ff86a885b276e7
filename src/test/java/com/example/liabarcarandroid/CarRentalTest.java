/*
 * Robolectric tests that drive the screens end to end against a local HTTP server on the app's
 * configured port. The server is either CarServer or this class's own serve(), which builds its
 * answers from the rentType and flag fields. host() runs before each test to grant location and
 * set a GPS fix, so shown distances are measured from that fix. Requests are awaited through
 * answered(), which relies on the progress dialog closing when the answer arrives. Tests then
 * check views, toasts, dialogs and started intents, and stop() shuts the server down afterwards.
 */
package com.example.liabarcarandroid;

import static com.example.liabarcarandroid.Start.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import carserver.CarServer;

import com.jalvarel.common.adapter.FinanceListAdapter;
import com.jalvarel.common.adapter.StatiListAdapter;
import com.jalvarel.common.base.JalvaRelApplication;
import com.jalvarel.common.util.Tools;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarRentalTest {
	/**
	 * Taken from SERVER_URL so every server binds where the app sends requests. URI.getPort
	 * returns -1 when the URL names no port.
	 */
	private static final int PORT = URI.create(Tools.SERVER_URL).getPort();
	private final Context app = RuntimeEnvironment.getApplication();
	private HttpServer server = null;
	/**
	 * Read by serve()'s handler on every request, so changing it between requests changes the next
	 * answer.
	 */
	private int rentType = 0;
	/**
	 * Returned for every path other than list.do and inf.do, that is, the booking answer.
	 */
	private String flag = "0";

	@Before
	public void host() {
		// Must run before any activity is built, because MainActivity reads the permission and fix
		// in onCreate.
		Start.host();
	}

	@After
	public void stop() {
		// Null only when a test never started a server.
		if (server != null) {
			server.stop(0);
		}
	}

	/** The test's own server: one car, whose booking answers flag. */
	private void serve() throws Exception {
		// A backlog of 0 lets HttpServer use the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// The car sits at 40.01, 116.4. rentType is inserted unquoted, so rentType 3 gives
			// rentType:3.
			String car = "{id:'9',type:'2',canUse:1,address:'',serviceTime:'',name:'e6',pic:'-1',kmKeep:'300',electic:'80',"
					+ "price:'2',kmPrice:'1',rentType:" + rentType + ",lat:40.01,lng:116.4,sellerName:'',shortDesc:'',customDesc:''}";
			// Routing by path ending: list.do gets a one-car array, inf.do gets that car as a
			// single object, and anything else gets only the flag. For example, a booking with
			// flag "4" gets {flag:'4'}.
			byte[] body = (path.endsWith("list.do") ? "{flag:'0',results:[" + car + "]}"
					: path.endsWith("inf.do") ? "{flag:'0',results:" + car + "}" : "{flag:'" + flag + "'}").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
	}

	/** Waits for the answer to the request of the latest progress dialog, then runs what it posted. */
	private static void answered() throws InterruptedException {
		// Captured before waiting, so this must be called right after the action that showed the
		// dialog. A missing new dialog would make it wait on an older one that is already closed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		// until idles the main looper between checks, which runs the posted callback that cancels
		// the dialog. It gives up after about five seconds without failing.
		until(() -> !dialog.isShowing());
		// One more idle runs whatever the callback posted after cancelling, such as toasts or
		// started screens.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static MainActivity main() throws InterruptedException {
		// setup creates, starts and resumes the screen, which sends the list request with its
		// dialog.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		answered();
		return main;
	}

	/** Opens the details of a row of the main list, as a tap on it does. */
	private static CarDetailActivity open(int row) throws InterruptedException {
		MainActivity main = main();
		((ListView) main.findViewById(R.id.main_lv)).performItemClick(null, row, row);
		// The detail screen is built from the intent the main screen started; answered() then
		// waits on whichever dialog was shown last.
		CarDetailActivity detail = Robolectric.buildActivity(CarDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		answered();
		return detail;
	}

	private static CarDetailActivity detail(String id, String address) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CarDetailActivity.class);
		// Builds a detail screen straight from extras without the main list and without waiting
		// for any answer.
		intent.putExtra("id", id).putExtra("type", 2).putExtra("canUse", 1).putExtra("address", address);
		return Robolectric.buildActivity(CarDetailActivity.class, intent).setup().get();
	}

	private static void tap(Activity activity, int id) throws InterruptedException {
		activity.findViewById(id).performClick();
		answered();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String started(Activity activity) {
		// getNextStartedActivity removes the intent it returns, so each call yields the next one.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void mainListShowsStationsAndCarsWithDistance() throws Exception {
		server = CarServer.start(PORT);
		ListView list = main().findViewById(R.id.main_lv);
		// Five rows: row 0 is a station with its price hidden, and row 2 is a car with its address
		// hidden.
		assertEquals(5, list.getCount());
		View station = list.getAdapter().getView(0, null, list);
		assertEquals("北京市朝阳区建国门外大街1号", text(station, R.id.list_map_address_tv));
		assertEquals("缺少数据: 08:00-20:00", text(station, R.id.map_time_tv));
		assertEquals(View.GONE, station.findViewById(R.id.list_map_price_tv).getVisibility());
		View car = list.getAdapter().getView(2, null, list);
		assertEquals("比亚迪e6 (时间+距离租)", text(car, R.id.list_item_name_tv));
		assertEquals("警告300公里", text(car, R.id.list_map_xh_tv));
		assertEquals("实时路况离线0.5元/分钟  1元/公里", text(car, R.id.list_map_price_tv));
		// The fix (39.915, 116.404) and this car (39.9092, 116.418) are about 1.36 km apart on a
		// great circle, which the row shows as 1.3km.
		assertEquals("1.3km", text(car, R.id.item_orther_tv));
		assertEquals(View.GONE, car.findViewById(R.id.list_map_address_tv).getVisibility());
	}

	@Test
	public void carDetailsShowTheCar() throws Exception {
		server = CarServer.start(PORT);
		CarDetailActivity detail = open(2);
		assertEquals("比亚迪e6 (时间+距离租)", text(detail, R.id.car_name_tv));
		assertEquals("0.5元/分钟  1元/公里", text(detail, R.id.car_price_tv));
		assertEquals("朝阳租车", text(detail, R.id.car_sellerName_tv));
		assertEquals("电量: 85%    续航: 300公里", text(detail, R.id.car_xh_tv));
		assertEquals("1.3km", text(detail, R.id.car_length_tv));
		// The address line shows the car's coordinates with five decimals, the same point
		// navigation uses below.
		assertEquals("39.90920, 116.41800", text(detail, R.id.car_address_tv));
	}

	@Test
	public void bookingOpensCarControlAndReloadsTheList() throws Exception {
		server = CarServer.start(PORT);
		// Logged in beforehand so booking goes straight to the server.
		JalvaRelApplication.gAppContext.isLogin = true;
		CarDetailActivity detail = open(2);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.car_yy_btn).getVisibility());
		tap(detail, R.id.car_yy_btn);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, detail.findViewById(R.id.car_yy_btn).getVisibility());
		assertEquals(CarControlActivity.class.getName(), started(detail));
		assertEquals(R.anim.slide_right_in, shadowOf(detail).getPendingTransitionEnterAnimationResourceId());
		// The booked screen closes itself after opening car control.
		assertTrue(detail.isFinishing());
		ListView list = MainActivity.instance.findViewById(R.id.main_lv);
		// The reloaded list arrives asynchronously, so row 2 is tapped repeatedly until its intent
		// reports canUse 0. The default of 1 means a missing extra counts as not yet reloaded.
		assertTrue(until(() -> list.performItemClick(null, 2, 2)
				&& shadowOf(MainActivity.instance).getNextStartedActivity().getIntExtra("canUse", 1) == 0));
	}

	@Test
	public void loginRefusesAWrongPasswordThenAllowsBooking() throws Exception {
		server = CarServer.start(PORT);
		// Not logged in, so the booking tap must open the login screen instead of sending a
		// request.
		JalvaRelApplication.gAppContext.isLogin = false;
		CarDetailActivity detail = open(3);
		// No answered() call here, because only a screen start is expected.
		detail.findViewById(R.id.car_yy_btn).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		((TextView) login.findViewById(R.id.login_phone_et)).setText("13800000000");
		((TextView) login.findViewById(R.id.login_password_et)).setText("654321");
		tap(login, R.id.login_btn);
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		((TextView) login.findViewById(R.id.login_password_et)).setText("123456");
		tap(login, R.id.login_btn);
		// A successful login sets the flag and finishes the login screen, after which booking from
		// the same detail screen succeeds.
		assertTrue(JalvaRelApplication.gAppContext.isLogin);
		assertTrue(login.isFinishing());
		tap(detail, R.id.car_yy_btn);
		assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void navigationOpensTheNavigatorWithTheCar() throws Exception {
		server = CarServer.start(PORT);
		CarDetailActivity detail = open(2);
		detail.findViewById(R.id.car_address_tv).performClick();
		Intent navigator = shadowOf(detail).getNextStartedActivity();
		assertEquals(BNavigatorActivity.class.getName(), navigator.getComponent().getClassName());
		// Compared with a 1e-9 tolerance because the end point passes through doubles.
		assertEquals(39.9092, navigator.getDoubleExtra("end_lat", 0), 1e-9);
		assertEquals(116.4180, navigator.getDoubleExtra("end_lng", 0), 1e-9);
	}

	@Test
	public void backClosesTheDetails() throws Exception {
		server = CarServer.start(PORT);
		CarDetailActivity detail = open(0);
		detail.findViewById(R.id.car_back_btn).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void financeRowsShowSignAndColourByFlowType() throws Exception {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		// One row for each flowType from 0 to 3.
		for (int i = 0; i < 4; i++) {
			rows.add(new JSONObject("{flowType:" + i + ",cashValue:'12',freeCount:'5',addTime:'1700000000000'}"));
		}
		FinanceListAdapter adapter = new FinanceListAdapter(app, rows);
		String[] types = { "版本错误", "正在导航", "缺少起点", "缺少终点" };
		ListView list = new ListView(app);
		for (int i = 0; i < 4; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(types[i], text(row, R.id.item_type_tv));
			// Even types get "-" and the first colour, odd types get "+" and the second colour.
			// For example, i = 2 gives "-12南".
			assertEquals((i % 2 == 0 ? "-" : "+") + "12南", text(row, R.id.item_cash_tv));
			assertEquals(app.getColor(i % 2 == 0 ? com.baidu.navisdk.R.color.nsdk_color_od_home_card_text_night
					: com.baidu.navisdk.R.color.nsdk_color_download_list_selector_bg),
					((TextView) row.findViewById(R.id.item_cash_tv)).getCurrentTextColor());
			assertEquals("东南5南", text(row, R.id.item_balance_tv));
			// The expected time is formatted with the shared Tools.sdf.
			assertEquals(Tools.sdf.format(new Date(1700000000000L)), text(row, R.id.item_time_tv));
		}
	}

	@Test
	public void statiRowsShowNameAndCounts() throws Exception {
		StatiListAdapter adapter = new StatiListAdapter(app, Arrays.asList(new JSONObject("{name:'国贸',freeCount:'3',oregiftCount:'2'}")));
		View row = adapter.getView(0, null, new ListView(app));
		assertEquals("国贸", text(row, R.id.stati_name_tv));
		assertEquals("算路取消   3", text(row, R.id.stati_balance_tv));
		assertEquals("起点偏离   2", text(row, R.id.stati_deposit_tv));
	}

	@Test
	public void rentTypesNameTheRentKindAndPriceUnit() throws Exception {
		serve();
		String[][] kinds = { { " (时间+距离租)", "2元/分钟  1元/公里" }, { " (小时租)", "2元/小时" }, { " (天租)", "2元/天" },
				{ " (周租)", "2元/周" }, { " (月租)", "2元/月" }, { " (半年租)", "2元/半年" } };
		// The loop variable is the field itself, so every main() and open() in an iteration are
		// served with that rentType, for indexes 0 to 5.
		for (rentType = 0; rentType < kinds.length; rentType++) {
			ListView list = main().findViewById(R.id.main_lv);
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("e6" + kinds[rentType][0], text(row, R.id.list_item_name_tv));
			assertEquals("实时路况离线" + kinds[rentType][1], text(row, R.id.list_map_price_tv));
			// The fix and the car at 40.01, 116.4 are about 10.58 km apart on a great circle,
			// which is shown as 10.5km.
			assertEquals("10.5km", text(row, R.id.item_orther_tv));
			CarDetailActivity detail = open(0);
			assertEquals("e6" + kinds[rentType][0], text(detail, R.id.car_name_tv));
			assertEquals(kinds[rentType][1], text(detail, R.id.car_price_tv));
			assertEquals("10.5km", text(detail, R.id.car_length_tv));
		}
	}

	@Test
	public void bookingFlagsShowTheirMessages() throws Exception {
		serve();
		JalvaRelApplication.gAppContext.isLogin = true;
		// Each pair is a booking flag and the toast it should produce.
		String[][] toasts = { { "1", "该车辆不可预约" }, { "2", "预约失败(2)" }, { "3", "预约失败(3)" },
				{ "5", "请在该商家下认证后再进行预约" }, { "9", "预约失败" } };
		for (String[] toast : toasts) {
			flag = toast[0];
			tap(open(0), R.id.car_yy_btn);
			assertEquals(toast[1], ShadowToast.getTextOfLatestToast());
		}
		// Flag "100" must show no toast at all, so toast counts are compared instead of toast
		// text.
		flag = "100";
		int shown = ShadowToast.shownToastCount();
		tap(open(0), R.id.car_yy_btn);
		assertEquals(shown, ShadowToast.shownToastCount());
		// Flag "4" opens a dialog, and its cancel button opens the order list.
		flag = "4";
		CarDetailActivity detail = open(0);
		tap(detail, R.id.car_yy_btn);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您还有未完成的订单", text(dialog.getWindow().getDecorView(), R.id.tv_update_content));
		dialog.findViewById(R.id.tv_cancle).performClick();
		assertEquals(OrderListActivity.class.getName(), started(detail));
		// With the server down the next booking fails, and that failure has its own toast.
		server.stop(0);
		tap(detail, R.id.car_yy_btn);
		assertEquals("预约失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void detailsWithoutCoordinatesAreAskedAgain() throws Exception {
		// No server is running yet, so the detail request for id "99" fails.
		CarDetailActivity detail = detail("99", "x");
		answered();
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
		server = CarServer.start(PORT);
		// Resetting toasts makes the next assertion depend only on a toast shown after the server
		// came up.
		ShadowToast.reset();
		tap(detail, R.id.car_yy_btn);
		assertEquals("请求失败", ShadowToast.getTextOfLatestToast());
		// Tapping the address must show exactly one more dialog, that is, one new request.
		int asked = ShadowDialog.getShownDialogs().size();
		tap(detail, R.id.car_address_tv);
		assertEquals(asked + 1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void withoutNetworkNothingIsSentAndNoAddressIsSaid() throws Exception {
		// With no active network Tools.isNetwork is false, so screens send nothing and show no
		// progress dialog.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Both the text "null" and an empty address show the same no-address text.
		assertEquals("暂无地址", text(detail("3", "null"), R.id.car_address_tv));
		CarDetailActivity detail = detail("3", "");
		assertEquals("暂无地址", text(detail, R.id.car_address_tv));
		detail.findViewById(R.id.car_yy_btn).performClick();
		// Booking offline must not even show a dialog.
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
