/*
 * Binds Team objects to rows showing name, motto, score and rank. The constructor takes the
 * Activity and its inflater, and getView recycles rows through a ViewHolder kept as the view's
 * tag. Every bind sets all four text views, so recycled rows carry nothing over from their
 * previous team.
 */
package com.selvovia.tenk.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvovia.core.Utilities;
import com.selvovia.tenk.R;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.ui.utils.CommonUtility;

import java.util.List;

public class TeamDataAdapter extends BaseAdapter {	
	
	private LayoutInflater 			inflater;
	private Activity  	   			context;	
	private List<Team> 				teams;
		
	public TeamDataAdapter(Context mcontext, List<Team> mTeams) {

		// The context must be an Activity for this cast, although only getSystemService is used
		// from it.
		context     = (Activity)mcontext;	
		inflater    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		teams		= mTeams;
	}

	@Override
	public int getCount() {
		
		// A null or empty team list yields zero rows.
		return (teams != null && teams.size() > 0) ? teams.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the position as an Integer, not the Team.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		
		ViewHolder holder;
        
        if (convertView == null) {
            
            convertView = inflater.inflate(R.layout.list_item_team, null);
           
            holder = new ViewHolder();
            holder.TeamName		= (TextView) convertView.findViewById(R.id.list_item_team_textViewTeam_Name);
            holder.TeamMoto     = (TextView) convertView.findViewById(R.id.list_item_team_textViewTeam_Moto);
            holder.TeamScore    = (TextView) convertView.findViewById(R.id.list_item_team_textViewTeam_Score);
            holder.TeamRank		= (TextView) convertView.findViewById(R.id.list_item_team_textViewTeam_Rank);                
            convertView.setTag(holder);
            
        } else { 
        	
            holder = (ViewHolder) convertView.getTag();   
        } 
        					
		holder.TeamName.setText(teams.get(position).getName());	
		holder.TeamMoto.setText(teams.get(position).getMotto());						
		// The score is converted to a float before being passed with 2 to CommonUtility.Round, and
		// the result is shown with String.valueOf. A float carries only about seven significant
		// digits, so very large scores lose precision at this step.
		holder.TeamScore.setText(String.valueOf(CommonUtility.Round(teams.get(position).getScore().floatValue(),2)));               
		
		// The rank is converted to text by Utilities.ordinalize instead of being shown as a plain
		// number.
		String rank = Utilities.ordinalize(teams.get(position).getRank());	                
        holder.TeamRank.setText(rank);        	                    	                                      
                     	                         
        return convertView;
	}	
	
	class ViewHolder {			
		
		TextView TeamName;	
		TextView TeamMoto;	
		TextView TeamScore;	
		TextView TeamRank;	
	}		
}
