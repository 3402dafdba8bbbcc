package com.syrotor.android.chs.accounts;

import static com.syrotor.android.chs.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.syrotor.android.chs.R;
import com.syrotor.android.chs.login.LoginActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

/** Steps the account tests share: fresh phone numbers, SMS codes, typing, clicking, started screens. */
final class Accounts {
	private static long next = System.nanoTime() % 100000000L;

	private Accounts() {
	}

	/** A phone number that no account has yet. */
	static synchronized String newPhone() {
		return String.format("139%08d", next++ % 100000000L);
	}

	/**
	 * Posts a JSON call (name, value, ...) to the stub server as the app does and gives the first
	 * item of the reply's data, or null when the call failed.
	 */
	static JSONObject serve(String path, String... pairs) {
		try {
			JSONObject request = new JSONObject();
			for (int i = 0; i < pairs.length; i += 2) {
				request.put(pairs[i], pairs[i + 1]);
			}
			HttpURLConnection connection = (HttpURLConnection) new URL("http://api.example" + path).openConnection();
			connection.setDoOutput(true);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(request.toString().getBytes("UTF-8"));
			}
			JSONObject reply = new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
			return reply.getBoolean("isSuccessful") ? reply.getJSONArray("data").optJSONObject(0) : null;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The newest SMS code the SMS stand-in logged for this phone number. */
	static String smsCode(String phone) {
		String prefix = "code for " + phone + ": ";
		String[] code = new String[1];
		waitFor(() -> {
			List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SMSSDK");
			for (ShadowLog.LogItem item : logs) {
				if (item.msg.startsWith(prefix)) {
					code[0] = item.msg.substring(prefix.length());
				}
			}
			return code[0] != null;
		});
		return code[0];
	}

	static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	/** Waits for the screen that this one starts and gives its intent. */
	static Intent started(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	static String startedName(Activity activity) {
		return started(activity).getComponent().getClassName();
	}

	/** Fills in and sends the login screen. */
	static LoginActivity login(String phone, String password) {
		LoginActivity login = start(LoginActivity.class, null);
		type(login, R.id.edt1, phone);
		type(login, R.id.edt2, password);
		click(login, R.id.btn_login);
		return login;
	}
}
