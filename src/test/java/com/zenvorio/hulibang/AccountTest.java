/*
 * Drives the log-in, registration, password and personal-centre screens through their UI under
 * Robolectric, using helpers inherited from Screens to open activities, type, click and wait for
 * toasts and started screens. Some cases also query or call the server directly to read SMS codes
 * or create users. Before each case System.out is redirected into a buffer and restored after, so
 * the register, reset and change-password cases can assert that no captured line contains the word
 * password.
 */
package com.zenvorio.hulibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvorio.hulibang.activity.personal.AddressIndexActivity;
import com.zenvorio.hulibang.activity.personal.DiscountCouponActivity;
import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.UserUtil;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Log in, register, reset and change password, personal centre, coupons. */
public class AccountTest extends Screens {

	/**
	 * The registered account used for log-in; registering with it is refused as already
	 * registered.
	 */
	private static final String TEL = "13800138000";

	/** The stand-in's log while a case runs: a line per request, its method and address. */
	private final ByteArrayOutputStream requests = new ByteArrayOutputStream();
	/**
	 * Kept so releaseRequests can put the real stream back; without it later cases would keep
	 * writing into this case's buffer.
	 */
	private final PrintStream out = System.out;

	@Before
	public void catchRequests() {
		// Autoflush is on, so each println reaches the buffer before an assertion reads it.
		System.setOut(new PrintStream(requests, true));
	}

	@After
	public void releaseRequests() {
		System.setOut(out);
	}

	@Test
	public void logInStoresTheUserAndGoesHome() throws Exception {
		// A valid number and password store the user, start MainActivity and finish the log-in
		// screen.
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.tel, TEL);
		type(a, R.id.password, "123456");
		click(a, R.id.submit);
		started(a, MainActivity.class);
		assertEquals("张先生", new UserUtil().getUser(a).getString("name"));
		assertTrue(a.isFinishing());
	}

	@Test
	public void logInRefusesAnEmptyPhoneABadPhoneAndAWrongPassword() throws Exception {
		LoginActivity a = open(LoginActivity.class);
		// The checks run in order: empty number first, then a 10-digit number, then a well-formed
		// number with a wrong password; nothing is stored and the screen stays open.
		click(a, R.id.submit);
		awaitToast("手机号码不能为空");
		type(a, R.id.tel, "1380013800");
		click(a, R.id.submit);
		awaitToast("请输入正确的手机号码");
		type(a, R.id.tel, TEL);
		type(a, R.id.password, "654321");
		click(a, R.id.submit);
		awaitToast("账号或者密码错误");
		assertFalse(new UserUtil().checkUser(a));
		assertFalse(a.isFinishing());
	}

	@Test
	public void registerWithTheSmsCode() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.regBtn);
		RegActivity reg = next(login, RegActivity.class);
		// Opens the terms page from registration; it must load the bundled html5/item.html, and
		// opening the asset fails the test if the file is missing.
		click(reg, R.id.btnItem);
		MyWebActivity web = next(reg, MyWebActivity.class);
		WebView page = (WebView) web.findViewById(R.id.mWebView);
		assertEquals("file:///android_asset/html5/item.html", shadowOf(page).getLastLoadedUrl());
		web.getAssets().open("html5/item.html").close();
		web.finish();

		String tel = "13700137000";
		type(reg, R.id.tel, tel);
		click(reg, R.id.getCodeBtn);
		awaitToast("验证码发送成功，请查看短信!");
		TextView codeBtn = (TextView) reg.findViewById(R.id.getCodeBtn);
		// After a code is sent, the button shows a countdown ending in seconds and cannot be
		// clicked.
		assertTrue(codeBtn.getText().toString().endsWith("秒"));
		assertFalse(codeBtn.isClickable());
		// Uses the code the server reports as last sent to this number, so no real SMS is needed.
		fillRegistration(reg, (String) server("lastSmsCode", tel), "abc123");
		click(reg, R.id.submit);
		awaitToast("注册成功，请登录!");
		LoginActivity back = next(reg, LoginActivity.class);
		assertTrue(reg.isFinishing());
		type(back, R.id.tel, tel);
		type(back, R.id.password, "abc123");
		click(back, R.id.submit);
		started(back, MainActivity.class);
		assertEquals("王小明", new UserUtil().getUser(back).getString("name"));
		// The buffer is passed as the message so a failure shows the captured requests.
		assertFalse(requests.toString(), requests.toString().contains("password"));
	}

	@Test
	public void registerRefusesATakenPhoneUnequalPasswordsAndAWrongCode() throws Exception {
		RegActivity reg = open(RegActivity.class);
		type(reg, R.id.tel, TEL);
		click(reg, R.id.getCodeBtn);
		// A taken number is refused already at the code request.
		awaitToast("该手机号码已注册");
		type(reg, R.id.tel, "13700137000");
		fillRegistration(reg, "000000", "abc123");
		type(reg, R.id.password_again, "abc124");
		click(reg, R.id.submit);
		// The password mismatch is reported before the code is checked; only once both passwords
		// match does the wrong code 000000 give its own toast.
		awaitToast("两次输入的密码不一致");
		type(reg, R.id.password_again, "abc123");
		click(reg, R.id.submit);
		awaitToast("验证码错误");
		assertFalse(reg.isFinishing());
	}

	@Test
	public void resetAForgottenPassword() throws Exception {
		LoginActivity login = open(LoginActivity.class);
		click(login, R.id.findBtn);
		FindPWActivity f = next(login, FindPWActivity.class);
		type(f, R.id.forget_tel, TEL);
		click(f, R.id.acquire_security_code);
		awaitToast("验证码发送成功，请查看短信!");
		type(f, R.id.forget_code, (String) server("lastSmsCode", TEL));
		type(f, R.id.forget_password, "654321");
		type(f, R.id.forget_password_again, "654321");
		click(f, R.id.forget_submit);
		awaitToast("修改密码成功，请记住新密码!");
		assertTrue(f.isFinishing());
		// Logging in with the new password proves the reset took effect.
		logIn(TEL, "654321");
		assertFalse(requests.toString(), requests.toString().contains("password"));
	}

	@Test
	public void changePassword() throws Exception {
		logIn(TEL, "123456");
		MeActivity me = open(MeActivity.class);
		click(me, R.id.btn_password);
		PasswordActivity p = next(me, PasswordActivity.class);
		type(p, R.id.change_old_password, "111111");
		type(p, R.id.change_password, "654321");
		type(p, R.id.change_password_again, "654321");
		click(p, R.id.change_submit);
		// A wrong old password keeps the screen open; the right one finishes it.
		awaitToast("旧密码不正确");
		assertFalse(p.isFinishing());
		type(p, R.id.change_old_password, "123456");
		click(p, R.id.change_submit);
		awaitToast("密码修改成功，请记住新密码");
		assertTrue(p.isFinishing());
		// The personal centre still loads its balances for the user after the change.
		awaitText(open(MeActivity.class), R.id.user_coupon, "￥50元");
		logIn(TEL, "654321");
		assertFalse(requests.toString(), requests.toString().contains("password"));
	}

	@Test
	public void personalCentreShowsTheBalancesAndOpensItsPages() throws Exception {
		logIn(TEL, "123456");
		MeActivity me = open(MeActivity.class);
		assertEquals("张先生", text(me, R.id.user_name));
		assertEquals(TEL, text(me, R.id.user_phone));
		awaitText(me, R.id.user_coupon, "￥50元");
		assertEquals("￥100元", text(me, R.id.user_cash));
		assertEquals("￥20元", text(me, R.id.user_consumption));
		click(me, R.id.btn_pingjia);
		// The reviews page URL is the no_url string followed by the path with client id 1.
		assertEquals(me.getString(R.string.no_url) + "User/listPingjia/clientId/1",
				started(me, MyWebActivity.class).getStringExtra("url"));
		click(me, R.id.btn_book);
		started(me, ZhaopinListActivity.class);
		click(me, R.id.me_address);
		started(me, AddressIndexActivity.class);
		click(me, R.id.btn_update);
		awaitToast("已经是最新版本");
	}

	@Test
	public void logOutClearsTheUserAndGatesThePersonalCentre() throws Exception {
		logIn(TEL, "123456");
		MeActivity me = open(MeActivity.class);
		awaitText(me, R.id.user_coupon, "￥50元");
		click(me, R.id.btn_exit);
		// Confirms the logout dialog; the centre then opens login and finishes, the user is
		// cleared, and reopening the centre redirects to login again.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		started(me, LoginActivity.class);
		assertTrue(me.isFinishing());
		assertFalse(new UserUtil().checkUser(me));
		MeActivity again = open(MeActivity.class);
		started(again, LoginActivity.class);
		assertTrue(again.isFinishing());
	}

	@Test
	public void couponsListTheUsersLotteriesOrShowNoData() throws Exception {
		logIn(TEL, "123456");
		MeActivity me = open(MeActivity.class);
		click(me, R.id.discount_coupon);
		final DiscountCouponActivity c = next(me, DiscountCouponActivity.class);
		final ListView list = (ListView) c.findViewById(R.id.coupon_list);
		await(new Callable<Boolean>() {
			public Boolean call() {
				// The coupon list loads asynchronously; this user has two coupons and row 1 is
				// checked field by field.
				return list.getAdapter().getCount() == 2;
			}
		});
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("50元保洁优惠券", ((TextView) row.findViewById(R.id.coupon_name)).getText().toString());
		assertEquals("全部服务", ((TextView) row.findViewById(R.id.coupon_place)).getText().toString());
		assertEquals("有效期至2099-12-31", ((TextView) row.findViewById(R.id.coupon_validity)).getText().toString());
		assertEquals(View.GONE, c.findViewById(R.id.no_data_show).getVisibility());

		String tel = "13700137000", url = c.getString(R.string.url);
		// Registers a fresh user through direct HTTP calls: request a code, check it with the code
		// the server last sent, then create the account, so the new user has no coupons.
		HttpUtil.requestUrl(url + "Sms/getSmsCode?type=reg&tel=" + tel);
		HttpUtil.requestUrl(url + "Sms/checkSmsCode?type=reg&tel=" + tel + "&code=" + server("lastSmsCode", tel));
		HttpUtil.requestUrl(url + "Client/reg/tel/" + tel + "/password/abc123/name/new/isNew/1");
		logIn(tel, "abc123");
		final DiscountCouponActivity none = open(DiscountCouponActivity.class);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return none.findViewById(R.id.no_data_show).getVisibility() == View.VISIBLE;
			}
		});
		// A user without coupons gets the no-data view and an empty list.
		assertEquals(0, ((ListView) none.findViewById(R.id.coupon_list)).getAdapter().getCount());
	}

	/**
	 * Fills every registration field but the number; both password fields get the same value, so a
	 * caller overrides password_again afterwards to test a mismatch.
	 */
	private static void fillRegistration(Activity reg, String code, String password) {
		type(reg, R.id.code, code);
		type(reg, R.id.name, "王小明");
		type(reg, R.id.password, password);
		type(reg, R.id.password_again, password);
	}
}
