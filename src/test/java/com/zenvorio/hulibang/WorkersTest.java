/*
 * Tests finding a worker, posting a job and handling its applicants through the app's screens,
 * with the city set before each list is opened. `listed` opens the worker list from the service
 * page and keeps its controller, so a test can drive pause, restart and resume to make the list
 * reload. `settle` knows the list has finished loading only by reading private fields through
 * reflection. These are the pending queue and running task of AsyncTask's serial executor, and
 * ListActivity's two lock flags and adapter. Rows are read by building every adapter position with
 * `getView`, not by reading the children on screen. So `rows`, `see`, `tap` and `more` count any
 * header or footer position the ListView's adapter holds.
 */
package com.zenvorio.hulibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import cn.trinea.android.common.view.DropDownListView;

import com.zenvorio.hulibang.activity.WebViewActivity;
import com.zenvorio.hulibang.util.BaiduUtil;

import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Find a worker, post a job, my postings and their applicants. */
public class WorkersTest extends Screens {

	@Test
	public void halfDayListAndFilters() throws Exception {
		// The list reads the stored city, so `city` must run before the button that opens it.
		AllTodayActivity all = open(AllTodayActivity.class);
		city(all);
		click(all, R.id.btn_pm_today);
		ListActivity list = next(all, ListActivity.class);
		settle(list);
		see(list, R.id.name, "唐丽娟");
		final View none = list.findViewById(R.id.noData);
		// Filtering by a district with no workers shows the empty view.
		select(list, R.id.select_address, "天河区");
		await(new Callable<Boolean>() {
			public Boolean call() {
				return none.getVisibility() == View.VISIBLE;
			}
		});
	}

	@Test
	public void searchByKeywordAndRecommendedMark() throws Exception {
		ListActivity list = live(4);
		see(list, R.id.name, "罗晓红", "梁慧敏", "宋巧玲");
		see(list, R.id.price, "5000", "8000", "6000");
		// Only the first row shows the recommended mark.
		assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), visibility(list, R.id.recommend_true));
		BaseAdapter shown = (BaseAdapter) field(list, "mAdapter");
		ListView lv = (ListView) list.findViewById(R.id.list_Lin);
		// Row 0's view is passed as the recycled view for row 1, so this checks the adapter hides
		// the mark again and does not keep row 0's visible state.
		assertEquals(View.GONE, shown.getView(1, shown.getView(0, null, lv), lv).findViewById(R.id.recommend_true).getVisibility());
		type(list, R.id.input_so, "梁");
		click(list, R.id.btn_image_right);
		settle(list);
		see(list, R.id.name, "梁慧敏");
		// During a search the back image restores the full list instead of closing the screen.
		click(list, R.id.image_back);
		awaitRows(list, 3);
		see(list, R.id.name, "罗晓红", "梁慧敏", "宋巧玲");
		type(list, R.id.input_so, "梁");
		click(list, R.id.btn_image_right);
		settle(list);
		// The back key during a search also restores the list, and `toldOfRows` then checks the
		// ListView was notified of the change.
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		toldOfRows(list);
		awaitRows(list, 3);
		// With no search active the back image closes the screen.
		click(list, R.id.image_back);
		assertTrue(list.isFinishing());
	}

	@Test
	public void searchAListWithNoWorkersThenBack() throws Exception {
		TypeIntroductionActivity intro = open(TypeIntroductionActivity.class, new Intent().putExtra("type", 4));
		// A different city from `city`, after which a search and back still empty the search box.
		new BaiduUtil().setCityCode("131", "北京", intro);
		click(intro, R.id.btn_top);
		ListActivity list = open(ListActivity.class, started(intro, ListActivity.class));
		type(list, R.id.input_so, "王");
		click(list, R.id.btn_image_right);
		click(list, R.id.image_back);
		assertEquals("", text(list, R.id.input_so));
	}

	@Test
	public void dueDateThenLoadMoreRefreshAndLevel() throws Exception {
		TimeActivity time = open(TimeActivity.class);
		city(time);
		click(time, R.id.submit);
		// An empty date is refused, and so is the earlier year because it lies before today.
		awaitToast("请输入预产期");
		pickDate(time, R.id.startTime, 2026, 0, 10);
		click(time, R.id.submit);
		awaitToast("输入日期小于当前日期");
		pickDate(time, R.id.startTime, 2027, 0, 10);
		click(time, R.id.submit);
		ListActivity list = next(time, ListActivity.class);
		// The picked due date reaches the list with the two trailing spaces the picker writes.
		assertEquals("2027-01-10  ", list.getIntent().getStringExtra("birthDay"));
		settle(list);
		see(list, R.id.name, "王秀兰", "李桂芳", "张丽华", "刘美玲");
		// The first page holds four workers and one load-more brings six.
		more(list);
		settle(list);
		assertEquals(6, rows(list, R.id.name).size());
		more(list);
		settle(list);
		((DropDownListView) list.findViewById(R.id.list_Lin)).onDropDown();
		settle(list);
		see(list, R.id.name, "王秀兰", "李桂芳", "张丽华", "刘美玲");
		more(list);
		settle(list);
		assertEquals(6, rows(list, R.id.name).size());
		// The grade filter leaves a single worker.
		select(list, R.id.select_price, "金牌");
		settle(list);
		see(list, R.id.name, "刘美玲");
	}

	@Test
	public void workerPageAndTheWebForm() throws Exception {
		ListActivity list = live(4);
		// Position 0 starts nothing, while position 2 opens the worker page.
		tap(list, 0);
		assertNull(shadowOf(list).getNextStartedActivity());
		InfoActivity info = tap(list, 2, InfoActivity.class);
		assertTrue(shadowOf((WebView) info.findViewById(R.id.infoWebView)).getLastLoadedUrl()
				.endsWith("/User/info/id/18"));
		dials(info);
		assertEquals(View.VISIBLE, info.findViewById(R.id.btn_top).getVisibility());
		// Without a user the top button sends to login. `logIn(tel, password)` finishes that
		// screen, and a second click starts the web form with the service type and user id.
		click(info, R.id.btn_top);
		started(info, LoginActivity.class);
		logIn("13800138000", "123456");
		click(info, R.id.btn_top);
		Intent web = shadowOf(info).getNextStartedActivity();
		assertEquals("http://simple.nursing.example/index.php/phone/index/index/type/4/userid/1", web.getStringExtra("url"));
		assertEquals("评价", text(info, R.id.pingjia_btn));
		click(info, R.id.pingjia_btn);
		PingjiaActivity rate = next(info, PingjiaActivity.class);
		((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(4);
		click(rate, R.id.pingjia_btn);
		awaitToast("评价成功");
	}

	@Test
	public void priorityWorkerFromHisPageThenTheListAndRemove() throws Exception {
		logIn("13800138000", "123456");
		ActivityController<ListActivity> c = listed(4);
		ListActivity list = c.get();
		// Marking a worker from his page starts the web form.
		InfoActivity info = tap(list, 1, InfoActivity.class);
		click(info, R.id.btn_top);
		started(info, WebViewActivity.class);
		// Cycling the controller runs the list's restart and resume, where it shows the new
		// priority count.
		c.pause().stop().restart().resume();
		assertEquals("已优先1人", text(list, R.id.priority_text));
		View shown = ((ListView) list.findViewById(R.id.list_Lin)).getChildAt(0);
		assertEquals("罗晓红", ((TextView) shown.findViewById(R.id.name)).getText().toString());
		// The prioritised worker moves to the top row with its theme mark shown.
		assertEquals(View.VISIBLE, shown.findViewById(R.id.text_theme).getVisibility());
		// Once a worker is prioritised, the top button on his page is disabled.
		assertFalse(tap(list, 1, InfoActivity.class).findViewById(R.id.btn_top).isEnabled());
		click(list, R.id.btn_top);
		TopUsersListActivity top = next(list, TopUsersListActivity.class);
		see(top, R.id.name, "罗晓红");
		click(top, R.id.btn_zhaopin);
		assertEquals(4, next(top, BookActivity.class).getIntent().getIntExtra("type", 0));
		// Tapping a row of the priority list and confirming removes it, and after another cycle
		// the count is back to 0.
		tap(top, 0);
		confirm();
		assertEquals(0, rows(top, R.id.name).size());
		c.pause().stop().restart().resume();
		assertEquals("已优先0人", text(list, R.id.priority_text));
	}

	@Test
	public void aSixthPriorityWorkerOfATypeIsRefused() throws Exception {
		logIn("13800138000", "123456");
		TimeActivity time = open(TimeActivity.class);
		city(time);
		pickDate(time, R.id.startTime, 2027, 0, 10);
		click(time, R.id.submit);
		ListActivity list = next(time, ListActivity.class);
		settle(list);
		// Two pages give six rows, so positions 1 to 6 can each be marked.
		more(list);
		settle(list);
		for (int i = 1; i <= 6; i++) {
			click(tap(list, i, InfoActivity.class), R.id.btn_top);
		}
		// The server allows five priority workers of a type, so only the sixth mark shows this
		// refusal.
		awaitToast("操作失败！最多可优先5个护理员");
	}

	@Test
	public void postAJobThenSeeItInMyPostings() throws Exception {
		ListActivity list = live(2);
		// Posting needs a user, so the first click sends to login.
		click(list, R.id.btn_zhaopin);
		started(list, LoginActivity.class);
		logIn("13800138000", "123456");
		click(list, R.id.btn_zhaopin);
		BookActivity book = next(list, BookActivity.class);
		// The form is prefilled from the logged-in user.
		assertEquals("张先生", text(book, R.id.name));
		assertEquals("13800138000", text(book, R.id.tel));
		// For service type 2 the form shows the line for the old person's sex.
		assertEquals(View.VISIBLE, book.findViewById(R.id.oldSexLine).getVisibility());
		click(book, R.id.submit);
		// The checks run in order: salary range first, then living area.
		awaitToast("请选择薪资范围");
		select(book, R.id.select_price, "4000-5000");
		click(book, R.id.submit);
		awaitToast("居住面积不能为空");
		type(book, R.id.area, "120平");
		type(book, R.id.number, "3人");
		click(book, R.id.man);
		click(book, R.id.banzili);
		click(book, R.id.mao);
		type(book, R.id.eat, "清淡");
		// DatePicker months count from 0, so month 1 is February. Picking the start fills the end
		// field with the same day one year later.
		pickDate(book, R.id.startTime, 2027, 1, 1);
		assertEquals("2028-02-01  ", text(book, R.id.endTime));
		click(book, R.id.submit);
		OkActivity ok = next(book, OkActivity.class);
		assertEquals("可以到我的招聘查看应聘信息", text(ok, R.id.warning));
		// A successful post finishes the list behind the form.
		assertTrue(list.isFinishing());
		click(ok, R.id.go_to_btn);
		ZhaopinListActivity mine = next(ok, ZhaopinListActivity.class);
		// The new posting is the first row of the client's postings.
		awaitRows(mine, 4);
		assertEquals("招聘类型：老人/病患看护", rows(mine, R.id.recruitment_type).get(0));
		assertEquals("4000~5000元/月", rows(mine, R.id.salary).get(0));
		assertEquals("2027-02-01", rows(mine, R.id.recruitment_time).get(0));
		assertEquals("2人", rows(mine, R.id.apply_num).get(0));
	}

	@Test
	public void myPostingsPagesAndRows() throws Exception {
		ZhaopinListActivity out = open(ZhaopinListActivity.class);
		// Without a user the screen finishes at once and starts login, so no wait is needed.
		assertTrue(out.isFinishing());
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());
		logIn("13800138000", "123456");
		ZhaopinListActivity mine = open(ZhaopinListActivity.class);
		awaitRows(mine, 4);
		see(mine, R.id.apply_state, "招聘中", "已完成", "服务中", "待签约");
		// Load-more brings a fifth posting.
		more(mine);
		awaitRows(mine, 5);
		assertEquals("招聘类型：住家保姆", rows(mine, R.id.recruitment_type).get(4));
		// Position 0 starts nothing; position 1 opens that posting's applicants with booking 5;
		// position 5 opens the booking page with id 1.
		tap(mine, 0);
		assertNull(shadowOf(mine).getNextStartedActivity());
		tap(mine, 1);
		Intent hourly = shadowOf(mine).getNextStartedActivity();
		assertEquals(YingpinListActivity.class.getName(), hourly.getComponent().getClassName());
		assertEquals(5, hourly.getIntExtra("bookId", 0));
		tap(mine, 5);
		Intent live = shadowOf(mine).getNextStartedActivity();
		assertEquals(BookInfoActivity.class.getName(), live.getComponent().getClassName());
		assertEquals(1, live.getIntExtra("id", 0));
	}

	@Test
	public void applicantsInterviewThenHire() throws Exception {
		logIn("13800138000", "123456");
		// The controller is kept so the list's lifecycle can be driven after the interview
		// request.
		ActivityController<YingpinListActivity> c = Robolectric.buildActivity(YingpinListActivity.class,
				booking5()).setup();
		YingpinListActivity ying = c.get();
		awaitRows(ying, 2);
		see(ying, R.id.name, "董美华", "萧淑华");
		see(ying, R.id.worker_status, "未处理", "未处理");
		click(ying, R.id.btn_right);
		InfoWorkerActivity page = next(ying, InfoWorkerActivity.class);
		assertTrue(page.getIntent().getStringExtra("url").endsWith("/Book/info/workerId/1/id/5"));
		dials(page);

		// A first tap on an untouched applicant offers the interview button.
		InfoActivity info = tap(ying, 0, InfoActivity.class);
		assertEquals(View.VISIBLE, info.findViewById(R.id.try_btn).getVisibility());
		click(info, R.id.try_btn);
		awaitToast("面试申请已成功发送");
		assertTrue(info.isFinishing());
		// The row check sits between restart and resume, so any row change made on restart must
		// already be notified to the ListView.
		c.pause().stop().restart();
		toldOfRows(ying);
		c.resume();
		awaitRows(ying, 2);
		see(ying, R.id.worker_status, "雇主筛选中", "未处理");

		info = tap(ying, 0, InfoActivity.class);
		// After the interview the same applicant offers hiring, and the right button becomes a
		// phone call.
		assertEquals(View.VISIBLE, info.findViewById(R.id.book_btn).getVisibility());
		assertEquals("电话联系", text(info, R.id.btn_right));
		click(info, R.id.book_btn);
		confirm();
		awaitToast("聘用成功");
		assertTrue(info.isFinishing());
		// Hiring finishes both the applicant page and the applicant list.
		assertTrue(ying.isFinishing());
		ying = open(YingpinListActivity.class, booking5());
		awaitRows(ying, 2);
		see(ying, R.id.worker_status, "已应聘", "未处理");
		info = tap(ying, 0, InfoActivity.class);
		// For a hired applicant this button reports that signing is done and the worker's reply is
		// awaited.
		click(info, R.id.no_btn);
		awaitToast("签约聘用已完成，等待护理员回复");
	}

	@Test
	public void cancelAPosting() throws Exception {
		// Without a user the screen finishes and starts login.
		YingpinListActivity out = open(YingpinListActivity.class, booking5());
		assertTrue(out.isFinishing());
		started(out, LoginActivity.class);
		logIn("13800138000", "123456");
		YingpinListActivity ying = open(YingpinListActivity.class,
				booking5());
		awaitRows(ying, 2);
		click(ying, R.id.cancel_apply);
		confirm();
		OkActivity ok = next(ying, OkActivity.class);
		assertEquals("操作成功，订单已取消！", text(ok, R.id.warning));
		// Cancelling ends on the OK screen and finishes the applicant list.
		assertTrue(ying.isFinishing());
		click(ok, R.id.go_to_btn);
		ZhaopinListActivity mine = next(ok, ZhaopinListActivity.class);
		awaitRows(mine, 4);
		// The cancelled posting now heads the client's postings.
		assertEquals("已取消", rows(mine, R.id.apply_state).get(0));
		tap(mine, 1);
		ying = next(mine, YingpinListActivity.class);
		click(ying, R.id.cancel_apply);
		confirm();
		// Cancelling the posting at position 1 is refused by the server, and the list stays open.
		awaitToast("操作失败");
		assertFalse(ying.isFinishing());
	}

	private static ListActivity live(int type) throws Exception {
		return listed(type).get();
	}

	/** The worker list of a type in 广州, opened from the service page as the app does. */
	private static ActivityController<ListActivity> listed(int type) throws Exception {
		// The same path the app takes: the service page's top button starts the list.
		TypeIntroductionActivity intro = open(TypeIntroductionActivity.class, new Intent().putExtra("type", type));
		city(intro);
		click(intro, R.id.btn_top);
		// The list is built from the very intent the service page started.
		ActivityController<ListActivity> c = Robolectric.buildActivity(ListActivity.class, started(intro, ListActivity.class)).setup();
		settle(c.get());
		return c;
	}

	/** The list view was told of every change to its rows: it counts as many as its adapter. */
	private static void toldOfRows(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.list_Lin);
		// `ListView.getCount` keeps the count from its last notification, so a difference means
		// the adapter's data changed without notifying.
		assertEquals(lv.getAdapter().getCount(), lv.getCount());
	}

	private static void city(Activity a) {
		// Stores the city code and name through BaiduUtil on the given activity.
		new BaiduUtil().setCityCode("257", "广州", a);
	}

	private static void see(Activity a, int id, String... texts) {
		// The comparison is ordered and exact, so extra or reordered rows fail.
		assertEquals(Arrays.asList(texts), rows(a, id));
	}

	/** Waits until the list's refresh and paging tasks are answered, and for type 1 the grade list. */
	private static void settle(final ListActivity a) throws Exception {
		// AsyncTask's shared serial executor runs the list's refresh and paging tasks one at a
		// time.
		final Object serial = AsyncTask.SERIAL_EXECUTOR;
		final Spinner price = (Spinner) a.findViewById(R.id.select_price);
		await(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				synchronized (serial) {
					// Both fields are read under the executor's own lock, so a task is never
					// missed between being taken off the queue and becoming the active one.
					if (field(serial, "mActive") != null || !((ArrayDeque<?>) field(serial, "mTasks")).isEmpty()) {
						return false;
					}
				}
				// Post-execute callbacks run on the main looper, so it is idled before the list's
				// flags are read.
				shadowOf(Looper.getMainLooper()).idle();
				// Both locks are clear and the adapter exists once loading ends. Type 1 lists also
				// wait for the grade spinner's adapter.
				return !flag(a, "upLock") && !flag(a, "downLock") && field(a, "mAdapter") != null
						&& (a.getIntent().getIntExtra("type", 0) != 1 || price.getAdapter() != null);
			}
		});
	}

	private static Object field(Object o, String name) throws Exception {
		// `getDeclaredField` sees only fields declared by the object's own class, not inherited
		// ones.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static boolean flag(Object o, String name) throws Exception {
		// Unboxing fails if the field holds null.
		return (Boolean) field(o, name);
	}

	private static void awaitRows(final Activity a, final int n) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Worker rows carry a name and posting rows a recruitment type, so one count
				// serves both lists.
				return rows(a, R.id.name).size() + rows(a, R.id.recruitment_type).size() == n;
			}
		});
	}

	private static void select(Activity a, int spinner, String item) {
		Spinner s = (Spinner) a.findViewById(spinner);
		for (int i = 0; i < s.getCount(); i++) {
			// Items are matched by their string form; the looper is idled so the spinner's
			// selection listener runs before returning.
			if (item.equals(String.valueOf(s.getItemAtPosition(i)))) {
				s.setSelection(i);
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// Fails the test when the spinner has no such item.
		throw new AssertionError(item);
	}

	/** Touches a date field, sets the picker in the dialog it opens and confirms. */
	private static void pickDate(Activity a, int field, int year, int month, int day) {
		long now = SystemClock.uptimeMillis();
		// The date fields open their picker on a touch-down event, not on a click.
		a.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		Dialog d = ShadowDialog.getLatestDialog();
		((DatePicker) d.findViewById(R.id.date_picker)).updateDate(year, month, day);
		d.findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The texts of one view in every row the list shows. */
	private static List<String> rows(Activity a, int id) {
		// Rows without the view are skipped, so header and footer positions add nothing.
		List<String> out = new ArrayList<String>();
		for (View v : views(a, id)) {
			out.add(((TextView) v).getText().toString());
		}
		return out;
	}

	private static List<Integer> visibility(Activity a, int id) {
		List<Integer> out = new ArrayList<Integer>();
		for (View v : views(a, id)) {
			out.add(v.getVisibility());
		}
		return out;
	}

	private static List<View> views(Activity a, int id) {
		List<View> out = new ArrayList<View>();
		ListView lv = (ListView) a.findViewById(R.id.list_Lin);
		ListAdapter ad = lv.getAdapter();
		// Building every adapter position covers rows that are off screen, and a list with no
		// adapter yet gives an empty result.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			View v = ad.getView(i, null, lv).findViewById(id);
			if (v != null) {
				out.add(v);
			}
		}
		return out;
	}

	private static <T extends Activity> T tap(Activity a, int position, Class<T> cls) throws Exception {
		tap(a, position);
		return next(a, cls);
	}

	private static void tap(Activity a, int position) {
		ListView lv = (ListView) a.findViewById(R.id.list_Lin);
		// Passes 0 as the item id, whatever the position.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
	}

	/** Clicks the list's load-more footer. */
	private static void more(Activity a) {
		ListView lv = (ListView) a.findViewById(R.id.list_Lin);
		// With a footer added, the ListView's adapter returns the footer view itself at the last
		// position, so clicking it runs the load-more handler.
		lv.getAdapter().getView(lv.getCount() - 1, null, lv).performClick();
	}

	private static Intent booking5() {
		// Extras of booking 5's applicant list, with worker type 6.
		return new Intent().putExtra("bookId", 5).putExtra("workerType", 6);
	}
}
