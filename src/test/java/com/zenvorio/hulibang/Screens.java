package com.zenvorio.hulibang;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zenvorio.hulibang.util.UserUtil;

import java.lang.reflect.Method;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Shared set-up of the screen tests: the server stand-in, the main looper, the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

	@Before
	public void startServer() throws Exception {
		server("start");
		server("reset");
	}

	@After
	public void closeScreens() {
		AppManager.getAppManager().finishAllActivity();
	}

	/** Calls a static method of the server stand-in, loaded once per JVM outside Robolectric's sandbox. */
	static Object server(String name, Object... args) throws Exception {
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

	/** Waits for the next screen the activity starts, and opens it. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(final Activity from, Class<T> cls) throws Exception {
		final Intent[] started = new Intent[1];
		await(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		if (!started[0].getComponent().getClassName().equals(cls.getName())) {
			fail("started " + started[0].getComponent().getClassName());
		}
		return open(cls, started[0]);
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** Logs in as the seeded client through the server, as LoginActivity stores the user. */
	static void login(Activity a, String reply) {
		new UserUtil().setUser(reply, a);
	}
}
