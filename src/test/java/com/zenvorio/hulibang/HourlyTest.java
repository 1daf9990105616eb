/*
 * Takes the hourly cleaner, pipe dredging and onsite visit orders through to the pay screen, and
 * covers the map address picker and the insurance check. Each flow logs in, drives screens with
 * helpers inherited from Screens and with tap() on list rows, then checks the PayActivity extras
 * via payIntent and reads the stored booking back with get(). Lists and the city picker fill
 * asynchronously, so awaitCount and pickCity poll until the expected data is there.
 */
package com.zenvorio.hulibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.search.core.PoiInfo;
import com.zenvorio.hulibang.activity.hour.HourChangeMessageActivity;
import com.zenvorio.hulibang.activity.hour.HourChoiceTimeActivity;
import com.zenvorio.hulibang.activity.hour.HourMapActivity;
import com.zenvorio.hulibang.activity.hour.InsuranceDialogActivity;
import com.zenvorio.hulibang.activity.service.FillInTheInformationActivity;
import com.zenvorio.hulibang.pojo.Hour;
import com.zenvorio.hulibang.pojo.HourTime;
import com.zenvorio.hulibang.pojo.OnsiteService;
import com.zenvorio.hulibang.util.HttpUtil;

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class HourlyTest extends Screens {

	private static final String TEL = "13800138000";

	@Test
	public void bookAnHourlyCleanerThroughToThePayScreen() throws Exception {
		logIn(TEL, "123456");
		// Extra type 6 gives the hourly layout, and the booking read back at the end carries
		// workerType 6.
		TypeIntroductionActivity t = open(TypeIntroductionActivity.class, new Intent().putExtra("type", 6));
		click(t, R.id.hour_low);
		HourChoiceTimeActivity c = next(t, HourChoiceTimeActivity.class);
		AdapterView<?> days = (AdapterView<?>) c.findViewById(R.id.hour_day);
		AdapterView<?> slots = (AdapterView<?>) c.findViewById(R.id.time_gridview);
		// The interval starts at 2 hours and the seven days load asynchronously.
		awaitText(c, R.id.hour_interval, "2小时");
		awaitCount(days, 7);
		tap(days, 2);
		tap(slots, 0);
		tap(days, 3);
		click(c, R.id.hour_submit);
		// Choosing a slot and then another day leaves no slot chosen, so submit starts nothing.
		assertNull(shadowOf(c).getNextStartedActivity());
		tap(slots, 0);
		// a second plus and a submit before the reload answers: ignored, and no slot is left
		View add = c.findViewById(R.id.hour_time_add);
		add.performClick();
		add.performClick();
		c.findViewById(R.id.hour_submit).performClick();
		assertNull(shadowOf(c).getNextStartedActivity());
		// Only the first plus took effect, raising the interval to 3 hours; after the days reload,
		// the chosen day 2 keeps the ColorDrawable background and day 0 does not.
		assertEquals("3小时", text(c, R.id.hour_interval));
		awaitCount(days, 7);
		assertTrue(days.getAdapter().getView(2, null, days).getBackground() instanceof ColorDrawable);
		assertFalse(days.getAdapter().getView(0, null, days).getBackground() instanceof ColorDrawable);
		click(c, R.id.hour_submit);
		// Submit without a slot only toasts.
		awaitToast("请选择服务时间段");
		Hour day = (Hour) days.getAdapter().getItem(1);
		tap(days, 1);
		// Tapping a day refills the slot grid from that Hour's list; slot 1 of day 1 runs 10:00 to
		// 13:00 and sets the price text.
		assertEquals(day.getHours().size(), slots.getAdapter().getCount());
		HourTime slot = (HourTime) slots.getAdapter().getItem(1);
		tap(slots, 1);
		assertEquals("￥" + slot.getPrice() + "元", text(c, R.id.hour_price));
		assertTrue(slot.getStartTime().endsWith("10:00") && slot.getEndTime().endsWith("13:00"));

		click(c, R.id.hour_submit);
		HourChangeMessageActivity m = next(c, HourChangeMessageActivity.class);
		// The order screen shows the slot time with the day name, and the user's saved address.
		assertEquals("服务时间：" + slot.getTime() + "(" + day.getName() + ")", text(m, R.id.hour_day));
		assertEquals("广州市天河区体育西路1号", text(m, R.id.employer_address));
		// The total is the slot price plus 5, shown with two decimals: a price of 120 gives pay
		// 125 and the text ￥125.00.
		String pay = new BigDecimal(slot.getPrice()).add(new BigDecimal("5")).toPlainString();
		awaitText(m, R.id.hour_totalprice, "￥" + new BigDecimal(pay).setScale(2));
		pickCity(m, "广州");
		click(m, R.id.next_way);
		awaitToast("订单创建完成");

		OnsiteService coupon = payIntent(m, pay);
		assertEquals("钟点工服务费", coupon.getScoreName());
		// The stored booking must match the type, the slot's times and the same pay string.
		JSONObject book = get("Book/getInfo/id/" + coupon.getItemId());
		assertEquals(6, book.getInt("workerType"));
		assertEquals(slot.getStartTime(), book.getString("startTime"));
		assertEquals(slot.getEndTime(), book.getString("endTime"));
		assertEquals(pay, book.getString("pay"));
	}

	@Test
	public void pickAnAddressBySearch() throws Exception {
		FillInTheInformationActivity f = open(FillInTheInformationActivity.class, new Intent().putExtra("type", 8));
		click(f, R.id.user_address_layout);
		// Logged out, the map screen opens log-in and finishes.
		HourMapActivity gated = next(f, HourMapActivity.class);
		started(gated, LoginActivity.class);
		assertTrue(gated.isFinishing());
		logIn(TEL, "123456");
		click(f, R.id.user_address_layout);
		final HourMapActivity map = next(f, HourMapActivity.class);
		// The map opens on the location fix, with area and street filled from it.
		assertEquals("中国广州市天河区", area(map));
		assertEquals("花城大道85号", text(map, R.id.hour_address_text));

		View mapView = map.findViewById(R.id.bmapView);
		long now = SystemClock.uptimeMillis();
		// A lone ACTION_UP at the map centre is dispatched as the tap; the area field then waits
		// for the address of that point.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mapView.getWidth() / 2f,
				mapView.getHeight() / 2f, 0));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return area(map).equals("天河区花城大道85号");
			}
		});
		// 40 px east of 广州塔, on no place: the list shows the tapped spot
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mapView.getWidth() / 2f + 226,
				mapView.getHeight() / 2f + 2169, 0));
		await(new Callable<Boolean>() {
			public Boolean call() {
				return area(map).equals("海珠区阅江西路222号");
			}
		});
		AdapterView<?> list = (AdapterView<?>) map.findViewById(R.id.hour_address_list);
		// The list keeps the single nearby place.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("广州塔", ((PoiInfo) list.getAdapter().getItem(0)).name);

		// A keyword search fills the list; tapping its row sets area and street, and confirming
		// finishes the map and writes both into the form.
		type(map, R.id.hour_search_text, "图书馆");
		click(map, R.id.hour_search);
		awaitCount(list, 1);
		tap(list, 0);
		assertEquals("天河区", area(map));
		assertEquals("珠江东路4号", text(map, R.id.hour_address_text));
		click(map, R.id.orderly_sure);
		assertTrue(map.isFinishing());
		assertEquals("天河区珠江东路4号", text(f, R.id.user_address));
	}

	@Test
	public void mapStartsAtTheLocationFixIfAny() throws Exception {
		logIn(TEL, "123456");
		// One-element array so the anonymous receiver can hand back the intent it gets.
		final Intent[] sent = new Intent[1];
		RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				sent[0] = intent;
			}
		}, new IntentFilter(HourMapActivity.BAIDUACTION));
		// Confirming without a tap broadcasts the fix coordinates; delta 0 means they must match
		// exactly.
		click(open(HourMapActivity.class), R.id.orderly_sure);
		assertEquals(23.1232, sent[0].getDoubleExtra("latitude", 0), 0);
		assertEquals(113.3298, sent[0].getDoubleExtra("longitude", 0), 0);

		// no fix yet: no address, and the search still works
		((LocationApplication) RuntimeEnvironment.getApplication()).mLocationClient = new LocationClient(
				RuntimeEnvironment.getApplication()) {
			@Override
			public BDLocation getLastKnownLocation() {
				return null;
			}
		};
		HourMapActivity map = open(HourMapActivity.class);
		assertEquals("", text(map, R.id.hour_address_text));
		type(map, R.id.hour_search_text, "图书馆");
		click(map, R.id.hour_search);
		awaitCount((AdapterView<?>) map.findViewById(R.id.hour_address_list), 1);
	}

	@Test
	public void orderPipeDredgingWithTheCode() throws Exception {
		logIn(TEL, "123456");
		TypeIntroductionActivity t = open(TypeIntroductionActivity.class, new Intent().putExtra("type", 7));
		click(t, R.id.btn_top);
		FillInTheInformationActivity f = next(t, FillInTheInformationActivity.class);
		// This type has a fixed fee of 30.00; name, phone and code are filled before ordering.
		assertEquals("￥30.00元", text(f, R.id.payment_amount));
		type(f, R.id.user_name, "王先生");
		type(f, R.id.user_phone, TEL);
		click(f, R.id.acquire_code);
		awaitToast("验证码发送成功");

		click(f, R.id.user_address_layout);
		HourMapActivity map = next(f, HourMapActivity.class);
		AdapterView<?> list = (AdapterView<?>) map.findViewById(R.id.hour_address_list);
		// Without a search the map lists two nearby places; row 0 gives the address checked below.
		awaitCount(list, 2);
		tap(list, 0);
		click(map, R.id.orderly_sure);
		assertEquals("天河区花城大道85号", text(f, R.id.user_address));

		// Uses the last code the server sent to this number.
		type(f, R.id.input_code, (String) server("lastSmsCode", TEL));
		click(f, R.id.next_way);
		awaitToast("订单创建完成");
		OnsiteService coupon = payIntent(f, "30");
		assertEquals("上门服务费", coupon.getScoreName());
		JSONObject book = get("Book/getInfo/id/" + coupon.getItemId());
		assertEquals(7, book.getInt("workerType"));
		assertEquals("天河区花城大道85号", book.getString("address"));
		assertEquals("王先生", book.getString("name"));
	}

	@Test
	public void insuranceMustBeTickedAndShowsItsPicture() throws Exception {
		logIn(TEL, "123456");
		// Opened with the extras the screen reads: 2 hours, pay 80 and the slot times; the total
		// then shows 85.00.
		HourChangeMessageActivity m = open(HourChangeMessageActivity.class, new Intent().putExtra("hour", 2)
				.putExtra("pay", "80").putExtra("startTime", "2030-01-02 08:00").putExtra("endTime", "2030-01-02 10:00")
				.putExtra("date", "01-02").putExtra("workerTime", "08:00-10:00"));
		awaitText(m, R.id.hour_totalprice, "￥85.00");
		click(m, R.id.next_way);
		// The city is checked first; after the checkbox click next_way only toasts, starts nothing
		// and the user's booking count stays 5.
		awaitToast("城市不能为空");
		pickCity(m, "深圳");
		assertEquals("深圳", text(m, R.id.employer_city));
		click(m, R.id.insurance_checkbox);
		click(m, R.id.next_way);
		awaitToast("需购买保险，请打钩");
		assertNull(shadowOf(m).getNextStartedActivity());
		assertEquals(5, get("Book/listBook/userId/1").getJSONArray("books").length());

		click(m, R.id.insurance_layout);
		// The insurance row opens a picture dialog whose button closes it.
		InsuranceDialogActivity d = next(m, InsuranceDialogActivity.class);
		assertEquals("http://127.0.0.1:18080/hulibang/Upload/Slide/insurance.png", d.getIntent().getStringExtra("pic"));
		click(d, R.id.insurance);
		assertTrue(d.isFinishing());
	}

	@Test
	public void onsiteServiceGoesOnToPay() throws Exception {
		// Logged out, the visit screen for booking 5 opens log-in and finishes.
		OnsiteServicesActivity out = open(OnsiteServicesActivity.class, new Intent().putExtra("bookId", 5));
		started(out, LoginActivity.class);
		assertTrue(out.isFinishing());
		logIn(TEL, "123456");
		OnsiteServicesActivity o = open(OnsiteServicesActivity.class, new Intent().putExtra("bookId", 5));
		assertEquals("张先生", text(o, R.id.service_name));
		View day = o.findViewById(R.id.service_day);
		// Touching the day field opens a date picker; confirming closes it and fills a yyyy-MM-dd
		// date.
		day.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.positiveButton).performClick();
		assertFalse(picker.isShowing());
		assertTrue(text(o, R.id.service_day).trim().matches("\\d{4}-\\d\\d-\\d\\d"));
		((Spinner) o.findViewById(R.id.service_noon)).setSelection(1);
		click(o, R.id.service_btn);
		// The visit fee is 50, and the pay log fetched from the mall API must name the service.
		Intent pay = started(o, PayActivity.class);
		assertEquals("50", pay.getStringExtra("price"));
		JSONObject log = new JSONObject(HttpUtil.requestUrl(o.getString(R.string.api_mall) + "Pay/getLogInfo/logId/"
				+ pay.getStringExtra("logId"))).getJSONObject("msg");
		assertEquals("上门回访服务", log.getString("name"));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The area field: the rows of the place list above it use the same view id. */
	private static String area(Activity map) {
		View list = map.findViewById(R.id.hour_address_list);
		ViewGroup root = (ViewGroup) list.getParent();
		return text(root.getChildAt(root.indexOfChild(list) + 1), R.id.hour_address);
	}

	private static void awaitCount(final AdapterView<?> v, final int n) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter is unset until the load ends, so null counts as not ready.
				ListAdapter adapter = (ListAdapter) v.getAdapter();
				return adapter != null && adapter.getCount() == n;
			}
		});
	}

	/** A tap on a row, as the list reports it. */
	private static void tap(AdapterView<?> v, int position) {
		// Uses the position as id too, and idles the main looper so work posted by the click runs
		// before the test goes on; getChildAt counts from the first visible row, so the row must
		// be on screen.
		v.performItemClick(v.getChildAt(position), position, position);
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** Touches the city field until the picker lists the server's cities, then picks one. */
	private static void pickCity(final Activity a, final String city) throws Exception {
		// Each poll touches the field, which opens an AlertDialog of the cities loaded so far; a
		// match is clicked and ends the wait, otherwise the dialog is dismissed and the next poll
		// tries again.
		await(new Callable<Boolean>() {
			public Boolean call() {
				long now = SystemClock.uptimeMillis();
				a.findViewById(R.id.employer_city).dispatchTouchEvent(
						MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				ListAdapter items = d.getListView().getAdapter();
				for (int i = 0; i < items.getCount(); i++) {
					if (city.equals(items.getItem(i))) {
						shadowOf(d).clickOnItem(i);
						return true;
					}
				}
				d.dismiss();
				return false;
			}
		});
	}

	/** Waits for the pay screen to be started and checks the extras the hourly and pipe paths give it. */
	private static OnsiteService payIntent(Activity from, String price) throws Exception {
		// The price must appear both as the extra and as the coupon's money, and the coupon's log
		// id must be non-empty and equal the logId extra.
		Intent pay = started(from, PayActivity.class);
		OnsiteService coupon = (OnsiteService) pay.getSerializableExtra("coupon");
		assertEquals(price, pay.getStringExtra("price"));
		assertEquals(price, coupon.getMoney());
		assertEquals(coupon.getLogId(), pay.getStringExtra("logId"));
		assertFalse(coupon.getLogId().isEmpty());
		return coupon;
	}

	private static JSONObject get(String path) throws Exception {
		// Returns the data object when the reply has one, else the whole reply.
		JSONObject reply = call(path);
		return reply.optJSONObject("data") != null ? reply.getJSONObject("data") : reply;
	}
}
