/*
 * Backs a list of destinations along one trail, showing each destination's name, summary and first
 * photo. Rows are inflated once and their views cached in a ViewHolder on the view's tag for
 * reuse. Photos come from the application's shared HttpImageManager, as in the trail list. The
 * constructor also stores a distance and the trail map.
 */
package com.selvovia.tenk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Destination;
import com.selvovia.tenk.model.Map;
import com.selvovia.tenk.ui.httpimage.HttpImageManager;

import java.util.List;

public class TrailProgressAdapter extends BaseAdapter {
	private List<Destination> destinations;
	private LayoutInflater inflater;
	private Activity context;
	private float distanceOnMap;
	private Map map;
	private HttpImageManager mHttpImageManager;

	/**
	 * The context must be an Activity whose Application is a TenkApplication, since both are cast.
	 * The list is kept as passed.
	 */
	public TrailProgressAdapter(Context c, List<Destination> data, float distance, Map mapTrail) {
		context = (Activity) c;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHttpImageManager = ((TenkApplication) context.getApplication()).getHttpImageManager();
		destinations = data;
		distanceOnMap = distance;
		map = mapTrail;
	}

	@Override
	public int getCount() {
		// Both null and empty lists report zero rows.
		return (destinations != null && destinations.size() > 0) ? destinations.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return destinations.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// Views are looked up only when a row is first inflated; recycled rows take the cached
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.list_item_trails_progress, null);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.list_item_trailProgress_imageViewPhoto);		
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.list_item_trailProgress_textViewTitle);		
			holder.textViewContent = (TextView) convertView.findViewById(R.id.list_item_trailProgress_textViewContent);			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Destination destination = destinations.get(position);
		
		holder.textViewTitle.setText(destination.getName().toString());
		holder.textViewContent.setText(destination.getSummary());
 		// The URL comes from the first entry of the destination's photo list, so each destination
 		// needs at least one photo or get(0) throws. A bitmap returned straight away is set here;
 		// null leaves the ImageView as it is.
 		Bitmap b = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(destinations.get(position).getDestinationPhotos().get(0).getPhotoPath().toString()), holder.imgPhoto,2));
 		if (b != null) {
			holder.imgPhoto.setImageBitmap(b);
		}
		
		// Each bind sets the row visible, whatever state the recycled view was left in.
		convertView.setVisibility(View.VISIBLE);
		
		return convertView;
	}

	class ViewHolder {
		TextView textViewTitle;
		TextView textViewContent;		
		ImageView imgPhoto;
	}
}
