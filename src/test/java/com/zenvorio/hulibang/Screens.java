package com.zenvorio.hulibang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvorio.hulibang.util.HttpUtil;
import com.zenvorio.hulibang.util.UserUtil;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Shared set-up of the screen tests: the server stand-in, the main looper, the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	@Before
	public void startServer() throws Exception {
		// Start, then reset before every test, so each test begins from the same server data.
		server("start");
		server("reset");
	}

	@After
	public void closeScreens() {
		// Closes whatever screens the test left open, so the app's activity stack does not carry
		// over into the next test.
		AppManager.getAppManager().finishAllActivity();
	}

	/** Calls a static method of the server stand-in, loaded once per JVM outside Robolectric's sandbox. */
	static Object server(String name, Object... args) throws Exception {
		// Methods are matched by name and argument count only; the first match wins.
		Class<?> c = Class.forName("stubserver.StubServer", true, ClassLoader.getSystemClassLoader());
		for (Method m : c.getMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				return m.invoke(null, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Runs the main looper until the condition holds: replies arrive from worker threads. */
	static void await(Callable<Boolean> condition) throws Exception {
		// Fails after 15 seconds. Each pass runs posted work, checks the condition, then sleeps 20
		// ms to let worker threads advance.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent());
	}

	/** Waits for the next screen the activity starts and returns its intent, without opening it. */
	static Intent started(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				// Each getNextStartedActivity call consumes one intent, so successive calls see
				// successive screens.
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	static Intent started(Activity from, Class<?> cls) throws Exception {
		Intent started = started(from);
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Waits for the next screen the activity starts, and opens it. */
	static <T extends Activity> T next(Activity from, Class<T> cls) throws Exception {
		// Builds a new instance from the intent; the starting activity stays alive.
		return open(cls, started(from, cls));
	}

	/** Waits until the latest toast says the text. */
	static void awaitToast(final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	static void awaitText(final Activity a, final int id, final String text) throws Exception {
		await(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(((TextView) a.findViewById(id)).getText().toString());
			}
		});
	}

	static void click(Activity a, int id) {
		View v = a.findViewById(id);
		v.performClick();
		// Runs the work the click posted before the caller checks anything.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A phone link in the screen's page opens the dialer, and no reload followed the page's load. */
	static void dials(Activity a) throws Exception {
		WebView web = (WebView) a.findViewById(R.id.infoWebView);
		// Zero reloads: the page was loaded once and never reloaded.
		assertEquals(0, shadowOf(web).getReloadInvocations());
		// Drives the page's own URL handling, as tapping a phone link would.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:4000000000");
		Intent dial = started(a);
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	/** Presses the confirm button of the dialog on show. */
	static void confirm() {
		// Acts on the most recently shown dialog, whichever screen opened it.
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asks the server stand-in at the app's own address. */
	static JSONObject call(String path) throws Exception {
		return new JSONObject(HttpUtil.requestUrl(RuntimeEnvironment.getApplication().getString(R.string.url) + path));
	}

	/** Logs the seeded client in, storing the server's reply as LoginActivity does; returns the user. */
	static JSONObject logIn() throws Exception {
		// The user object sits under msg in the login reply.
		JSONObject user = call("Client/doLogin/tel/13800138000/password/123456").getJSONObject("msg");
		// A bare activity serves only as the context for UserUtil's storage.
		new UserUtil().setUser(user.toString(), Robolectric.buildActivity(Activity.class).get());
		return user;
	}

	/** Logs in through LoginActivity as a gated screen opens it, and waits until it returns. */
	static void logIn(String tel, String password) throws Exception {
		final LoginActivity a = open(LoginActivity.class, new Intent().putExtra(LoginActivity.PARAM_FINISH_THIS, true));
		type(a, R.id.tel, tel);
		type(a, R.id.password, password);
		click(a, R.id.submit);
		// No timeout beyond await's own: a failed login ends the test with a timeout.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		});
	}
}
