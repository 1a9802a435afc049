/*
 * Picks one of the manager's owned, free or paid lists from the host activity's intent extras and
 * shows one name per video. A clicked row's position maps back to the same Video, whose id goes to
 * the host through Callbacks.
 */
package br.art.iai.discoverykids.activity;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import br.art.iai.discoverykids.services.VideoDownloadManager;

import com.brightcove.player.model.Video;

import java.util.ArrayList;

/**
 * A list of the names of the videos that the screen was opened for. A click hands the video's id
 * to the host activity, which implements {@link Callbacks}.
 */
public class VideoItemListFragment extends ListFragment {

	public interface Callbacks {
		public void onItemSelected(String id);
	}

	/**
	 * Kept in the same order as the adapter's names, so a row position indexes the video shown in
	 * that row.
	 */
	private ArrayList<Video> videos;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The same choice as VideoItemGridFragment: PURCHASED lists the owned videos, home choice
		// 100 the free ones, and anything else the paid ones.
		VideoDownloadManager downloadManager = VideoDownloadManager.getInstance();
		Bundle bundle = getActivity().getIntent().getExtras();
		// getExtras() is used without a null check, so the starting intent must carry extras. A
		// missing PURCHASED key reads as 0 and falls through to the playlist choice.
		if (bundle.getInt("PURCHASED") > 0) {
			videos = downloadManager.getOwnedVideosList();
		} else if (bundle.getInt(HomeScreenActivity.HOME_CHOICE) == HomeScreenActivity.HOME_FREE_PLAYLIST) {
			videos = downloadManager.getFreeVideosList();
		} else {
			videos = downloadManager.getPaidVideosList();
		}

		ArrayList<String> names = new ArrayList<String>();
		for (Video video : videos) {
			names.add((String) video.getProperties().get("name"));
		}
		setListAdapter(new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_activated_1, android.R.id.text1, names));
	}

	/**
	 * Needs the list view to exist already, so it must be called after the view is created. On a
	 * large screen the list ends in CHOICE_MODE_SINGLE, which keeps the clicked row marked;
	 * VideoDetailTest checks this.
	 */
	public void setActivateOnItemClick(boolean activateOnItemClick) {
		getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		// After the base handling, the host activity is cast to Callbacks on every click, so a
		// host that doesn't implement it throws ClassCastException.
		super.onListItemClick(listView, view, position, id);
		((Callbacks) getActivity()).onItemSelected(videos.get(position).getId());
	}
}
