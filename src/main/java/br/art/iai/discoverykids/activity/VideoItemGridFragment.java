/*
 * Shows a grid of videos taken from the shared VideoDownloadManager singleton and switches between
 * two lists with the btTodos and btMeus image buttons. The isTodosSelected flag and the launching
 * intent's "home_choice" extra decide which list configureAdapters loads into currentPlaylist, and
 * each change builds a new GridAdapter. Tapping an item either plays it in VideoPlayerActivity and
 * records it as owned, or opens BillingActivity. A successful billing result adds the returned id
 * to the owned list and refreshes the grid. Click positions index into currentPlaylist, so it must
 * always be the list the grid is showing.
 */
package br.art.iai.discoverykids.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import br.art.iai.discoverykids.R;
import br.art.iai.discoverykids.adapters.GridAdapter;
import br.art.iai.discoverykids.services.VideoDownloadManager;

import com.brightcove.player.model.Video;

import java.util.ArrayList;

public class VideoItemGridFragment extends Fragment {
	private ProgressDialog downloadProgressDialog;
	private GridView gridView;
	private ImageView btTodos;
	private ImageView btMeus;
	private int homeScreenChosenOption;
	private Boolean isTodosSelected;
	private ArrayList<Video> currentPlaylist;
	private VideoDownloadManager downloadManager;
	
	
	/**
	 * findViews must run first, because configureListeners and the button listeners below use
	 * gridView, btTodos and btMeus.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		isTodosSelected = true;
		View view = inflater.inflate(R.layout.fragment_videoitem_grid, container, false);
		findViews(view);
		configureListeners();
		
		btTodos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on the button that is already selected does nothing, so the grid is not
				// rebuilt for no change.
				if (!isTodosSelected) {
					btTodos.setImageResource(R.drawable.bttodos_a);
					btMeus.setImageResource(R.drawable.btmeus_n);
					isTodosSelected = true;
					configureAdapters();
				}
			}
		});
		
		btMeus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isTodosSelected) {
					btTodos.setImageResource(R.drawable.bttodos_n);
					btMeus.setImageResource(R.drawable.btmeus_a);
					isTodosSelected = false;
					configureAdapters();
				}
			}
		});
		
		
		// The singleton is shared with other screens such as VideoPlayerActivity, which sets
		// infoCallback. This points it at this fragment's activity and clears both callbacks.
		downloadManager = VideoDownloadManager.getInstance();
		downloadManager.context = getActivity();
		downloadManager.downloadCallback = null;
		downloadManager.infoCallback = null;		
		// The extras come from the hosting activity's intent, not from fragment arguments. getInt
		// returns 0 for a missing key, so without "PURCHASED" the screen opens with btTodos
		// selected.
		Bundle bundle = getActivity().getIntent().getExtras();
		homeScreenChosenOption = bundle.getInt("home_choice");
		int purchasedOption = bundle.getInt("PURCHASED");
		if (purchasedOption > 0) {
			isTodosSelected = false;
			btTodos.setImageResource(R.drawable.bttodos_n);
			btMeus.setImageResource(R.drawable.btmeus_a);
		}
		
		configureAdapters();
		
		return view;		
	}


	private void findViews(View view) {
		btMeus = (ImageView) view.findViewById(R.id.btMeus);
		btTodos = (ImageView) view.findViewById(R.id.btTodos);
		gridView = (GridView) view.findViewById(R.id.gridView);
	}
	
	
	/**
	 * Sets the adapters for the GridView.
	 */
	private void configureAdapters() {
		// When btTodos is selected, a home_choice equal to HOME_FREE_PLAYLIST loads the free list
		// and any other value loads the paid list. With btMeus selected, the owned list is used
		// whatever the home choice.
		if (isTodosSelected) {
			if (homeScreenChosenOption == HomeScreenActivity.HOME_FREE_PLAYLIST) {
				currentPlaylist = downloadManager.getFreeVideosList();
			}
			else {
				currentPlaylist = downloadManager.getPaidVideosList();
			}			
		}
		else {
			currentPlaylist = downloadManager.getOwnedVideosList();
		}
		
		// The owned list is passed separately so the adapter can tag each unowned item. The
		// boolean picks the free or the paid tag.
		GridAdapter gridAdapter = new GridAdapter(
				getActivity(), 
				currentPlaylist, 
				downloadManager.getOwnedVideosList(), 
				(homeScreenChosenOption == HomeScreenActivity.HOME_FREE_PLAYLIST));
		
		gridView.setAdapter(gridAdapter);
	}
	

	/**
	 * Sets the item click listener of the GridView.
	 */
	private void configureListeners() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An item plays if it is already owned or if homeScreenChosenOption is 100.
				// Otherwise the billing screen opens.
				if (downloadManager.getOwnedVideosList().contains(currentPlaylist.get(position)) || 
						homeScreenChosenOption == 100) {
					startVideo(currentPlaylist.get(position));
					// This runs after startVideo, so startVideo's demo check still sees the video
					// as unowned. Rebuilding the adapter then shows the manager's updated lists.
					downloadManager.addVideoToOwned(currentPlaylist.get(position));
					configureAdapters();
				}
				else {
					startBillingProcess(currentPlaylist.get(position));
				}				
			}
		});
	}
	

	private void startVideo(Video selectedVideo) {
		try {
			Intent videoPlayer = new Intent(getActivity(), VideoPlayerActivity.class);
			videoPlayer.putExtra("chosen", selectedVideo.getId());
			// The player gets isDemo true only when the video is in neither the owned list nor the
			// free list. For example, a paid, unowned video opened with home_choice 100 plays as a
			// demo.
			if (!downloadManager.getOwnedVideosList().contains(selectedVideo) && 
					!downloadManager.getFreeVideosList().contains(selectedVideo)) {
				videoPlayer.putExtra("isDemo", true);				
			}
			else {
				videoPlayer.putExtra("isDemo", false);				
			}
			startActivity(videoPlayer);
		} catch (Exception e) {
			Log.e("VideoItemGridFragment.startVideo", e.getMessage());
		}
	}
	
	
	private void startBillingProcess(Video selectedVideo) {
		try {
			Intent billingActivity = new Intent(getActivity(), BillingActivity.class);
			billingActivity.putExtra("video", selectedVideo);
			// Request code 2001 is sent, but onActivityResult checks only resultCode.
			startActivityForResult(billingActivity, 2001);
		} catch (Exception e) {
			Log.e("VideoItemGridFragment.startBillingProcess", e.getMessage());
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == BillingActivity.BILLING_RESULT_OK) {
			// Here addVideoToOwned receives a String id taken from the "result" extra, whereas the
			// click path passes a Video.
			String videoId = data.getExtras().getString("result");
			downloadManager.addVideoToOwned(videoId);
			configureAdapters();
		}
	}
	
}
