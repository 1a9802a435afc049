/* Stand-in for the Brightcove Android player SDK's VideoListener: the answer to Catalog.findVideoByID. */
package com.brightcove.player.media;

import com.brightcove.player.model.Video;

public interface VideoListener {

	void onVideo(Video video);

	void onError(String error);
}
