/*
 * Puts the detail fragment on a screen of its own and passes it the "item_id" string from the
 * intent that started this screen.
 */
package br.art.iai.discoverykids.activity;

import android.os.Bundle;

import br.art.iai.discoverykids.R;

/**
 * The single-pane screen of one video: a {@link VideoItemDetailFragment} for the "item_id" of its
 * intent.
 */
public class VideoItemDetailActivity extends UniversalActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_videoitem_detail);

		// This runs only on first creation. After a recreation the fragment manager restores the
		// fragment it already holds, so adding another would stack two detail views in the
		// container.
		if (savedInstanceState == null) {
			Bundle arguments = new Bundle();
			arguments.putString("item_id", getIntent().getStringExtra("item_id"));
			VideoItemDetailFragment fragment = new VideoItemDetailFragment();
			fragment.setArguments(arguments);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.videoitem_detail_container, fragment).commit();
		}
	}
}
