/*
 * Tests screens that the app reaches only through an intent, so each test opens the activity
 * directly with the extras it reads, logging in first where the screen needs a user. A test drives
 * the screen through the `Screens` helpers: typing, clicking, confirming dialogs and waiting for
 * toasts or the next started activity. Afterwards it checks what the server now holds, either by
 * reading a booking back through `booking` or by logging in again. `day` and `yy` build the
 * relative dates and the short date strings that the busy and free day lists are compared against.
 */
package com.zenvorio.hulibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.timessquare.CalendarPickerView;
import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.UserUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The screens nothing starts, opened by an intent with the extras their code reads. */
public class OtherScreensTest extends Screens {

	/**
	 * Reads the server base from the same string resource the app uses, so requests made here
	 * reach the server the screens talk to.
	 */
	private static String url() {
		return RuntimeEnvironment.getApplication().getString(R.string.url);
	}

	/**
	 * Uses the path form `Book/getInfo/id/<n>` and returns only the `data` object, so a test can
	 * check the fields a screen changed on the server.
	 */
	private static JSONObject booking(int id) throws Exception {
		return new JSONObject(HttpUtil.requestUrl(url() + "Book/getInfo/id/" + id)).getJSONObject("data");
	}

	/**
	 * Today plus `plus` days at the current clock time, so `day(-1)` is yesterday and `day(2)` is
	 * the day after tomorrow.
	 */
	private static Date day(int plus) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, plus);
		return c.getTime();
	}

	/**
	 * Two-digit year: a date in year 2027, January 10 gives "27-01-10", which is the shape of the
	 * day lists asserted below.
	 */
	private static String yy(Date d) {
		return new SimpleDateFormat("yy-MM-dd").format(d);
	}

	@Test
	public void bookListOpensTheTappedBooking() throws Exception {
		logIn();
		final BookListActivity a = open(BookListActivity.class);
		// The list is filled from a reply on a worker thread, so the test runs the looper until
		// the field is set.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return a.list != null;
			}
		});
		ListView lv = (ListView) a.findViewById(R.id.list_Lin);
		assertEquals(5, lv.getAdapter().getCount());
		// The row is found by id instead of by position because row order comes from the reply; if
		// no row has id 2, row stays -1 and `getView` fails.
		int row = -1;
		for (int i = 0; i < a.list.size(); i++) {
			if ("2".equals(a.list.get(i).get("id").toString())) {
				row = i;
			}
		}
		View shown = lv.getAdapter().getView(row, null, lv);
		assertEquals("李桂芳", ((TextView) shown.findViewById(R.id.name)).getText().toString());
		// Position and id are both passed as the row index.
		lv.performItemClick(shown, row, row);
		BookInfoActivity info = next(a, BookInfoActivity.class);
		Intent in = info.getIntent();
		assertEquals(2, in.getIntExtra("id", 0));
		assertEquals(2, in.getIntExtra("workerId", 0));
		assertEquals(1, in.getIntExtra("workerType", 0));
		// The fallback values differ from the expected ones, so a missing extra fails the check
		// instead of passing as a default.
		assertEquals(1, in.getIntExtra("status", -9));
		assertEquals("13700000002", in.getStringExtra("tel"));
	}

	@Test
	public void bookListWithoutUserSendsToLoginAndShowsNoData() throws Exception {
		// No `logIn` here, so no user is stored.
		final BookListActivity a = open(BookListActivity.class);
		// The screen starts LoginActivity but stays open, and the wait below shows it then reveals
		// its empty-data view.
		started(a, LoginActivity.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.noData).getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void bookSignHiresTheWorker() throws Exception {
		logIn();
		Intent in = new Intent().putExtra("workerId", 18).putExtra("bookId", 1).putExtra("workerType", 4);
		BookSignActivity a = open(BookSignActivity.class, in);
		assertEquals("合同月薪：", ((TextView) a.findViewById(R.id.payText)).getText().toString());
		type(a, R.id.true_name, "张三");
		type(a, R.id.id_card, "44010619900101123X");
		// The two trailing spaces match the text the app's date pickers write, as in "2027-01-10
		// " in WorkersTest.
		type(a, R.id.startTime, "2026-07-01  ");
		type(a, R.id.endTime, "2026-12-31  ");
		type(a, R.id.pay, "5000");
		type(a, R.id.special, "早8点/晚6点");
		click(a, R.id.submit);
		// The first submit opens a confirmation dialog. Its negative button closes it without
		// booking, so the pay can be changed and the second submit's 6000 is the value the server
		// stores.
		ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
		type(a, R.id.pay, "6000");
		click(a, R.id.submit);
		confirm();
		awaitToast("预约成功，等待护理员回复!");
		// On success the screen starts SignActivity with the booking id and finishes itself.
		SignActivity sign = next(a, SignActivity.class);
		assertEquals(1, sign.getIntent().getIntExtra("id", 0));
		assertTrue(a.isFinishing());
		JSONObject b = booking(1);
		assertEquals(1, b.getInt("status"));
		assertEquals(18, b.getInt("workerId"));
		assertEquals(6000, b.getInt("pay"));
		// The contract page for the booking carries the special-hours note under its label.
		assertTrue(HttpUtil.requestUrl(url() + "Book/sign/id/1").contains("备注：早8点/晚6点"));
	}

	@Test
	public void bookSignChecksTheFormAndShowsServerRefusal() throws Exception {
		logIn();
		Intent in = new Intent().putExtra("workerId", 13).putExtra("bookId", 3).putExtra("workerType", 3);
		BookSignActivity a = open(BookSignActivity.class, in);
		// The checks run in a fixed order and each submit stops at the first that fails: name,
		// then id-card format, then pay below 1000, then an end date before the start.
		click(a, R.id.submit);
		awaitToast("真实姓名不能为空");
		type(a, R.id.true_name, "张三");
		type(a, R.id.id_card, "12345");
		click(a, R.id.submit);
		awaitToast("输入的不是身份证号码");
		type(a, R.id.id_card, "440106199001011234");
		type(a, R.id.startTime, "2026-07-01  ");
		type(a, R.id.endTime, "2026-06-01  ");
		// The end date is already earlier than the start here, but pay 800 fails first, so the
		// date message only appears once pay is 5000.
		type(a, R.id.pay, "800");
		click(a, R.id.submit);
		awaitToast("合同工资不能小于1000");
		type(a, R.id.pay, "5000");
		click(a, R.id.submit);
		awaitToast("输入的日期不能小于开始日期");
		// A failed date check clears the end field and opens no confirmation dialog.
		assertEquals("", ((TextView) a.findViewById(R.id.endTime)).getText().toString());
		assertNull(ShadowDialog.getLatestDialog());
		type(a, R.id.endTime, "2026-12-01  ");
		click(a, R.id.submit);
		confirm();
		awaitToast("预约失败!");
		// The server refuses this booking, and it keeps status 5.
		assertEquals(5, booking(3).getInt("status"));
		type(a, R.id.true_name, "");
		click(a, R.id.submit);
		awaitToast("真实姓名不能为空");
		// The dialog from the refused attempt has been closed, and a new submit with an empty name
		// stops at the form check.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void dutyStoresTheBusyDays() throws Exception {
		logIn();
		DutyActivity a = open(DutyActivity.class);
		CalendarPickerView cal = (CalendarPickerView) a.findViewById(R.id.calendar_view);
		// Each selected day goes into the busy list as its `yy` form followed by a comma, so two
		// days give "27-01-12,27-01-15,".
		cal.selectDate(day(2));
		cal.selectDate(day(5));
		click(a, R.id.duty_btn);
		awaitToast("签到成功");
		String busy = yy(day(2)) + "," + yy(day(5)) + ",";
		assertEquals(busy, new UserUtil().getUser(RuntimeEnvironment.getApplication()).getString("busyTime"));
		// A fresh login reads the user back from the server, which shows the button stored the
		// list there as well as locally.
		JSONObject user = logIn();
		assertEquals(busy, user.getString("busyTime"));
		// a saved day that has passed is not preselected
		new UserUtil().setUser(user.put("busyTime", yy(day(-1)) + "," + busy).toString(), a);
		// The reopened screen reads the stored user, drops yesterday and preselects the other two
		// days in order.
		DutyActivity again = open(DutyActivity.class);
		CalendarPickerView cal2 = (CalendarPickerView) again.findViewById(R.id.calendar_view);
		assertEquals(2, cal2.getSelectedDates().size());
		assertEquals(yy(day(5)), yy(cal2.getSelectedDates().get(1)));
	}

	@Test
	public void dutySearchPassesTheDateRangeToTheList() throws Exception {
		Intent in = new Intent().putExtra("title", "月嫂").putExtra("type", 1);
		DutySearchActivity a = open(DutySearchActivity.class, in);
		CalendarPickerView cal = (CalendarPickerView) a.findViewById(R.id.calendar_view);
		// Only the first and last days are selected, yet `freeTime` lists day(2) as well, so the
		// screen fills in every day of the range, each with a trailing comma.
		cal.selectDate(day(1));
		cal.selectDate(day(3));
		click(a, R.id.duty_btn);
		ListActivity list = next(a, ListActivity.class);
		assertEquals(yy(day(1)) + "," + yy(day(2)) + "," + yy(day(3)) + ",", list.getIntent().getStringExtra("freeTime"));
		assertEquals("月嫂", list.getIntent().getStringExtra("title"));
		assertEquals(1, list.getIntent().getIntExtra("type", 0));
		UserUtil uu = new UserUtil();
		// the booking forms read these as yyyy-MM-dd
		SimpleDateFormat full = new SimpleDateFormat("yyyy-MM-dd");
		// Unlike `freeTime`, the stored start and end use a four-digit year.
		assertEquals(full.format(day(1)), uu.getValue("startTime", a));
		assertEquals(full.format(day(3)), uu.getValue("endTime", a));
		// Skip starts the list without a date range but still passes the service type through.
		click(a, R.id.skip_btn);
		Intent skip = started(a);
		assertEquals(ListActivity.class.getName(), skip.getComponent().getClassName());
		assertFalse(skip.hasExtra("freeTime"));
		assertEquals(1, skip.getIntExtra("type", 0));
	}

	@Test
	public void voucherGoesToPay() throws Exception {
		VoucherCenterListActivity out = open(VoucherCenterListActivity.class);
		// Without a user the voucher list sends to login first.
		started(out, LoginActivity.class);
		logIn();
		VoucherCenterListActivity a = open(VoucherCenterListActivity.class);
		ListView lv = (ListView) a.findViewById(R.id.voucher_list);
		assertEquals(4, lv.getAdapter().getCount());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("1000元", ((TextView) row.findViewById(R.id.personal_price)).getText().toString());
		lv.performItemClick(row, 0, 0);
		VoucherCenterDetailsActivity d = next(a, VoucherCenterDetailsActivity.class);
		// The details screen formats the time with a four-digit year, so the text begins with the
		// century digits.
		assertTrue(((TextView) d.findViewById(R.id.time)).getText().toString().startsWith("时间：20"));
		click(d, R.id.voucher_sure);
		// Confirming a voucher leads to payment.
		started(d, PayActivity.class);
	}
}
