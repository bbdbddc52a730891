/*
 * Backs a trail list with one row per map, showing a photo, name, summary and the current user's
 * progress. Each row's views are found once when inflated and kept in a ViewHolder on the view's
 * tag, so recycled rows skip the lookups. The photo is requested from the application's shared
 * HttpImageManager on every bind. The row for the user's current map differs from the others in
 * how progress is shown.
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
import com.selvovia.tenk.model.Map;
import com.selvovia.tenk.ui.httpimage.HttpImageManager;

import java.util.List;

public class TrailDataAdapter extends BaseAdapter {
	private List<Map> maps;
	private LayoutInflater inflater;
	private Activity context;
	private HttpImageManager mHttpImageManager;

	/**
	 * The context must be an Activity whose Application is a TenkApplication; both casts throw
	 * otherwise. The list is kept as given, so later changes to it appear after
	 * notifyDataSetChanged.
	 */
	public TrailDataAdapter(Context c, List<Map> data) {
		context = (Activity) c;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHttpImageManager = ((TenkApplication) context.getApplication()).getHttpImageManager();
		maps = data;
	}

	@Override
	public int getCount() {
		// A null or empty list both give zero rows.
		return (maps != null && maps.size() > 0) ? maps.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return maps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The map is read before the view is prepared because every branch below needs it.
		Map map = maps.get(position);

		// A recycled convertView already carries its ViewHolder in the tag, so inflating and
		// findViewById happen only for new rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(
					R.layout.list_item_trails, null);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.list_item_trail_imageViewPhoto);		
			holder.textViewTitle = (TextView) convertView.findViewById(R.id.list_item_trail_textViewTitle);		
			holder.textViewContent = (TextView) convertView.findViewById(R.id.list_item_trail_textViewContent);	
			holder.imgCurrent = (ImageView) convertView.findViewById(R.id.list_item_trail_imgProgress);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

	
		
		// The request carries the target ImageView with the URI. A bitmap returned here is set at
		// once; on null, the ImageView is left as it is.
		Bitmap b = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(map.getRandomPhotoUrl()), holder.imgPhoto,2));
		
		if (b != null) {
			holder.imgPhoto.setImageBitmap(b);
		}
		
		holder.textViewTitle.setText(map.getName().toString());
		holder.textViewContent.setText(map.getSummary());
		
		// The percentage is worked out before the branch because both branches show it.
		int percentageInt = map.getPercentComplete(TenkApplication.instance().getCurrentUser());
		
		// The user's current map always shows its percentage, even "0%", plus the current-trail
		// indicator. Any other map shows a percentage only above zero, so 40 shows "40%" and 0
		// shows nothing.
		if(map.getRemoteRowId().equals(TenkApplication.instance().getCurrentUser().getMapId()))
		{
			
			String percentage = percentageInt + "%";
		
			holder.percentageBlue = (TextView) convertView
					.findViewById(R.id.list_item_trail_textView_Progress);
			holder.percentageBlue.setText(percentage);			
			holder.percentageBlue.setVisibility(View.VISIBLE);
			holder.imgCurrent.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.imgCurrent.setVisibility(View.GONE);
			
			if(percentageInt > 0)
			{
				String percentage = percentageInt + "%";
				holder.percentageBlue = (TextView) convertView
						.findViewById(R.id.list_item_trail_textView_Progress);
				holder.percentageBlue.setText(percentage);			
				holder.percentageBlue.setVisibility(View.VISIBLE);
			}
			else{
				holder.percentageBlue = (TextView) convertView
						.findViewById(R.id.list_item_trail_textView_Progress);
				// INVISIBLE rather than GONE keeps the space of the percentage text, so rows with
				// and without progress keep the same layout.
				holder.percentageBlue.setVisibility(View.INVISIBLE);
			}
		}

		return convertView;
	}

	/**
	 * Holds the row's views so each bind reuses the lookups made at inflation; percentageBlue is
	 * filled in during binding instead.
	 */
	class ViewHolder {
		TextView textViewTitle;
		TextView textViewContent;
		TextView percentageBlue;
		ImageView imgCurrent;
		ImageView imgPhoto;
	}
	

}
