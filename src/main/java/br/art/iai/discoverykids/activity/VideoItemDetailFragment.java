/*
 * Inflates a text view and registers itself as the info callback of the shared
 * VideoDownloadManager. It then asks the manager for the video by id. When the manager answers
 * through downloaderGotVideoInfo, the text is filled with the video's name and short description,
 * separated by a blank line.
 */
package br.art.iai.discoverykids.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.art.iai.discoverykids.R;
import br.art.iai.discoverykids.services.VideoDownloadManager;

import com.brightcove.player.model.Video;

/**
 * Shows the name and short description of the video whose id the arguments carry under "item_id".
 */
public class VideoItemDetailFragment extends Fragment implements VideoDownloadManager.VideoInfoCallback {

	private TextView detail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_videoitem_detail, container, false);
		detail = (TextView) view.findViewById(R.id.videoitem_detail);

		VideoDownloadManager downloadManager = VideoDownloadManager.getInstance();
		// infoCallback is one field on a singleton, so the answer goes to whichever fragment set
		// it last. It is set before the request so that the callback is in place whenever the
		// manager answers.
		downloadManager.infoCallback = this;
		downloadManager.retrieveVideoById(getArguments().getString("item_id"));
		return view;
	}

	@Override
	public void downloaderGotVideoInfo(Video video) {
		// For f2 in the test catalog this gives "Name f2", an empty line, then "About f2", which
		// is the string VideoDetailTest compares.
		detail.setText(video.getProperties().get("name") + "\n\n" + video.getProperties().get("shortDescription"));
	}
}
