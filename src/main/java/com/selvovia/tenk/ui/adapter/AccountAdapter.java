/*
 * Binds a list of User objects to account rows, each showing a photo, full name and email. The
 * constructor takes the hosting Activity, its layout inflater and the application-wide
 * HttpImageManager. getView reuses rows through a ViewHolder kept as the row view's tag, so the
 * four child views are looked up only when a row is first inflated. Each row's tick is shown or
 * hidden on every bind, by comparing its User with the application's current user.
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
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.ui.httpimage.HttpImageManager;

import java.util.List;

/**
 * Lists user accounts with photo, name and email, and shows a tick on the row whose User equals
 * TenkApplication.instance().getCurrentUser().
 */
public class AccountAdapter extends BaseAdapter {
	
	private LayoutInflater		inflater;
	private List<User> 			users;
	private Activity 			context;
	private HttpImageManager    mHttpImageManager;
	
	public AccountAdapter(Context mcontext, List<User> mUsers) {				
		
		// The context must be an Activity, because the cast fails otherwise and getApplication is
		// needed on the next lines.
		context = (Activity)mcontext;	
		inflater    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
		users		= mUsers;	
		// The Activity's Application must be a TenkApplication for this cast to succeed; the image
		// manager it returns is shared rather than created per adapter.
		mHttpImageManager = (((TenkApplication)context.getApplication()).getHttpImageManager());				
	}

	@Override
	public int getCount() {				
		// A null or empty list yields zero rows, so getView is never asked for a position in that
		// case.
		return (users != null && users.size() > 0) ? users.size() : 0;
	}

	@Override
	public Object getItem(int position) {		
		// Returns the position itself, boxed as an Integer, rather than the User at that position.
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
	            	       
	            convertView = inflater.inflate(R.layout.list_item_account, null);
	            holder = new ViewHolder();
	            
	            holder.Photo		= (ImageView) convertView.findViewById(R.id.list_item_account_imageViewPhoto);           
	            holder.Name			= (TextView) convertView.findViewById(R.id.list_item_account_textViewFullName);
	            holder.Email 		= (TextView) convertView.findViewById(R.id.list_item_account_textViewEmail);
	            holder.Ticker		= (ImageView) convertView.findViewById(R.id.list_item_account_imageViewTicker);
	            // The tint is applied only when a row is inflated; recycled rows keep it, so it
	            // need not be reapplied on each bind.
	            holder.Ticker.setColorFilter(context.getResources().getColor(R.color.Tenk_green));
	            // Save holder
	            convertView.setTag(holder);
	            
		 } else {	
				 
	            holder = (ViewHolder) convertView.getTag();
		 }	        
 	              
		 
		 // A null photo path skips the image request entirely, because Uri.parse is only reached
		 // when a path exists.
		 if (users.get(position).getPhotoPath() != null) {
			 
			 // The request carries the URI, the target view, the integer 1 and a profile
			 // placeholder; a non-null return is a bitmap available at once and is set on the next
			 // lines.
			 Bitmap bitmap = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(
		        		users.get(position).getPhotoPath()), holder.Photo, 1, R.drawable.placeholder_profile));
		        
		        if (bitmap != null) {
		        	holder.Photo.setImageBitmap(bitmap);
		        }						
		 }
	     holder.Name.setText(users.get(position).getFullName().toString());		     
		 holder.Email.setText(users.get(position).getEmail().toString());
		 
		 // The else branch matters because rows are recycled: without GONE, a tick from a
		 // previously bound current-user row would stay visible.
		 if (users.get(position).equals(TenkApplication.instance().getCurrentUser())) {
			 
			 holder.Ticker.setVisibility(View.VISIBLE);		
			 
		 } else {
			 holder.Ticker.setVisibility(View.GONE);
		 }
		 
		return convertView;
	}	
	
	class ViewHolder {
		
		ImageView   Photo;
		TextView    Name;
		TextView 	Email;  
		ImageView   Ticker;
	}
	
}
