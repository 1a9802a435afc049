/*
 * Tests both ways a selection reaches the detail fragment. On a normal screen the grid activity
 * starts the detail activity. On a large screen, a click in the list fills the detail pane in the
 * same activity and starts nothing.
 */
package br.art.iai.discoverykids;

import static br.art.iai.discoverykids.VideoGridTest.grid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.ListFragment;
import android.widget.ListView;
import android.widget.TextView;

import br.art.iai.discoverykids.activity.VideoItemDetailActivity;
import br.art.iai.discoverykids.activity.VideoItemListActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

public class VideoDetailTest extends AppScreens {

	static String detail(Activity screen) {
		return ((TextView) screen.findViewById(R.id.videoitem_detail)).getText().toString();
	}

	@Test
	public void onANormalScreenASelectionOpensTheDetailScreen() {
		VideoItemListActivity grid = grid(R.id.free_video_button);
		// Calls the Callbacks method directly, as a list click would.
		grid.onItemSelected("f2");
		assertEquals("Name f2\n\nAbout f2", detail(next(grid, VideoItemDetailActivity.class)));
	}

	@Test
	@Config(qualifiers = "large")
	public void onALargeScreenAClickInTheListFillsTheDetailPaneBesideTheGrid() {
		VideoItemListActivity grid = grid(R.id.free_video_button);
		assertNotNull(grid.findViewById(R.id.gridView));
		ListView list = ((ListFragment) grid.getSupportFragmentManager().findFragmentById(R.id.videoitem_list)).getListView();
		assertEquals(ListView.CHOICE_MODE_SINGLE, list.getChoiceMode());

		// Row 1 of the free list is f2. getView supplies a real row view for the click.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		idle();
		assertEquals("Name f2\n\nAbout f2", detail(grid));
		// Null shows that no other screen was started.
		assertNull(shadowOf(grid).getNextStartedActivity());
	}
}
