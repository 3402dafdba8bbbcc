package com.syrotor.android.chs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** Shared test helpers: the stub server, waiting for replies, reading dialogs. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the stub server on port 80 once per JVM (the hosts file maps the app's hosts to it). */
	public static void startServer() {
		try {
			StubServer.start(80);
		} catch (java.net.BindException e) {
			// a stub server started by hand already listens there
		} catch (Exception e) {
			throw new AssertionError("stub server did not start", e);
		}
	}

	/** Runs the main looper until the condition holds; fails after 15 seconds. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("condition not met in time");
	}

	/** The message of the newest AlertDialog that is showing, or null. */
	public static String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && dialog.isShowing() ? String.valueOf(shadowOf(dialog).getMessage()) : null;
	}
}
