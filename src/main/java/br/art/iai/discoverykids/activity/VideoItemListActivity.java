package br.art.iai.discoverykids.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import br.art.iai.discoverykids.R;

/**
 * An activity showing the grid of videos. In two-pane layouts the item
 * details are shown side-by-side in a {@link VideoItemDetailFragment};
 * otherwise a selected item opens a {@link VideoItemDetailActivity}.
 * <p>
 * This activity also implements the required
 * {@link VideoItemListFragment.Callbacks} interface to listen for item
 * selections.
 */
public class VideoItemListActivity extends UniversalActivity
		implements VideoItemListFragment.Callbacks {

	/**
	 * Whether or not the activity is in two-pane mode.
	 */
	private boolean mTwoPane;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoitem_grid);

		// The grid fragment is added to fragment_placeholder once; a recreated activity gets
		// it back from the fragment manager.
		if (savedInstanceState == null) {
			VideoItemGridFragment viewVideoFragment = new VideoItemGridFragment();
			getSupportFragmentManager().beginTransaction()
				.add(R.id.fragment_placeholder, viewVideoFragment).commit();
		}
		
		// The cast below requires the two-pane layout to place a VideoItemListFragment at
		// videoitem_list.
		if (findViewById(R.id.videoitem_detail_container) != null) {
			// If the detail container view is present, the
			// activity is in two-pane mode.
			mTwoPane = true;

			// In two-pane mode, list items should be given the
			// 'activated' state when touched.
			((VideoItemListFragment) getSupportFragmentManager().findFragmentById(
					R.id.videoitem_list)).setActivateOnItemClick(true);
		}
	}

	/**
	 * Callback method from {@link VideoItemListFragment.Callbacks} indicating
	 * that the item with the given ID was selected.
	 */
	@Override
	public void onItemSelected(String id) {
		// A failure in either path is only logged, and the selection is dropped.
		try {
			if (mTwoPane) {
				// In two-pane mode, show the detail view in this activity by
				// adding or replacing the detail fragment using a
				// fragment transaction.
				Bundle arguments = new Bundle();
				// Both panes pass the selected id under the same "item_id" key.
				arguments.putString("item_id", id);
				VideoItemDetailFragment fragment = new VideoItemDetailFragment();
				fragment.setArguments(arguments);
				getSupportFragmentManager().beginTransaction()
						.replace(R.id.videoitem_detail_container, fragment)
						.commit();

			} else {
				// In single-pane mode, simply start the detail activity
				// for the selected item ID.
				Intent detailIntent = new Intent(this, VideoItemDetailActivity.class);
				detailIntent.putExtra("item_id", id);
				startActivity(detailIntent);
			}
		}
		catch (Exception e) {
			Log.e("VideoItemListActivity.onItemSelected", e.getMessage());
		}
	}
}
