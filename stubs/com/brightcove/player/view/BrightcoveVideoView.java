/*
 * Stand-in for the Brightcove Android player SDK's BrightcoveVideoView, which no registry here
 * serves: a plain VideoView that plays the "url" of the video that it is given.
 */
package com.brightcove.player.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.brightcove.player.model.Video;

public class BrightcoveVideoView extends VideoView {

	public BrightcoveVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void add(Video video) {
		// Each call replaces the current video, whereas the SDK's add appends to its playlist.
		setVideoURI(Uri.parse((String) video.getProperties().get("url")));
	}
}
