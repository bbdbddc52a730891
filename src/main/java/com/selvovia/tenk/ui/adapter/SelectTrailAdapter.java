/*
 * Lists Map trails by name, together with the given user's percentage of each trail completed. A
 * tick marks the map the user currently has. Rows are recycled through a ViewHolder kept as the
 * tag, and both the percentage label and the tick are shown or hidden on every bind.
 */
package com.selvovia.tenk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovia.tenk.R;
import com.selvovia.tenk.model.Map;
import com.selvovia.tenk.model.User;

import java.util.List;

public class SelectTrailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Map>      maps;
	private User           user;
	private Activity 	   context;
	
	/**
	 * Leaves every field null, so getCount reports zero rows until an adapter built with the other
	 * constructor is used.
	 */
	public SelectTrailAdapter() {
		
	}
	
	public SelectTrailAdapter(Context mcontext, User mUser, List<Map> mMaps) {
					
		
		// The context must be an Activity for this cast.
		context = (Activity)mcontext;	
		inflater    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		user 		= mUser;
		maps		= mMaps;			
	}

	@Override
	public int getCount() {
		
		// A null or empty map list gives zero rows.
		return (maps != null && maps.size() > 0) ? maps.size() : 0;
	}

	@Override
	public Object getItem(int position) {		
		// Returns the position as an Integer, not the Map.
		return position;
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		
		ViewHolder	holder;
		
		 if (convertView == null) {
	            	       
	            convertView = inflater.inflate(R.layout.list_item_select_trail, null);
	            holder = new ViewHolder();
	            holder.Name			   = (TextView)  convertView.findViewById(R.id.list_item_select_trail_textViewName);
	            holder.Percentage	   = (TextView)  convertView.findViewById(R.id.list_item_select_trail_textViewPercentage);
	            holder.Ticker		   = (ImageView) convertView.findViewById(R.id.list_item_select_trail_imageViewTicker);
	            // The tick's tint is a fixed colour applied once per inflated row.
	            holder.Ticker.setColorFilter(Color.parseColor("#833b00"));
	            convertView.setTag(holder);
	            
		 } else {	            
	            holder = (ViewHolder) convertView.getTag();
		 }	        
		   
	     holder.Name.setText(maps.get(position).getName());		     
		 // The percentage is computed by the Map for the adapter's user, which must be non-null.
		 int percentage = maps.get(position).getPercentComplete(user);
		 
		 // Zero is treated as "no progress": the label is cleared and hidden. Any other value
		 // shows, e.g., 37 as "37%".
		 if (percentage != 0) {
			 holder.Percentage.setText(percentage + "%");
			 holder.Percentage.setVisibility(View.VISIBLE);
		 }
		 else  {
			 holder.Percentage.setText("");
			 holder.Percentage.setVisibility(View.GONE);
		 }
	
		 // hasMap is checked first, so getMap is only called when the user has a map.
		 if (user.hasMap() && user.getMap().equals(maps.get(position))) {
			 holder.Ticker.setVisibility(View.VISIBLE);		 
		 }
		 else {
			 holder.Ticker.setVisibility(View.GONE);
		 }
			 
		return convertView;
	}	
	
	class ViewHolder {
		
		ImageView   Ticker;
		TextView    Name;
		TextView 	Percentage;  
	} 
	

}
