/*
 * Shows logged exercise Entry objects in a sticky-header list grouped by month. getHeaderId and
 * getHeaderView both work from each entry's loggedOn date, so entries with the same year and month
 * share a header. getView draws the day number and weekday, then a sticker chosen from the entry's
 * steps and its user's promotion. It then shows either steps or minutes, depending on whether the
 * user passed to the constructor tracks minutes. reset replaces the backing list and calls
 * notifyDataSetChanged so the list rebinds.
 */
package com.selvovia.tenk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovia.tenk.R;
import com.selvovia.tenk.model.Entry;
import com.selvovia.tenk.model.Promotion;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.ui.utils.CommonUtility;
import com.selvovia.tenk.ui.utils.StickyListHeadersBaseAdapter;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class LogEntryAdapter extends StickyListHeadersBaseAdapter{

	private LayoutInflater		inflater;
	private List<Entry>			entries;	
	private Activity 			context;
	private User 				user;
	/**
	 * The single threshold used when the promotion has no multi-level tokens: 10000 steps earns
	 * the tenk sticker, while 9999 shows the disabled one.
	 */
	private static final int    TENK = 10000;
		 
	public LogEntryAdapter(Context mcontext, List<Entry> mEntries, User mUser) {
		// The sticky-header base class is given the same context, which must also be an Activity
		// for the cast below.
		super(mcontext);					
		context = (Activity)mcontext;		
		inflater    = LayoutInflater.from(context);		
		entries		= mEntries;	
		user        = mUser;
	} 
	
	/**
	 * Passing null or an empty list makes getCount return 0, so the list shows no rows after the
	 * notify.
	 */
	public void reset(List<Entry> mEntries) {
		
		this.entries = mEntries;
		this.notifyDataSetChanged();		
	}
	
	@Override
	public int getCount() {
	
		return (entries != null && entries.size() > 0) ? entries.size() : 0;
	}

	@Override
	public Object getItem(int position) {	
		
		// Unlike getItemId, this returns the Entry itself, so callers can cast the result to
		// Entry.
		return entries.get(position);
	}

	@Override
	public long getItemId(int position) {	
		
		return position;
	}

	/**
	 * Because the id is the date read as a number, later months get larger ids, e.g. December 2013
	 * is 201312 and January 2014 is 201401.
	 */
	public long getHeaderId(int position) {		
	
		 // The header id is the year and month as a number, e.g. 201307 for July 2013.
		 return Long.parseLong(CommonUtility.getDateTime(entries.get(position).getLoggedOn(), "yyyyMM"));
	}
	  
	/**
	 * Header rows are recycled the same way as item rows, with a HeaderViewHolder kept as the
	 * view's tag.
	 */
	public View getHeaderView(int position, View convertView) {
	        
	        HeaderViewHolder holder;
	        if (convertView == null) {
	            
	            holder = new HeaderViewHolder();
	            convertView = inflater.inflate(R.layout.list_item_log_header, null);	            
	            holder.text_header = (TextView) convertView.findViewById(R.id.list_item_log_textViewMonthYear);	            
	            convertView.setTag(holder);
	            
	        } else {
	        	
	            holder = (HeaderViewHolder) convertView.getTag();	            
	        }	  	       
	        
	        // Shows the month and year that getHeaderId numbers.
	        holder.text_header.setText(CommonUtility.getDateTime(entries.get(position).getLoggedOn(), "MMMM yyyy"));	        
	        return convertView;
	}
	  
	@Override
	protected View getView(int position, View convertView) {		
		
		ViewHolder holder; 
		
		// initial view is null
		if (convertView == null) {
            
            holder = new ViewHolder();          
		    convertView = inflater.inflate(R.layout.list_item_log, null);          
	        
            holder.textViewDateDayNumber = (TextView) convertView.findViewById(R.id.list_item_log_textViewDateDayNumber);           
            holder.textViewDateDayName	    = (TextView) convertView.findViewById(R.id.list_item_log_textViewDateDayName);
            holder.imgSticker		    = (ImageView) convertView.findViewById(R.id.list_item_log_imageViewSticker);
            holder.textViewTime 		    = (TextView) convertView.findViewById(R.id.list_item_log_textViewTime);                
            holder.textViewNone         = (TextView) convertView.findViewById(R.id.list_item_log_textViewNone);
            // Save holder
            convertView.setTag(holder);
            
        } else {	 
            
            holder = (ViewHolder) convertView.getTag();
        }
		
		Entry   entry  		  		 = entries.get(position);
		
		// The "dd" pattern gives a two-digit day, e.g. "05"; the next line gives the abbreviated
		// weekday, uppercased in the device locale.
		String  currentDayNumber = CommonUtility.getDateTime(entry.getLoggedOn(), "dd");
		
	 	String  currentDayName   = CommonUtility.getDateTime(entry.getLoggedOn(), "EEE").toUpperCase(Locale.getDefault());
	 		 		    
	 	holder.textViewDateDayNumber.setText(currentDayNumber);
	 	holder.textViewDateDayName.setText(currentDayName);	
	 	
	 	int exerciseSteps = entry.getExerciseSteps();	 	
	 	
	 	// The promotion comes from the entry's own user, not from the adapter's user field, so
	 	// entry.getUser() and its promotion must be non-null.
	 	Promotion promotion = entry.getUser().getPromotion();
		 
	 	// This Boolean is unboxed by the negation below, so a null value throws a
	 	// NullPointerException.
	 	Boolean multi = promotion.getHasMultiLevelTokens();
	 	
	 	// With multi-level tokens, high, medium and low minimums are tested in that order and the
	 	// first one met wins. For example, with minimums of 5000, 10000 and 15000, an entry of
	 	// 12000 steps gets silver and 4000 gets disabled.
	 	if (!multi)
	 	{
	 		if (exerciseSteps >= TENK)
		 	{
		 		holder.imgSticker.setImageResource(R.drawable.ic_sticker_tenk);
		 					
		 	} else {
		 		
		 		holder.imgSticker.setImageResource(R.drawable.ic_sticker_disabled);
		 	}
	 	} 
	 	else 
	 	{	 	
	 		// If In Tokenizing Promotion then show correct stickers
		 	if (exerciseSteps >= promotion.getMinimumStepsHigh()) {
		 		
		 		holder.imgSticker.setImageResource(R.drawable.ic_sticker_gold);
		 					
		 	} else if (exerciseSteps >= promotion.getMinimumStepsMedium()) {
		 		
		 		holder.imgSticker.setImageResource(R.drawable.ic_sticker_silver);
		 					
		 	} else if (exerciseSteps >= promotion.getMinimumStepsLow()) {
		 		
		 		holder.imgSticker.setImageResource(R.drawable.ic_sticker_bronze);
		 					
		 	} else {		 		
		 		holder.imgSticker.setImageResource(R.drawable.ic_sticker_disabled);
		 	}
	 	}
	 		 	
        // If User Preference is Tracking Steps
	 	if (!user.isTrackingMinutes()) {
	 		
		 	// Steps appear only for a logged entry with more than zero steps; anything else shows
		 	// the zero_minutes text, even in steps mode.
		 	if (entry.getIsLogged() && entry.getExerciseSteps() > 0) {
			 
		           // The STEPS placeholder in the resource string is replaced with US grouping,
		           // e.g. 12345 becomes "12,345".
		           String strSteps = context.getResources().getString(R.string.entry_list_item_steps).replace("STEPS", NumberFormat.getInstance(Locale.US).format(entry.getExerciseSteps()));
		           holder.textViewTime.setText(strSteps);
		           
		           // Both views' visibility is set on every bind, because a recycled row may have
		           // last shown the opposite state.
		           holder.textViewTime.setVisibility(View.VISIBLE);
		           holder.textViewNone.setVisibility(View.GONE);
		           
		 	} else {  		
		 		 holder.textViewNone.setText(R.string.zero_minutes);	 	
		 		 holder.textViewTime.setVisibility(View.GONE);
		 		 holder.textViewNone.setVisibility(View.VISIBLE);
		 	}
	 	
 	   // If User Preference is Tracking Minutes
 	} else {
 	        
	    // getExerciseMinutes returns a boxed number, which is unboxed for this comparison and
	    // later turned into text with toString; a null value throws.
	    if (entry.getIsLogged() && entry.getExerciseMinutes() > 0) { 	 		
	 		
		    // Minutes are inserted with plain toString, without the digit grouping used for steps.
		    String strExTime = context.getResources().getString(R.string.entry_list_item_minutes).replace("MINUTES", entry.getExerciseMinutes().toString());
		    holder.textViewTime.setText(strExTime);	
				           
		    holder.textViewTime.setVisibility(View.VISIBLE);
		    holder.textViewNone.setVisibility(View.GONE);
		           
		            
	 	 } else {  		
	 		 holder.textViewNone.setText(R.string.zero_minutes);		 	
	 		 holder.textViewTime.setVisibility(View.GONE);
	 		 holder.textViewNone.setVisibility(View.VISIBLE);
	 	}
 	}

		return convertView;
	}
	
	class ViewHolder {
		
		TextView    textViewDateDayNumber;
		TextView 	textViewDateDayName;
		TextView    textViewTime;
		TextView    textViewNone;
		ImageView   imgSticker;
	}	
	
	class HeaderViewHolder {
		
		TextView 	text_header;		
	}			
}
