/*
 * Shows TeamMember rows with a photo and a full name. A stats block, with average exercise and
 * total tokens, appears only when the application's current user passes isMyTeam for the adapter's
 * team. Photos come from the shared HttpImageManager obtained from the TenkApplication. Rows are
 * recycled through a ViewHolder, and isEnabled makes no row selectable.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.model.TeamMember;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.ui.httpimage.HttpImageManager;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class TeamMemberAdapter extends BaseAdapter {

	private LayoutInflater		inflater;
	private List<TeamMember>	teamMembers;			
	private Activity 			context;
	private HttpImageManager 	mHttpImageManager;	
	/**
	 * The team is not used to pick rows; it only decides whether the current user may see member
	 * stats.
	 */
	private Team                team;
	
	public TeamMemberAdapter(Context mcontext, Team team, List<TeamMember> mTeamMember) {
	
		// The context must be an Activity whose Application is a TenkApplication, as the image
		// manager lookup below requires.
		context 	    = (Activity)mcontext;		
		inflater        = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		teamMembers		= mTeamMember;	
		this.team       = team;
		mHttpImageManager = (((TenkApplication)context.getApplication()).getHttpImageManager());	
	}
	
	@Override
	public int getCount() {		
		
		// A null or empty member list gives zero rows.
		return (teamMembers != null && teamMembers.size() > 0) ? teamMembers.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position as an Integer, not the TeamMember.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		
		ViewHolder    			   holder; 
		
        if (convertView == null) {        	
        	
            convertView = inflater.inflate(R.layout.list_item_team_member, null);   
           
            holder = new ViewHolder();
            holder.imgIcon	 	  	     = (ImageView)    	convertView.findViewById(R.id.list_item_team_member_imageViewPhoto);         
            holder.Name 	 	  	     = (TextView)     	convertView.findViewById(R.id.list_item_team_member_textViewName);
            holder.layoutStates   	     = (LinearLayout) convertView.findViewById(R.id.list_item_team_member_layoutStates);
            
            holder.avgSteps 		     = (TextView) 	    convertView.findViewById(R.id.list_item_team_member_textViewAvgStep);  
            holder.tokens 		         = (TextView) 	    convertView.findViewById(R.id.list_item_team_member_textViewTotalTokens);  
            convertView.setTag(holder);
            
        } else {        	
            holder = (ViewHolder) convertView.getTag();
        }
        
        TeamMember tm = teamMembers.get(position);
        
        // Every member needs a non-null photo path for Uri.parse. The request passes the integer 1
        // and a team-member placeholder, and a non-null return is set immediately.
        Bitmap bitmap = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(tm.getPhotoPath()), holder.imgIcon, 1, R.drawable.placeholder_team_member));
        
        if (bitmap != null) {
        	holder.imgIcon.setImageBitmap(bitmap);
        }
  
        holder.Name.setText(tm.getFullName());
                
        //Set Team Member Stats 
        User user = TenkApplication.instance().getCurrentUser();
        
        // getCurrentUser() must be non-null here. The stats block is shown or hidden on every call
        // because rows are recycled.
        if (user.isMyTeam(team)) {
        
	        // The average uses US digit grouping, e.g. 10500 becomes "10,500", while tokens are
	        // shown as a plain number.
	        holder.avgSteps.setText(NumberFormat.getNumberInstance(Locale.US).format(tm.getAverageExercise()));	      
	        holder.tokens.setText(String.valueOf(tm.getTotalTokens()));	      	       	        
	        
	        holder.layoutStates.setVisibility(View.VISIBLE);
        }
        else {        	
        	holder.layoutStates.setVisibility(View.GONE);        	
        }
       
        return convertView;
	}	
	
	/**
	 * Returning false for every position means no row in the list reacts to clicks or selection.
	 */
	@Override
	public boolean isEnabled(int position) {		

		return false;
	}
	 
	
	class ViewHolder {	
		
		ImageView  		imgIcon;
		TextView   		Name;	
		LinearLayout    layoutStates;
		TextView        avgSteps;
		TextView        tokens;		
	}
}
