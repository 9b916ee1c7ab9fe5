package com.prirovo.newsomatic.homeapp34;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import com.prirovo.newsomatic.homeapp34.utils.PrefrenceUtils;

import stubserver.StubServer;

/**
 * Base of the app's tests: the stub server is up, and the app is started from its launcher.
 * Conscrypt stays out: the stub server's TLS (JDK) can not start with it installed. The
 * application is made on first use, so that the device is set up before it starts.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class AppTest {

	@BeforeClass
	public static void startStubServer() throws Exception {
		StubServer.start();
	}

	/**
	 * External storage is mounted, as on a device, before the application starts; every sound the
	 * app plays is taken as a short clip.
	 */
	@Before
	public void setUpDevice() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
	}

	/**
	 * Parse and PrefrenceUtils keep their set-up in static fields: undone, so that the next test's
	 * application starts afresh.
	 */
	@After
	public void resetStatics() throws Exception {
		Method reset = Class.forName("com.parse.ParsePlugins").getDeclaredMethod("reset");
		reset.setAccessible(true);
		reset.invoke(null);
		Field preferences = PrefrenceUtils.class.getDeclaredField("preferences");
		preferences.setAccessible(true);
		preferences.set(null, null);
	}

	/**
	 * Runs the main looper, letting background work go on, until the condition holds (15 s at most).
	 */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits until the app's background tasks started so far (they run one after another) are done.
	 */
	public static void waitForBackgroundWork() {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		waitFor(() -> done.getCount() == 0);
	}

	/**
	 * Waits for the activity to start another one, checks its class and starts it with the same
	 * intent, as Android would.
	 */
	public static <T extends Activity> T follow(Activity from, Class<T> target) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull(next[0].getComponent());
		assertEquals(target.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(target, next[0]).setup().get();
	}

	/**
	 * Starts the app from its launcher (SplashActivity syncs against the stub server) and returns
	 * the home screen it opens.
	 */
	public static HomeActivity startApp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		return follow(splash, HomeActivity.class);
	}
}
