/*
 * Tests the Thumbnail view on its own and on the home screen. A failed download writes no cache
 * file and is tried again on the next setVideo. A view given a new video shows only that one, even
 * after an older load finishes. An image fetched over HTTP is saved in external storage and read
 * from there by the next home screen.
 */
package br.art.iai.discoverykids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.widget.ImageView;

import br.art.iai.discoverykids.activity.HomeScreenActivity;
import br.art.iai.discoverykids.activity.LanguagePickerActivity;
import br.art.iai.discoverykids.model.Thumbnail;

import com.brightcove.player.model.Video;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ThumbnailTest extends AppScreens {

	/**
	 * Builds a Video directly from properties, with stillImageUri stored as a URI. Leaving that
	 * key out gives a video with no still image.
	 */
	static Video video(String id, String stillImageUri) {
		HashMap<String, Object> properties = new HashMap<String, Object>();
		properties.put("id", id);
		if (stillImageUri != null) {
			properties.put("stillImageUri", URI.create(stillImageUri));
		}
		return new Video(properties);
	}

	/** Each download runs at once, and its image waits on the main looper. */
	static Thumbnail thumbnail() {
		// Runs AsyncTask background work on the calling thread, so only the delivery of results
		// waits for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		return new Thumbnail(RuntimeEnvironment.getApplication(), null);
	}

	@Test
	public void aFailedDownloadCachesNothingAndIsTriedAgain() throws Exception {
		Thumbnail thumbnail = thumbnail();
		// A video with no still image fails as a download does, and nothing is thrown.
		thumbnail.setVideo(video("nostill", null));
		idle();
		// No logs under that tag means nothing was logged for the failure.
		assertTrue(ShadowLog.getLogsForTag("Thumbnail.setVideo").isEmpty());

		thumbnail.setVideo(video("missing", "file:stubs/thumbs/missing.png"));
		idle();
		// The cache file takes the video id plus ".png", as cached.png below also shows. A failed
		// fetch leaves no file.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "missing.png").exists());
		// Same id, now with a readable image: the earlier failure does not stop a new download.
		thumbnail.setVideo(video("missing", "file:stubs/thumbs/video1.png"));
		assertEquals(160, shownImage(thumbnail).getWidth());
	}

	@Test
	public void aReusedThumbnailShowsOnlyItsLastVideo() throws Exception {
		// Seeds the cache so that the video "cached" is shown without any download.
		Files.copy(Paths.get("stubs/thumbs/video1.png"), new File(Environment.getExternalStorageDirectory(), "cached.png").toPath());
		Thumbnail thumbnail = thumbnail();
		thumbnail.setVideo(video("cached", null));
		thumbnail.setVideo(video("late", "file:stubs/thumbs/video2.png"));
		// The later video's result has not been delivered yet, so the view is blank and not still
		// showing "cached".
		assertNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());

		thumbnail.setVideo(video("cached", null));
		// After idle, the finished download for "late" must not replace the current image, so the
		// drawable stays the same object.
		Drawable cached = thumbnail.getDrawable();
		idle();
		assertSame(cached, thumbnail.getDrawable());
	}

	@Test
	public void aThumbnailIsDownloadedOnceAndThenReadFromTheCache() throws Exception {
		final byte[] image = Files.readAllBytes(Paths.get("stubs/thumbs/video2.png"));
		final AtomicInteger downloads = new AtomicInteger();
		// Port 0 lets the system pick a free port, which is read back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/p1.png", exchange -> {
			// Counts requests, so the test can show that the second screen reads the cache.
			downloads.incrementAndGet();
			exchange.sendResponseHeaders(200, image.length);
			exchange.getResponseBody().write(image);
			exchange.close();
		});
		server.start();
		try {
			writeCatalog("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
					+ server.getAddress().getPort() + "/p1.png");
			HomeScreenActivity home = home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
			assertEquals(160, shownImage((ImageView) home.findViewById(R.id.thumb_video_home)).getWidth());
			assertEquals(1, downloads.get());
			// The file is named after the video id, p1, the same as the url's last segment.
			assertTrue(new File(Environment.getExternalStorageDirectory(), "p1.png").exists());

			HomeScreenActivity again = home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
			assertEquals(160, shownImage((ImageView) again.findViewById(R.id.thumb_video_home)).getWidth());
			// Still one request: the second home screen read p1.png from external storage.
			assertEquals(1, downloads.get());
		} finally {
			// Stops at once, with no delay for open exchanges.
			server.stop(0);
		}
	}
}
