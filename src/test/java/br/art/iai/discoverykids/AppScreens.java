/*
 * Base class for the Robolectric screen tests. Before each test it writes a JSON catalog of six
 * videos and their playlists into a temporary folder, points the brightcove.catalog property at
 * that file, and empties the shared owned list. The static helpers then act as a user would: save
 * a language, build home, follow each started intent to the next screen, and drain the main looper
 * so posted work is done before the asserts.
 */
package br.art.iai.discoverykids;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import br.art.iai.discoverykids.activity.HomeScreenActivity;
import br.art.iai.discoverykids.activity.LanguagePickerActivity;
import br.art.iai.discoverykids.services.VideoDownloadManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * What the tests share: a catalog file that each test writes, and the steps a user takes between
 * screens. Portuguese playlists: free f1, f2; paid p1, p2; home p1. Spanish: free ef; paid ep; home ep.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppScreens {

	/**
	 * Each test gets a fresh folder that is deleted afterwards, so catalog edits never leak into
	 * the next test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void startClean() throws IOException {
		// Every video gets the same still image unless a test rewrites the catalog.
		writeCatalog("file:stubs/thumbs/video1.png");
		// The manager is a singleton that outlives a test, as it outlives a screen.
		VideoDownloadManager.getInstance().getOwnedVideosList().clear();
	}

	/**
	 * Each call overwrites catalog.json and sets the property again, so a call in mid-test changes
	 * what the next loaded screen sees. A null stillImageUri leaves that key out of every entry.
	 */
	void writeCatalog(String stillImageUri) throws IOException {
		String videos = "";
		for (String id : new String[] {"f1", "f2", "p1", "p2", "ef", "ep"}) {
			// The quote that closes each value opens the next fragment, which is why the optional
			// stillImageUri piece also starts with a quote. For f1 this gives name "Name f1" and
			// shortDescription "About f1", and only the first entry has no leading comma.
			videos += (videos.isEmpty() ? "" : ",") + "{\"id\":\"" + id + "\",\"name\":\"Name " + id
					+ "\",\"shortDescription\":\"About " + id
					+ (stillImageUri == null ? "" : "\",\"stillImageUri\":\"" + stillImageUri)
					+ "\",\"url\":\"https://videos.example.com/" + id + ".mp4\"}";
		}
		File catalog = new File(folder.getRoot(), "catalog.json");
		// Each playlist key maps to an array of video ids. A video may appear in two playlists, as
		// p1 and ep do.
		Files.writeString(catalog.toPath(), "{\"videos\":[" + videos + "],\"playlists\":{"
				+ "\"2243939900001\":[\"f1\",\"f2\"],\"2386910374001\":[\"p1\",\"p2\"],\"2637231734001\":[\"p1\"],"
				+ "\"2848944578001\":[\"ef\"],\"2848944579001\":[\"ep\"],\"2848944577001\":[\"ep\"]}}");
		System.setProperty("brightcove.catalog", catalog.getPath());
	}

	/** Replaces a part of the catalog file that the last writeCatalog wrote. */
	static void editCatalog(String part, String replacement) throws IOException {
		// Reads back the path set by writeCatalog, so it only works after one. The replacement is
		// plain text, so part must match the written JSON exactly, quotes included.
		Path catalog = Paths.get(System.getProperty("brightcove.catalog"));
		Files.writeString(catalog, Files.readString(catalog).replace(part, replacement));
	}

	static void chooseLanguage(String language) {
		// commit() writes synchronously, so the language is stored before any screen reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("DiscoverySettings", Context.MODE_PRIVATE).edit()
				.putString(LanguagePickerActivity.USER_LANGUAGE, language).commit();
	}

	static HomeScreenActivity home(String language) {
		chooseLanguage(language);
		// setup() takes the activity through create, start, resume and visible. idle() then runs
		// the tasks it posted to the main looper.
		HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
		idle();
		return home;
	}

	/** Starts the screen that the given one asked for, after checking that it is of the given type. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the next started intent off the shadow's queue, so each call uses up one. If
		// nothing was started, this fails with a NullPointerException.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		T screen = Robolectric.buildActivity(type, intent).setup().get();
		idle();
		return screen;
	}

	/** Waits for the image that a thumbnail loads in the background. */
	static Bitmap shownImage(ImageView view) throws InterruptedException {
		// Polls up to 500 times, 10 ms apart, which is about five seconds. It drains the looper
		// each time so a result posted back to the main thread gets delivered. After the last try
		// it casts whatever is shown.
		for (int i = 0; i < 500 && !(view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap() != null); i++) {
			Thread.sleep(10);
			idle();
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static void idle() {
		// Runs every task that is due on the paused main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
