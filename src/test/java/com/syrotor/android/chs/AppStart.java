/*
 * Starts the app in Robolectric the way the launcher would and records its first screen. It starts
 * the stub server, finds the launcher activity through the package manager, and builds it through
 * the full setup lifecycle. It then prints the visible text of the view tree and renders the decor
 * view into a 480 by 800 PNG.
 */
package com.syrotor.android.chs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app from its launcher activity as the manifest declares it, prints what the first
 * screen shows and saves it as target/first-screen.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		TestSupport.startServer();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first matching launcher activity and throws if the manifest declares
		// none.
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launcher, 0).get(0);
		// asSubclass throws if the declared class is not an Activity.
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup() runs the create, start and resume steps, so the first screen's views exist
		// before printing.
		Activity activity = Robolectric.buildActivity(type, launcher.setClassName(info.activityInfo.packageName,
				info.activityInfo.name)).setup().get();
		System.out.println("Launcher: " + type.getName());
		View root = activity.getWindow().getDecorView();
		print(root);
		// Exact 480 by 800 measure specs, followed by layout, give every view a size before draw.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target directory must already exist; try-with-resources closes the stream even if
		// compress fails.
		try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/first-screen.png");
	}

	/**
	 * A non-visible view skips its whole subtree; text views with empty text are not printed, and
	 * children are visited depth-first in child order.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
