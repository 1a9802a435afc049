package br.art.iai.discoverykids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ImageView;

import br.art.iai.discoverykids.activity.HomeScreenActivity;
import br.art.iai.discoverykids.activity.LanguagePickerActivity;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

public class ThumbnailTest extends AppScreens {

	@Test
	public void aThumbnailIsDownloadedOnceAndThenReadFromTheCache() throws Exception {
		final byte[] image = Files.readAllBytes(Paths.get("stubs/thumbs/video2.png"));
		final AtomicInteger downloads = new AtomicInteger();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/p1.png", exchange -> {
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
			assertTrue(new File(Environment.getExternalStorageDirectory(), "p1.png").exists());

			HomeScreenActivity again = home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
			assertEquals(160, shownImage((ImageView) again.findViewById(R.id.thumb_video_home)).getWidth());
			assertEquals(1, downloads.get());
		} finally {
			server.stop(0);
		}
	}
}
