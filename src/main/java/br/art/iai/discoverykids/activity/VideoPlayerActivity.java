/*
 * Plays one video chosen by id. onCreate reads the "chosen" and "isDemo" extras, registers the
 * activity as infoCallback on the shared download manager and asks it to retrieve the video. When
 * the video arrives, downloaderGotVideoInfo attaches a media controller, adds the video to the
 * BrightcoveVideoView and starts it. For demos, finishDemo schedules finish() after 15 seconds.
 */
package br.art.iai.discoverykids.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.MediaController;

import br.art.iai.discoverykids.R;
import br.art.iai.discoverykids.services.VideoDownloadManager;

import com.brightcove.player.model.Video;
import com.brightcove.player.view.BrightcoveVideoView;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class VideoPlayerActivity extends UniversalActivity implements VideoDownloadManager.VideoInfoCallback {
	private MediaController controller;
	private BrightcoveVideoView bcVideoView;
	private String chosenVideoId;
	private VideoDownloadManager downloadManager;
	/**
	 * Because the field is static, every instance of this activity shares one scheduler thread.
	 */
	private static final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();	
	private Boolean isDemo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_player);

		Bundle bundle = getIntent().getExtras();
		chosenVideoId = bundle.getString("chosen");
		isDemo = bundle.getBoolean("isDemo");
		downloadManager = VideoDownloadManager.getInstance();
		// The context and callback are set before retrieveVideoById, so the result is delivered to
		// this activity's downloaderGotVideoInfo.
		downloadManager.context = VideoPlayerActivity.this;
		downloadManager.downloadCallback = null;
		downloadManager.infoCallback = VideoPlayerActivity.this;
		downloadManager.retrieveVideoById(chosenVideoId);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.video_player, menu);
		return true;
	}

	@Override
	public void downloaderGotVideoInfo(Video foundVideo) {

		try {
			bcVideoView = (BrightcoveVideoView) findViewById(R.id.bc_video_view);
			MediaController controller = new MediaController(VideoPlayerActivity.this);
			bcVideoView.setMediaController(controller);
			
			// The demo timer starts before add and start, so the 15 seconds count from when the
			// video info arrives, not from when playback begins.
			if (isDemo) {
				finishDemo();
			}
			
			bcVideoView.add(foundVideo);
			bcVideoView.start();
			
		} catch (Exception e) {
			Log.e("VideoPlayerActivity.downloaderGotVideoInfo", e.getMessage());
		}
	}
	

	
	void finishDemo() {
	    final Runnable safeCheckRunnable = new Runnable() {
	      public void run() {
	    	  finish();
	      }
	    };
	    
	    // The Runnable runs on the worker thread after 15 seconds and calls finish() on this
	    // activity.
	    worker.schedule(safeCheckRunnable, 15, TimeUnit.SECONDS);
	}
}
