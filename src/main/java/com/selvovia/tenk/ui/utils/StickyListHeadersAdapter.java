package com.selvovia.tenk.ui.utils;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Supplies a header id and a header view for each list position, plus divider drawable and height
 * settings.
 */
public interface StickyListHeadersAdapter {

	/**
	 * 
	 * @return the headerid of the give position in the list
	 */
	long getHeaderId(int position);

	/**
	 * 
	 * @return the convertview or the new view created. header view
	 */
	View getHeaderView(int position, View convertView);

	void setDivider(Drawable mHeaderDivider);

	void setDivider(Drawable mHeaderDivider, int mHeaderDividerHeight);

	void setDividerHeight(int mHeaderDividerHeight);
}
