package com.zenrelin.huoqibao;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrelin.huoqibao.app.App;
import com.zenrelin.huoqibao.app.AppStore;
import com.zenrelin.huoqibao.common.order.OrderManager;
import com.zenrelin.huoqibao.company.CompanyApi;
import com.zenrelin.huoqibao.main.MainActivity;
import com.zenrelin.huoqibao.register.RegisterRequests;
import com.zenrelin.huoqibao.register.RegisterUserActivity;

import java.io.File;
import java.io.FileOutputStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.concurrent.Callable;

import backend.BackendServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the backend stand-in, as its users run it. Test classes
 * extend it: each test starts as on a fresh start of the app and ends when every reply arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	private static BackendServer backend;
	private static int phones;
	private static final Set<Integer> FINISHED = new ConcurrentSkipListSet<Integer>();
	private static int first;

	@Before
	public void startTheApp() throws Exception {
		start();
	}

	@After
	public void settleTheApp() throws Exception {
		settle();
	}

	/** The backend stand-in, started once on a free port; the app's queue is pointed at it. */
	public static synchronized BackendServer backend() throws java.io.IOException {
		if (backend == null) {
			backend = BackendServer.start(0);
			System.setProperty("huoqibao.backend", backend.getBaseUrl());
		}
		return backend;
	}

	/**
	 * Before each test: the backend is up, and what outlives a test's application in this process
	 * is as at a fresh start of the app: screens left open are closed (a left-over registration
	 * screen would take over the next sign-up) and the order manager is emptied.
	 */
	private static void start() throws java.io.IOException {
		backend();
		closeScreens();
		OrderManager.getInstance().reset();
		if (first == 0) {
			App.getRequestQueue().addRequestFinishedListener(r -> FINISHED.add(r.getSequence()));
		}
		first = App.getRequestQueue().getSequenceNumber() + 1;
	}

	/** Finishes and forgets the screens left open, as when the app's process ends. */
	public static void closeScreens() {
		Activity screen;
		while ((screen = App.getOldestActivity()) != null) {
			screen.finish();
			App.removeActivity(screen);
		}
	}

	/**
	 * Every reply to the test's requests so far has reached the app: after each test, and before a
	 * splash's delay is run through, as its sync's reply does on a device in those two seconds. A
	 * reply still on its way when a test ends never does, and Volley then holds back every later
	 * GET of the same URL.
	 */
	public static void settle() throws Exception {
		final int last = App.getRequestQueue().getSequenceNumber() - 1;
		waitFor(() -> {
			for (int i = first; i <= last; i++) {
				if (!FINISHED.contains(i)) {
					return false;
				}
			}
			return true;
		});
		// asking for the sequence number took one that no request holds; the next call starts past it
		first = last + 2;
	}

	/** Lets the main looper run until the condition holds (Volley answers on its own threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			assertTrue("timed out waiting", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Starts the screen that the given one asked for, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(from.getApplication()).getNextStartedActivity();
		}
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The visible texts of a screen, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				out.add(text.toString());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** A cellphone number that no user of the backend has yet. */
	public static String newCellphone() {
		return String.format("139%08d", ++phones);
	}

	/** Signs a new user up on the registration screen, as a user does; returns the main screen. */
	public static MainActivity signUp(String cellphone, String password) throws Exception {
		final RegisterUserActivity screen = Robolectric.buildActivity(RegisterUserActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.register_cellphone)).setText(cellphone);
		screen.findViewById(R.id.register_get_verify_button).performClick();
		final String phone = cellphone;
		waitFor(() -> backend().lastSmsCode(phone, "register") != null);
		((EditText) screen.findViewById(R.id.register_verify_code)).setText(backend().lastSmsCode(cellphone, "register"));
		((EditText) screen.findViewById(R.id.register_password)).setText(password);
		screen.findViewById(R.id.register_submit).performClick();
		waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
		return next(screen);
	}

	/**
	 * Registers a company for the logged-in user through the app's own calls (four documents
	 * uploaded, admin is legal), has the back office approve it and record a deposit, makes it
	 * the current company and runs the app's sync. Returns the company id.
	 */
	public static int approvedCompany(String deposit) throws Exception {
		File doc = new File(RuntimeEnvironment.getApplication().getCacheDir(), "doc.JPEG");
		FileOutputStream out = new FileOutputStream(doc);
		out.write(new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
		out.close();
		final List<String> ids = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			CompanyApi.uploadFile(doc.getPath(), r -> ids.add(fileId((String) r)));
		}
		waitFor(() -> ids.size() == 4);
		final JSONObject[] reply = new JSONObject[1];
		RegisterRequests.registerCompany(true, -1, null, ids.get(0), ids.get(1), ids.get(2), ids.get(3), null, null,
				r -> reply[0] = (JSONObject) r, e -> { throw new AssertionError(e); });
		waitFor(() -> reply[0] != null);
		int id = reply[0].getJSONObject("data").getInt("company_id");
		backend().approveCompany(id);
		backend().deposit(id, deposit);
		AppStore.setCurrentCompanyId(id);
		sync();
		return id;
	}

	/** Runs the app's sync chain (session refresh, then each company's assets) to its end. */
	public static void sync() throws Exception {
		final boolean[] done = {false};
		OrderManager.OrderListener listener = () -> done[0] = true;
		OrderManager.getInstance().addListener(listener);
		OrderManager.getInstance().sync(false);
		waitFor(() -> done[0]);
		OrderManager.getInstance().removeListener(listener);
	}

	private static String fileId(String reply) {
		try {
			return new JSONObject(reply).getJSONObject("data").getString("file_id");
		} catch (Exception e) {
			throw new AssertionError(reply);
		}
	}
}
