/*
 * Shows Tip objects under sticky headers, with one header for each distinct group string. Each row
 * has a photo, a title and HTML content that is turned into styled text. The constructor needs an
 * Activity whose Application is a TenkApplication, which supplies the shared HttpImageManager.
 * Both item and header rows are recycled through holders kept as view tags.
 */
package com.selvovia.tenk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovia.core.service.HtmlTagHandler;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Tip;
import com.selvovia.tenk.ui.httpimage.HttpImageManager;
import com.selvovia.tenk.ui.utils.StickyListHeadersBaseAdapter;

import java.util.List;

public class TipsDataAdapter extends StickyListHeadersBaseAdapter {
	
	private LayoutInflater 				inflater;	
	private Activity  		   			context;	
	private List<Tip> 					tips;

	private HttpImageManager    		mHttpImageManager;	
	
	public TipsDataAdapter(Context mcontext, List<Tip> mtips) {		
		super(mcontext);
		
		// The context must be an Activity for this cast; it is the same context that was given to
		// the base adapter.
		context     	  = (Activity)mcontext;	
		inflater    	  = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mHttpImageManager = (((TenkApplication)context.getApplication()).getHttpImageManager());	
		tips		      = mtips;
	}

	@Override
	public int getCount() {
		
		// A null or empty tip list gives zero rows.
		return (tips != null && tips.size() > 0) ? tips.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the Tip itself, unlike the position-returning adapters.
		return tips.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	/**
	 * Equal group strings always give equal ids, so tips in the same group share one header;
	 * getGroup must be non-null.
	 */
	public long getHeaderId(int position) {		
	 
		 // Each distinct group string gets its own header.
		 return tips.get(position).getGroup().hashCode();
	}
	  
	public View getHeaderView(int position, View convertView) {
	        
	        HeaderViewHolder holder;
	        if (convertView == null) {
	            
	            holder = new HeaderViewHolder();
	            convertView = inflater.inflate(R.layout.list_item_tips_header, null);	            
	            holder.text_header = (TextView) convertView.findViewById(R.id.list_item_tipsheader_textViewMonthYear);	            
	            convertView.setTag(holder);
	            
	        } else {
	        	
	            holder = (HeaderViewHolder) convertView.getTag();	            
	        }	  	        
	        // The header shows the group string without its first 8 characters, e.g.
	        // "ABCDEFGHDiet" shows "Diet". A group shorter than 8 characters throws
	        // StringIndexOutOfBoundsException.
	        holder.text_header.setText(tips.get(position).getGroup().substring(8, tips.get(position).getGroup().length()));	        
	        return convertView;
	}
	  	
	@Override
	protected View getView(int position, View convertView) {	
		
		ViewHolder    holder;
		
        if (convertView == null) {        	
        	
            convertView = inflater.inflate(R.layout.list_item_tips, null);   
           
            holder = new ViewHolder();
            holder.imgPhoto	 		  = (ImageView) convertView.findViewById(R.id.list_item_tips_imageViewPhoto);         
            holder.textViewTitle 	  = (TextView)  convertView.findViewById(R.id.list_item_tips_textViewTitle);
            holder.textViewContent 	  = (TextView)  convertView.findViewById(R.id.list_item_tips_textViewContent);                        
            convertView.setTag(holder);
            
        } else {        	
            holder = (ViewHolder) convertView.getTag();
        }
                
        Tip tip = tips.get(position);
        
        // This request passes only the URI, the view and the integer 2, with no placeholder
        // argument. The photo path must be non-null for Uri.parse.
        Bitmap bitmap = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(tip.getPhotoPath()), holder.imgPhoto, 2));
        
        if (bitmap != null) {
        	holder.imgPhoto.setImageBitmap(bitmap);
        }
  
       holder.textViewTitle.setText(tip.getTitle());   
       // Html.fromHtml is given no image getter, and it hands any tag it does not handle itself to
       // HtmlTagHandler.
       holder.textViewContent.setText(Html.fromHtml(tip.getContent(), null, new HtmlTagHandler()));	
       return convertView;
	}		
	 
	
	class ViewHolder {	
		
		ImageView  imgPhoto;
		TextView   textViewTitle; 
		TextView   textViewContent;		
	}
	
	class HeaderViewHolder {
		
		TextView 	text_header;
	}
}
