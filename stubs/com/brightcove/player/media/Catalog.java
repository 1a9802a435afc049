/*
 * Replacement for the Brightcove Android player SDK's Catalog: no registry here serves that SDK,
 * and its catalog server can't be reached. It looks videos and playlists up in a JSON catalog read
 * from the file or URL that the system property "brightcove.catalog" names (default
 * stubs/catalog.json), shaped as
 * {"videos": [{"id", "name", "shortDescription", "stillImageUri" (may be left out), "url"}, ...],
 *  "playlists": {"<playlist id>": ["<video id>", ...]}}.
 * Like the network client, it answers on the main thread after the call has returned.
 */
package com.brightcove.player.media;

import android.os.Handler;
import android.os.Looper;

import com.brightcove.player.model.Playlist;
import com.brightcove.player.model.Video;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Catalog {

	/**
	 * The token is ignored, whereas the SDK's Catalog sends it with each catalog request.
	 */
	public Catalog(String token) {
	}

	public void findVideoByID(final String id, final VideoListener listener) {
		Video video = null;
		String error;
		try {
			// The catalog is read here on the calling thread and only the answer is posted,
			// whereas the SDK fetches over the network off the main thread.
			video = readVideos(readCatalog()).get(id);
			error = video == null ? "No video with id " + id : null;
		} catch (Exception e) {
			error = "Catalog unreadable: " + e.getMessage();
		}
		final Video found = video;
		final String message = error;
		post(new Runnable() {
			public void run() {
				if (message != null) {
					listener.onError(message);
				} else {
					listener.onVideo(found);
				}
			}
		});
	}

	public void findPlaylistByID(final String id, final PlaylistListener listener) {
		List<Video> videos = null;
		String error;
		try {
			JSONObject catalog = readCatalog();
			JSONArray videoIds = catalog.getJSONObject("playlists").optJSONArray(id);
			if (videoIds == null) {
				error = "No playlist with id " + id;
			} else {
				Map<String, Video> known = readVideos(catalog);
				videos = new ArrayList<Video>();
				for (int i = 0; i < videoIds.length(); i++) {
					Video video = known.get(videoIds.getString(i));
					if (video == null) {
						throw new JSONException("playlist " + id + " names no video " + videoIds.getString(i));
					}
					videos.add(video);
				}
				error = null;
			}
		} catch (Exception e) {
			error = "Catalog unreadable: " + e.getMessage();
		}
		final Playlist found = videos == null ? null : new Playlist(videos);
		final String message = error;
		post(new Runnable() {
			public void run() {
				if (message != null) {
					listener.onError(message);
				} else {
					listener.onPlaylist(found);
				}
			}
		});
	}

	private static void post(Runnable answer) {
		new Handler(Looper.getMainLooper()).post(answer);
	}

	private static JSONObject readCatalog() throws IOException, JSONException {
		String source = System.getProperty("brightcove.catalog", "stubs/catalog.json");
		InputStream in = source.contains(":") ? new URL(source).openStream() : new FileInputStream(source);
		try {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} finally {
			in.close();
		}
	}

	private static Map<String, Video> readVideos(JSONObject catalog) throws JSONException {
		Map<String, Video> videos = new HashMap<String, Video>();
		JSONArray records = catalog.getJSONArray("videos");
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.getJSONObject(i);
			HashMap<String, Object> properties = new HashMap<String, Object>();
			properties.put("id", record.getString("id"));
			properties.put("name", record.getString("name"));
			properties.put("shortDescription", record.getString("shortDescription"));
			if (record.has("stillImageUri")) {
				properties.put("stillImageUri", URI.create(record.getString("stillImageUri")));
			}
			properties.put("url", record.getString("url"));
			videos.put(record.getString("id"), new Video(properties));
		}
		return videos;
	}
}
