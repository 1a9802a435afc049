/*
 * Stand-in for the Brightcove Android player SDK's Playlist, which no registry here serves: the
 * videos of one catalog playlist, in order.
 */
package com.brightcove.player.model;

import java.util.List;

public class Playlist {

	private final List<Video> videos;

	public Playlist(List<Video> videos) {
		this.videos = videos;
	}

	public List<Video> getVideos() {
		return videos;
	}
}
