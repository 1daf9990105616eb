/*
 * Exercises the home screen and the screens its city button, news rows, slides, service tiles and
 * footer tabs open. Web screens are checked through the WebViewClient each one installs, whose
 * shouldOverrideUrlLoading the tests call directly in place of a link tap, and through the URL the
 * shadow WebView last loaded. Page content is checked by fetching the same URL with HttpUtil, and
 * link() pulls hrefs out of served HTML so the mall case follows the pages in the order a WebView
 * would. Private helpers poll for the news list and slide pager to fill, read texts, and check
 * ACTION_VIEW intents and tab states.
 */
package com.zenvorio.hulibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvorio.hulibang.activity.WebViewActivity;
import com.zenvorio.hulibang.activity.hour.HourChoiceTimeActivity;
import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.BaiduUtil;

import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The home screen, its city, the footer tabs and the web pages. */
public class HomeTest extends Screens {

	/**
	 * Roots of the local test server on port 18080; the URLs the app loads must start with these
	 * for the equality checks to pass.
	 */
	static final String API = "http://127.0.0.1:18080/hulibang/index.php/Home/";
	static final String MALL = "http://127.0.0.1:18080/mall/index.php/Home/";

	@Test
	public void homeShowsTheDefaultCityNewsAndSlidesAndBackTwiceLeaves() throws Exception {
		MainActivity home = open(MainActivity.class);
		assertEquals("广州", text(home, R.id.btn_address));
		// getCityCode must return the code saved for the default city.
		assertEquals("257", new BaiduUtil().getCityCode(home));
		ListView news = rows(home, 2);
		assertEquals("如何挑选合适的月嫂", text(news.getAdapter().getView(0, null, news), R.id.new_title));
		assertEquals("2026-06-08", text(news.getAdapter().getView(1, null, news), R.id.new_time));
		// Waits for both slides; a second open in the same city must then show no switch dialog.
		slides(home);
		// started again in the saved city: its name, and no switch dialog
		assertEquals("广州", text(open(MainActivity.class), R.id.btn_address));
		assertEquals(0, ShadowDialog.getShownDialogs().size());

		// The first back press only toasts and keeps the activity; a second press finishes it.
		back(home);
		awaitToast("再按一次返回键退出护理帮");
		assertFalse(home.isFinishing());
		back(home);
		assertTrue(home.isFinishing());
	}

	@Test
	public void cityPickerAndLocatedCitySwitchTheHomeCity() throws Exception {
		MainActivity home = open(MainActivity.class);
		click(home, R.id.btn_address);
		AddressActivity picker = next(home, AddressActivity.class);
		final ListView cities = (ListView) picker.findViewById(R.id.city_gather);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return cities.getAdapter().getCount() == 2;
			}
		});
		// Picks row 1; the picker finishes and both the home city name and the saved city code
		// change.
		cities.performItemClick(cities.getAdapter().getView(1, null, cities), 1, 1);
		assertTrue(picker.isFinishing());
		awaitText(home, R.id.btn_address, "深圳");
		awaitToast("已切换到深圳");
		assertEquals("340", new BaiduUtil().getCityCode(home));

		// the next start finds the user in 广州 and offers to switch back
		MainActivity again = open(MainActivity.class);
		assertEquals("深圳", text(again, R.id.btn_address));
		// The dialog appears because the located city differs from the saved one; accepting it
		// switches the home city and code back.
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		assertEquals("系统定位您现在在广州市,是否切换到广州市", text(dialog, R.id.message));
		dialog.findViewById(R.id.positiveButton).performClick();
		assertEquals("广州", text(again, R.id.btn_address));
		awaitToast("已切换到广州");
		assertEquals("257", new BaiduUtil().getCityCode(again));
	}

	@Test
	public void serviceTileOpensItsTypePageAndNextScreen() throws Exception {
		MainActivity home = open(MainActivity.class);
		click(home, R.id.homepage_ys_layout);
		TypeIntroductionActivity intro = next(home, TypeIntroductionActivity.class);
		WebView web = (WebView) intro.findViewById(R.id.mWebView);
		assertEquals(API + "User/typeInfo/type/1", shadowOf(web).getLastLoadedUrl());
		assertEquals("服务介绍", text(intro, R.id.title));
		// Fetches the same URL directly, because the shadow WebView records loads but renders
		// nothing.
		assertTrue(HttpUtil.requestUrl(API + "User/typeInfo/type/1").contains("月嫂：产妇与新生儿的专业照护"));
		click(intro, R.id.btn_top);
		next(intro, TimeActivity.class);
		// the page's phone link dials
		client(web).shouldOverrideUrlLoading(web, "tel:4000000000");
		assertView(started(intro), "tel:4000000000");
		// no reload follows a load and cancels it
		assertEquals(0, shadowOf(web).getReloadInvocations());

		click(home, R.id.homepage_hourly_worker);
		TypeIntroductionActivity hourly = next(home, TypeIntroductionActivity.class);
		// The hourly tile shows the hour layout instead of the generic one, and hour_high starts
		// the time choice with isVip 1.
		assertEquals(View.VISIBLE, hourly.findViewById(R.id.hour_layout).getVisibility());
		assertEquals(View.GONE, hourly.findViewById(R.id.other_layout).getVisibility());
		click(hourly, R.id.hour_high);
		Intent vip = started(hourly);
		assertEquals(HourChoiceTimeActivity.class.getName(), vip.getComponent().getClassName());
		assertEquals(1, vip.getIntExtra("isVip", -1));
	}

	@Test
	public void footerTabsOpenTheirScreensAndMarkTheCurrentOne() throws Exception {
		MainActivity home = open(MainActivity.class);
		// The home tab starts marked: selected icon and homepage_text colour on its label.
		assertTab(home, R.id.btn_homepage, R.drawable.homepage_true, R.id.homepage_text);
		click(home, R.id.btnMyZhaopin);
		// These two tabs are only checked by the intent they start.
		assertEquals(ZhaopinListActivity.class.getName(), started(home).getComponent().getClassName());
		click(home, R.id.btnMember);
		assertEquals(MeActivity.class.getName(), started(home).getComponent().getClassName());
		click(home, R.id.btnAsk);
		AskWebActivity ask = next(home, AskWebActivity.class);
		assertTab(ask, R.id.btnAsk, R.drawable.homepage_ask_true, R.id.homepage_ask_text);
		// On the help screen the home icon is the unselected drawable.
		assertEquals(R.drawable.homepage, shadowOf(((ImageView) ask.findViewById(R.id.btn_homepage)).getDrawable())
				.getCreatedFromResId());
		assertEquals("帮助中心", text(ask, R.id.title));

		WebView web = (WebView) ask.findViewById(R.id.mWebView);
		client(web).shouldOverrideUrlLoading(web, "tel:4000000000");
		assertView(started(ask), "tel:4000000000");
		// A mall gotopay link opens PayMallActivity with the number after gotopay/ as bookId, here
		// 4.
		client(web).shouldOverrideUrlLoading(web, MALL + "Order/detail/gotopay/4");
		assertEquals("4", next(ask, PayMallActivity.class).getIntent().getStringExtra("bookId"));
		click(ask, R.id.btn_homepage);
		next(ask, MainActivity.class);
	}

	@Test
	public void newsItemOpensItsPageWhoseLinksPostOrDial() throws Exception {
		MainActivity home = open(MainActivity.class);
		ListView news = rows(home, 2);
		// Row 1 is the second article, so its page is Article/show/id/2.
		news.performItemClick(news.getAdapter().getView(1, null, news), 1, 1);
		WebViewActivity page = next(home, WebViewActivity.class);
		assertEquals("夏季老人护理要点", text(page, R.id.title));
		WebView web = (WebView) page.findViewById(R.id.mWebView);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals(API + "Article/show/id/2", url);
		assertTrue(HttpUtil.requestUrl(url).contains("夏季老人护理要注意防暑降温"));

		WebViewClient c = client(web);
		c.shouldOverrideUrlLoading(web, "tel:4000000000");
		assertView(started(page), "tel:4000000000");
		// A URL with status=success toasts, opens the order list, and keeps the page with that URL
		// loaded and no reload; status=error toasts and finishes the page.
		c.shouldOverrideUrlLoading(web, url + "?status=success");
		awaitToast("发布成功");
		next(page, ZhaopinListActivity.class);
		assertEquals(url + "?status=success", shadowOf(web).getLastLoadedUrl());
		assertEquals(0, shadowOf(web).getReloadInvocations());
		assertFalse(page.isFinishing());
		c.shouldOverrideUrlLoading(web, url + "?status=error");
		awaitToast("发布失败");
		assertTrue(page.isFinishing());
	}

	@Test
	public void slidesOpenTheirPageOrTheMallAfterLogin() throws Exception {
		MainActivity home = open(MainActivity.class);
		ViewPager pager = slides(home);
		// Slide 0 opens its article page; slide 1 needs a user, so logged out it opens
		// LoginActivity with finishSelf true and logged in it opens the mall with from=slide.
		pager.getChildAt(0).performClick();
		MyWebActivity page = next(home, MyWebActivity.class);
		WebView web = (WebView) page.findViewById(R.id.mWebView);
		assertEquals(API + "Article/show/id/1", shadowOf(web).getLastLoadedUrl());
		client(web).shouldOverrideUrlLoading(web, MALL + "Order/detail/gotopay/3");
		assertEquals("3", next(page, PayMallActivity.class).getIntent().getStringExtra("bookId"));
		// An .apk link leaves the app as an ACTION_VIEW intent.
		client(web).shouldOverrideUrlLoading(web, "http://127.0.0.1:18080/hulibang/Upload/app-release.apk");
		assertView(started(page), "http://127.0.0.1:18080/hulibang/Upload/app-release.apk");

		pager.getChildAt(1).performClick();
		assertTrue(next(home, LoginActivity.class).getIntent().getBooleanExtra("finishSelf", false));
		logIn();
		pager.getChildAt(1).performClick();
		MyDemoWebActivity mall = next(home, MyDemoWebActivity.class);
		assertEquals(MALL + "User/bindUser?from=slide&clientId=1",
				shadowOf((WebView) mall.findViewById(R.id.mWebView)).getLastLoadedUrl());
	}

	@Test
	public void mallAsksForLoginThenItsLinksOpenThePayScreens() throws Exception {
		MainActivity home = open(MainActivity.class);
		click(home, R.id.homepage_shopping);
		MyDemoWebActivity gate = next(home, MyDemoWebActivity.class);
		// Logged out, the mall screen opens log-in and finishes itself.
		next(gate, LoginActivity.class);
		assertTrue(gate.isFinishing());

		logIn();
		click(home, R.id.homepage_shopping);
		MyDemoWebActivity mall = next(home, MyDemoWebActivity.class);
		WebView web = (WebView) mall.findViewById(R.id.mWebView);
		String shop = shadowOf(web).getLastLoadedUrl();
		assertEquals(MALL + "User/bindUser/clientId/1", shop);
		// the WebView follows the page's links; the test reads each page as it would load it
		String buy = link(HttpUtil.requestUrl(shop), "Order/buy/itemId/1/");
		client(web).shouldOverrideUrlLoading(web, buy);
		assertEquals(buy, shadowOf(web).getLastLoadedUrl());
		String order = HttpUtil.requestUrl(buy);
		// The order page link containing &goto891= opens PayShoppingActivity with the item's name,
		// price, order number and id, and source 891.
		client(web).shouldOverrideUrlLoading(web, link(order, "&goto891="));
		PayShoppingActivity pay = next(mall, PayShoppingActivity.class);
		assertEquals("家政服务月卡", pay.getIntent().getStringExtra("name"));
		assertEquals("199", pay.getIntent().getStringExtra("price"));
		assertEquals("M1", pay.getIntent().getStringExtra("orderNo"));
		assertEquals("1", pay.getIntent().getStringExtra("itemId"));
		assertEquals(891, pay.getIntent().getIntExtra("source", 0));

		// The same order page's gotopay link opens PayMallActivity with bookId 1.
		client(web).shouldOverrideUrlLoading(web, link(order, "/gotopay/"));
		assertEquals("1", next(mall, PayMallActivity.class).getIntent().getStringExtra("bookId"));
	}

	/**
	 * Returns the first href containing part; Pattern.quote makes characters in part match
	 * literally, and the value stops at the next double quote. &amp; is turned back into & so the
	 * URL equals what a WebView would request: href="…/buy/itemId/1/?a=1&amp;b=2" yields
	 * …/buy/itemId/1/?a=1&b=2. Fails the test, naming part, when no link matches.
	 */
	private static String link(String html, String part) {
		Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(html);
		assertTrue(part, m.find());
		return m.group(1).replace("&amp;", "&");
	}

	private static WebViewClient client(WebView web) {
		// The client the activity set on the WebView; calling it directly acts as a link tap.
		return shadowOf(web).getWebViewClient();
	}

	private static void assertView(Intent i, String uri) {
		// Checks an intent that hands a URI to another app, such as tel: to the dialer.
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(uri, i.getDataString());
	}

	private static void assertTab(Activity a, int tab, int icon, int label) {
		// A tab counts as current when its ImageView was created from the given selected icon and
		// its label uses the homepage_text colour.
		assertEquals(icon, shadowOf(((ImageView) a.findViewById(tab)).getDrawable()).getCreatedFromResId());
		assertEquals(a.getResources().getColor(R.color.homepage_text), ((TextView) a.findViewById(label)).getCurrentTextColor());
	}

	private static ListView rows(Activity a, final int n) throws Exception {
		final ListView list = (ListView) a.findViewById(R.id.homepage_gather);
		// Polls until the news list has exactly n rows, as it fills after an asynchronous load.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() == n;
			}
		});
		return list;
	}

	private static ViewPager slides(Activity a) throws Exception {
		final ViewPager pager = (ViewPager) a.findViewById(R.id.adv_pager);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for attached child views as well as the count, because callers click
				// getChildAt(0) and getChildAt(1); the adapter is null until the slides load.
				return pager.getAdapter() != null && pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2;
			}
		});
		return pager;
	}

	private static void back(Activity a) {
		// Calls onKeyDown directly, the path the screen uses for its press-back-twice exit.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
