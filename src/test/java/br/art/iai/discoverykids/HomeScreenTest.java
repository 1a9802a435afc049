package br.art.iai.discoverykids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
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
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class HomeScreenTest extends AppScreens {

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
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		home.findViewById(R.id.botao_play).performClick();
		VideoPlayerActivity player = next(home, VideoPlayerActivity.class);
		assertFalse(player.getIntent().getBooleanExtra("isDemo", true));
		VideoView view = (VideoView) player.findViewById(R.id.bc_video_view);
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
		shadowOf(connectivity).setActiveNetworkInfo(null);
		HomeScreenActivity home = home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
		assertEquals(home.getString(R.string.network_connection_off), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void anUnknownVideoIdPlaysNothing() {
		home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
				new Intent().putExtra("chosen", "unknown")).setup().get();
		idle();
		assertNull(shadowOf((VideoView) player.findViewById(R.id.bc_video_view)).getVideoURIString());
	}
}
