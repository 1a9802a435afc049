/*
 * Resolves the launcher activity through the package manager and builds it through its full
 * lifecycle. It follows at most one started intent, then walks the final screen's view tree and
 * prints each visible TextView. There are no asserts, so it fails only on an exception.
 */
package br.art.iai.discoverykids;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: does the Android launcher's part under Robolectric. It resolves the manifest's
 * MAIN/LAUNCHER activity, starts it with the sample catalog in stubs/, and prints what the first
 * screen shows, or the screen that it went on to. Run it with: mvn -q test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo start = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
		// Makes the intent explicit, so the built activity receives the component that the
		// launcher would have started.
		launcher.setClassName(start.activityInfo.packageName, start.activityInfo.name);
		Activity screen = Robolectric.buildActivity(Class.forName(start.activityInfo.name).asSubclass(Activity.class), launcher)
				.setup().get();
		Intent next = shadowOf(screen).getNextStartedActivity();
		// Only one hop is followed; a screen started by the second one is not built.
		if (next != null) {
			System.out.println(screen.getClass().getSimpleName() + " went on to " + next.getComponent().getShortClassName());
			screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
			// Lets the second screen run its posted work before its views are printed.
			ShadowLooper.idleMainLooper();
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown needs every ancestor to be visible as well. Text in hidden branches is not
		// printed, but their children are still visited.
		if (view instanceof TextView && view.isShown()) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		// Visits depth first in child order, so the output follows the layout order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
