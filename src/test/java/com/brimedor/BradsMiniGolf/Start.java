/*
 * Starts the app the way a launcher would. It asks the package manager for this package's
 * activities with the MAIN action and LAUNCHER category, then builds the first one by reflection.
 * It prints the app label and each course row as "1. name - description". The test fails if no row
 * appears, or earlier if no launcher activity resolves.
 */
package com.brimedor.BradsMiniGolf;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start: launches the activity that the manifest's MAIN/LAUNCHER filter names, as the
 * launcher does, and prints the course list row by row.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo ri = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(launch, 0).get(0);
		// Setting the class name makes the intent explicit, like the one a launcher sends.
		launch.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
		Activity a = Robolectric.buildActivity(
				Class.forName(ri.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
		ListView list = a.findViewById(android.R.id.list);
		System.out.println(a.getPackageManager().getApplicationLabel(a.getApplicationInfo()));
		for (int i = 0; i < list.getChildCount(); i++) {
			System.out.println((i + 1) + ". " + ((TextView) list.getChildAt(i).findViewById(R.id.TextView01)).getText()
					+ " - " + ((TextView) list.getChildAt(i).findViewById(R.id.TextView02)).getText());
		}
		assertTrue(list.getChildCount() > 0);
	}
}
