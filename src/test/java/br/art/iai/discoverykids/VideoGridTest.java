package br.art.iai.discoverykids;

import static br.art.iai.discoverykids.HomeScreenTest.ids;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import br.art.iai.discoverykids.activity.HomeScreenActivity;
import br.art.iai.discoverykids.activity.LanguagePickerActivity;
import br.art.iai.discoverykids.activity.VideoItemListActivity;
import br.art.iai.discoverykids.activity.VideoPlayerActivity;
import br.art.iai.discoverykids.services.VideoDownloadManager;

import com.brightcove.player.model.Video;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.List;

public class VideoGridTest extends AppScreens {

	/**
	 * Builds a new Portuguese home each time, which loads the playlists again.
	 */
	static VideoItemListActivity grid(int button) {
		HomeScreenActivity home = home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
		home.findViewById(button).performClick();
		return next(home, VideoItemListActivity.class);
	}

	static GridView gridView(VideoItemListActivity grid) {
		return (GridView) grid.findViewById(R.id.gridView);
	}

	static void tap(VideoItemListActivity grid, int position) {
		GridView view = gridView(grid);
		// Asks the adapter for a new cell view and passes it as the clicked view, using the
		// position as the id too.
		view.performItemClick(view.getAdapter().getView(position, null, view), position, position);
	}

	static ImageView priceTag(VideoItemListActivity grid, int position) {
		GridView view = gridView(grid);
		// Builds a new cell from the adapter, so it shows the owned state at the time of the call
		// and not a view already on screen.
		return (ImageView) view.getAdapter().getView(position, null, view).findViewById(R.id.tag_preco);
	}

	@Test
	public void aFreeVideoPlaysInFullAndStaysOwnedAcrossAReload() {
		VideoItemListActivity grid = grid(R.id.free_video_button);
		assertEquals(2, gridView(grid).getAdapter().getCount());
		assertEquals(View.VISIBLE, priceTag(grid, 0).getVisibility());
		// Tag images are checked by the resource id they were created from.
		assertEquals(R.drawable.taggratisipad, shadowOf(priceTag(grid, 0).getDrawable()).getCreatedFromResId());

		tap(grid, 0);
		VideoPlayerActivity player = next(grid, VideoPlayerActivity.class);
		assertEquals("f1", player.getIntent().getStringExtra("chosen"));
		assertFalse(player.getIntent().getBooleanExtra("isDemo", true));
		// The tap made f1 owned, so a newly built cell hides its tag.
		assertEquals(View.GONE, priceTag(grid, 0).getVisibility());
		assertTrue(new File(grid.getExternalFilesDir(null), "ownedvideoslist.bin").exists());

		// Home loads the playlists again, and reads the owned videos back from the file.
		home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
		// Only f1: the tapped free video is owned and the untapped f2 is not.
		assertEquals(List.of("f1"), ids(VideoDownloadManager.getInstance().getOwnedVideosList()));
	}

	@Test
	public void anOwnedVideoInThePaidGridPlaysInFull() {
		VideoItemListActivity grid = grid(R.id.paid_video_button);
		// Position 1 is p2, which shows the paid tag while it is not owned.
		assertEquals(R.drawable.tagpagoipad, shadowOf(priceTag(grid, 1).getDrawable()).getCreatedFromResId());

		// Owning p2 before the tap makes the grid start the player instead of the purchase screen.
		VideoDownloadManager.getInstance().addVideoToOwned("p2");
		tap(grid, 1);
		VideoPlayerActivity player = next(grid, VideoPlayerActivity.class);
		assertEquals("p2", player.getIntent().getStringExtra("chosen"));
		assertFalse(player.getIntent().getBooleanExtra("isDemo", true));
	}

	@Test
	public void todosAndMeusSwitchBetweenThePlaylistAndTheOwnedVideos() {
		VideoItemListActivity grid = grid(R.id.paid_video_button);
		VideoDownloadManager.getInstance().addVideoToOwned("p1");

		grid.findViewById(R.id.btMeus).performClick();
		assertEquals(1, gridView(grid).getAdapter().getCount());
		assertEquals(R.drawable.btmeus_a, shadowOf(((ImageView) grid.findViewById(R.id.btMeus)).getDrawable()).getCreatedFromResId());
		grid.findViewById(R.id.btTodos).performClick();
		assertEquals(2, gridView(grid).getAdapter().getCount());
	}

	@Test
	public void aRecreatedGridScreenHoldsOneGrid() {
		HomeScreenActivity home = home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
		home.findViewById(R.id.free_video_button).performClick();
		VideoItemListActivity grid = Robolectric.buildActivity(VideoItemListActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().recreate().get();
		assertEquals(1, ((ViewGroup) grid.findViewById(R.id.fragment_placeholder)).getChildCount());
	}

	@Test
	public void myVideosOpensOnTheOwnedVideos() {
		home(LanguagePickerActivity.USER_LANGUAGE_PORTUGUESE);
		// Added before grid(), whose new home keeps the owned list, so the grid opens on f2.
		VideoDownloadManager.getInstance().addVideoToOwned("f2");
		VideoItemListActivity grid = grid(R.id.meus_videos_button);
		assertEquals(1, gridView(grid).getAdapter().getCount());
		// getItem returns the Video itself and not its name.
		assertEquals("f2", ((Video) gridView(grid).getAdapter().getItem(0)).getId());
	}
}
