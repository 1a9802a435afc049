/* Stand-in for the Brightcove Android player SDK's PlaylistListener: the answer to Catalog.findPlaylistByID. */
package com.brightcove.player.media;

import com.brightcove.player.model.Playlist;

public interface PlaylistListener {

	void onPlaylist(Playlist playlist);

	void onError(String error);
}
