package com.zalleria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;

import com.zalleria.activities.ZalleRiaMainActivity;
import com.zalleria.stubs.PaymentServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Base of the tests: extend it. Each test starts with fresh SDK singletons and its own server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestSupport {

	/**
	 * The stub is static so the static helpers share it; stopServer clears it after every test.
	 */
	private static PaymentServerStub server;

	@Before
	public void resetSdk() throws Exception {
		// This clears the static "instance" field of each class so no state carries from one test
		// to the next.
		for (String name : new String[] { "model.Product", "model.User", "model.AppConfig", "model.PaymentController" }) {
			// A class without an "instance" field throws NoSuchFieldException and fails every
			// test.
			Field instance = Class.forName("com.zalleria." + name).getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		com.zalleria.state.PurchaseState.state = 0;
		com.zalleria.util.ApiClient.retryAllowed = false;
		com.zalleria.util.ApiClient.currentScreen = "";
	}

	@After
	public void stopServer() {
		// The stub stops after failing tests too, and the field is nulled so the next test starts
		// a new one.
		if (server != null)
			server.stop();
		server = null;
	}

	public static PaymentServerStub server() {
		// After server().stop() the field stays set, so launch keeps using the stopped stub, as
		// StartTest relies on.
		if (server == null)
			server = PaymentServerStub.start();
		return server;
	}

	/** Starts the SDK's activity as a host app does, for user u1 and product pid (null: no product). */
	public static ZalleRiaMainActivity launch(String pid) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZalleRiaMainActivity.class);
		// ServerURL and UserID are always sent; ProductID is added only when pid is not null.
		intent.putExtra("ServerURL", server().url()).putExtra("UserID", "u1");
		if (pid != null)
			intent.putExtra("ProductID", pid);
		// setup runs the activity through create, start and resume before the looper is settled.
		ZalleRiaMainActivity activity = Robolectric.buildActivity(ZalleRiaMainActivity.class, intent).setup().get();
		settle();
		return activity;
	}

	/** Runs the main looper and waits for background tasks until both are quiet (5 s at most). */
	public static void settle() {
		// This cast only works while AsyncTask's pool is a ThreadPoolExecutor.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		long end = System.currentTimeMillis() + 5000;
		int quiet = 0;
		// This needs 5 quiet rounds in a row, about 50 ms, because a finished task may post work
		// that starts another. It gives up after 5 s without failing.
		while (quiet < 5 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
			quiet = idle ? quiet + 1 : 0;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// If the thread is interrupted, settle returns early and the test may see
				// unfinished work.
				return;
			}
		}
	}

	/** Lets ms of the main looper's clock pass, then settles. */
	public static void settle(long ms) {
		// idleFor moves the looper clock, so delayed posts due within ms run without real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		settle();
	}

	public static Dialog latestDialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String latestAlertMessage() {
		// String.valueOf makes a null message read as "null".
		return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
