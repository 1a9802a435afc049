/*
 * Feeds the grid one cell per video in currentPlaylist, binding each video to a Thumbnail view and
 * a price-tag image. Recycled cells reuse a ViewHolder kept in the view's tag. Videos missing from
 * the owned list show the free or the paid tag, chosen by isFree. Errors in counting, item lookup
 * or binding are logged, and the method then returns 0, null or the row as far as it was bound.
 */
package br.art.iai.discoverykids.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import br.art.iai.discoverykids.R;
import br.art.iai.discoverykids.model.Thumbnail;

import com.brightcove.player.model.Video;

import java.util.ArrayList;

/**
 * Adapter for the gridView of video thumbnails.
 */
public class GridAdapter extends BaseAdapter {
	Context context;
	ArrayList<Video> currentPlaylist;
	ArrayList<Video> ownedVideosList;
	Boolean isFree;
	
	
	public GridAdapter(Context con, ArrayList<Video> currentplaylist, ArrayList<Video> ownedvideoslist, Boolean isfree) {
		context = con;
		currentPlaylist = currentplaylist;
		ownedVideosList = ownedvideoslist;
		isFree = isfree;
	}
	
	
	@Override
	public int getCount() {
		// If currentPlaylist is null, size() throws, the exception is caught and the grid shows 0
		// cells.
		int count = 0;
		try {
			count = currentPlaylist.size();
		}
		catch (Exception e) {
			Log.e("GridAdapter.getCount", e.getMessage());
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		Object item = null;
		try {
			// A position outside the list throws, and the method returns null instead.
			item = currentPlaylist.get(position);
		}
		catch (Exception e) {
			Log.e("GridAdapter.getItem", e.getMessage());
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the item id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		View row = convertView;
		try {
			// A new row is inflated only when there is no recycled view. Its child lookups are
			// cached once in the holder.
			if(convertView == null) {
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);			
				row = inflater.inflate(R.layout.video_grid_item, parent, false);

				holder = new ViewHolder(row);
				row.setTag(holder);
			}
			else {
				holder = (ViewHolder) row.getTag();
			}

			Video video = currentPlaylist.get(position);
			holder.thumbnail.setVideo(video);
			// throws if the video has no id, skipping the price tag
			video.getProperties().get("id").toString();
			// contains compares videos with Video.equals against the owned list passed in by the
			// fragment.
			if (!ownedVideosList.contains(video)) {
				if (isFree) {
					holder.priceTag.setImageResource(R.drawable.taggratisipad);
				} 
				else {
					holder.priceTag.setImageResource(R.drawable.tagpagoipad);
				}
				holder.priceTag.setVisibility(View.VISIBLE);
			}			
		}
		catch (Exception e) {
			Log.e("GridAdapter.getView", e.getMessage());
		}
		return row;

	}


	/**
	 * Holds the thumbnail and price-tag views, so findViewById runs once per inflated row and not
	 * on every bind.
	 */
	class ViewHolder {
		Thumbnail thumbnail;
		ImageView priceTag;

		ViewHolder (View view) {
			thumbnail = (Thumbnail) view.findViewById(R.id.video_thumbnail);
			priceTag = (ImageView) view.findViewById(R.id.tag_preco);
		}
	}
}
