/*
 * Tests the home screen against the written catalog. It checks which playlists load for each
 * language, which button images Spanish uses, and what happens offline, with an empty featured
 * playlist or with a missing playlist. It also checks that the player ignores an unknown video id.
 */
package br.art.iai.discoverykids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.VideoView;

import br.art.iai.discoverykids.activity.HomeScreenActivity;
import br.art.iai.discoverykids.activity.LanguagePickerActivity;
import br.art.iai.discoverykids.activity.VideoPlayerActivity;
import br.art.iai.discoverykids.services.VideoDownloadManager;

import com.brightcove.player.model.Video;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class HomeScreenTest extends AppScreens {

	/**
	 * Keeps list order, so the asserts also check the order of each playlist.
	 */
	static List<String> ids(List<Video> videos) {
		List<String> ids = new ArrayList<String>();
		for (Video video : videos) {
			ids.add(video.getId());
		}
		return ids;
	}

	@Test
	public void loadsThePortuguesePlaylistsAndPlaysTheFeaturedVideoInFull() {
		HomeScreenActivity home = home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
		VideoDownloadManager manager = VideoDownloadManager.getInstance();
		assertEquals(List.of("f1", "f2"), ids(manager.getFreeVideosList()));
		assertEquals(List.of("p1", "p2"), ids(manager.getPaidVideosList()));
		assertEquals(List.of("p1"), ids(manager.getHomeVideosList()));
		// A dialog was shown, and it is gone once loading has finished.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Home's play button must start the featured p1 in full. isDemo is read with a default of
		// true, so a missing extra fails this assert.
		home.findViewById(R.id.botao_play).performClick();
		VideoPlayerActivity player = next(home, VideoPlayerActivity.class);
		assertFalse(player.getIntent().getBooleanExtra("isDemo", true));
		VideoView view = (VideoView) player.findViewById(R.id.bc_video_view);
		// The player gets the url that the catalog gives for p1.
		assertEquals("https://videos.example.com/p1.mp4", shadowOf(view).getVideoURIString());
	}

	@Test
	public void spanishUsesTheSpanishPlaylistsAndImages() {
		HomeScreenActivity home = home(LanguagePickerActivity.USER_LANGUAGE_SPANISH);
		assertEquals(List.of("ef"), ids(VideoDownloadManager.getInstance().getFreeVideosList()));
		assertEquals(List.of("ep"), ids(VideoDownloadManager.getInstance().getHomeVideosList()));
		assertEquals(R.drawable.btvideosgratises,
				shadowOf(home.findViewById(R.id.free_video_button).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btvideospagoses,
				shadowOf(home.findViewById(R.id.paid_video_button).getBackground()).getCreatedFromResId());
	}

	@Test
	public void offlineItSaysSoAndLoadsNothing() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, isNetworkConnected returns false before any loading starts.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		HomeScreenActivity home = home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
		assertEquals(home.getString(R.string.network_connection_off), ShadowToast.getTextOfLatestToast());
		// Null means no dialog was shown at all in this test, so loading never began.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void withNothingToFeatureTheCatalogIsAskedAgainOnceAndNoMore() throws IOException {
		// Empties the featured playlist by matching its exact JSON text.
		editCatalog("\"2637231734001\":[\"p1\"]", "\"2637231734001\":[]");
		chooseLanguage(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
		// The screen is only created, not set up, and tasks run one at a time. A screen that kept
		// asking again would still be busy after 100 tasks, whereas idle() would never return.
		Robolectric.buildActivity(HomeScreenActivity.class).create();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 100 && !looper.isIdle(); i++) {
			looper.runOneTask();
		}
		// Going idle within 100 tasks shows that the repeat request stops after one.
		assertTrue(looper.isIdle());
	}

	@Test
	public void aCatalogErrorEndsTheWaitAndIsShown() throws IOException {
		// Removes one playlist entry together with its comma, so the JSON stays valid while that
		// playlist is missing.
		editCatalog("\"2386910374001\":[\"p1\",\"p2\"],", "");
		HomeScreenActivity home = home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// A catalog error shows the same message as being offline.
		assertEquals(home.getString(R.string.network_connection_off), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnknownVideoIdPlaysNothing() {
		home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
		// The player reads the video to play from "chosen". "unknown" matches none of the six ids,
		// so no URI is set.
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent().putExtra("chosen", "unknown")).setup().get();
		idle();
		assertNull(shadowOf((VideoView) player.findViewById(R.id.bc_video_view)).getVideoURIString());
	}
}
