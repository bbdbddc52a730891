/*
 * Binds Recipe objects to rows with a thumbnail, a title and a line that combines total time and
 * servings. The constructor needs an Activity whose Application is a TenkApplication, which
 * supplies the shared HttpImageManager. getView recycles rows through a ViewHolder kept as the tag
 * and requests a thumbnail for every bound row.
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
import com.selvovia.tenk.model.Recipe;
import com.selvovia.tenk.ui.httpimage.HttpImageManager;

import java.util.List;

public class RecipeSearchAdapter extends BaseAdapter {
	
	private LayoutInflater		inflater;
	private List<Recipe> 		recipes;
	private Activity 			context;
	private HttpImageManager    mHttpImageManager;
	
	public RecipeSearchAdapter(Context mcontext, List<Recipe> mRecipes) 
	{		
		context = (Activity)mcontext;		
		inflater    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);		
		recipes		= mRecipes;	
		mHttpImageManager = (((TenkApplication)context.getApplication()).getHttpImageManager());			
	}

	@Override
	public int getCount() {				
		// A null or empty recipe list gives zero rows.
		return (recipes != null && recipes.size() > 0) ? recipes.size() : 0;
	}

	@Override
	public Object getItem(int position) {		
		// Returns the position as an Integer, not the Recipe.
		return position;
	}

	@Override
	public long getItemId(int position) {		
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		
		ViewHolder    holder;
		
        if (convertView == null) {      
        	
            convertView = inflater.inflate(R.layout.list_item_recipes, null);   
           
            holder = new ViewHolder();
            holder.imgIcon	 = (ImageView) 	convertView.findViewById(R.id.list_item_recipe_imageViewPhoto);         
            holder.Name 	 = (TextView) 	convertView.findViewById(R.id.list_item_recipe_textViewName);
            holder.TimeAndServing   = (TextView) 	convertView.findViewById(R.id.list_item_recipe_textViewTimeAndServing);
            convertView.setTag(holder);
            
        } else {
        	
            holder = (ViewHolder) convertView.getTag();
        }
        
        // Unlike the account list, there is no null check here, so every recipe must have a photo
        // URL for Uri.parse. The request passes the integer 2 and a small square placeholder, and
        // a non-null return is shown immediately.
        Bitmap bitmap = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(
        		recipes.get(position).getPhotoUrl()), holder.imgIcon, 2, R.drawable.placeholder_square_small));
        
        if (bitmap != null) {
        	holder.imgIcon.setImageBitmap(bitmap);
        }
  
        holder.Name.setText(recipes.get(position).getTitle());
        
        // The resource text has the placeholders MINUTES and SERVINGS, which are replaced in turn.
        // For example, a total time of "45" and 4 servings put "45" and "4" in their places;
        // getServings must be non-null because toString is called on it.
        String strTimeServing = context.getResources().getString(R.string.time_and_servings).replace("MINUTES", recipes.get(position).getTotalTime()).replace("SERVINGS", recipes.get(position).getServings().toString());
        holder.TimeAndServing.setText(strTimeServing);
       
        return convertView;
	}	
	
	class ViewHolder {
		
		ImageView  imgIcon;
		TextView   Name;
		TextView   TimeAndServing;
	}
}
