package com.selvovia.tenk.ui.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

/**
 * Wraps each row of the subclass in a vertical layout that starts with the row's header when its
 * header id differs from the row before, and with a divider otherwise.
 */
public abstract class StickyListHeadersBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	private Context context;
	private Drawable divider;
	private int dividerHeight;

	public StickyListHeadersBaseAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The convertView given is always an item view this method returned before, or null.
	 */
	protected abstract View getView(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WrapperView wrapper = convertView instanceof WrapperView ? (WrapperView) convertView : new WrapperView(context);
		wrapper.item = getView(position, wrapper.item);
		boolean hasHeader = position == 0 || getHeaderId(position) != getHeaderId(position - 1);
		if (hasHeader) {
			wrapper.header = getHeaderView(position, wrapper.header);
		}
		wrapper.removeAllViews();
		if (hasHeader) {
			wrapper.addView(wrapper.header);
		} else if (divider != null && dividerHeight > 0) {
			if (wrapper.divider == null) {
				wrapper.divider = new View(context);
			}
			wrapper.divider.setBackgroundDrawable(divider);
			wrapper.addView(wrapper.divider, ViewGroup.LayoutParams.MATCH_PARENT, dividerHeight);
		}
		wrapper.addView(wrapper.item);
		return wrapper;
	}

	public void setDivider(Drawable mHeaderDivider) {
		this.divider = mHeaderDivider;
		if (mHeaderDivider != null && dividerHeight == 0) {
			dividerHeight = mHeaderDivider.getIntrinsicHeight();
		}
	}

	public void setDivider(Drawable mHeaderDivider, int mHeaderDividerHeight) {
		this.divider = mHeaderDivider;
		this.dividerHeight = mHeaderDividerHeight;
	}

	public void setDividerHeight(int mHeaderDividerHeight) {
		this.dividerHeight = mHeaderDividerHeight;
	}

	private static class WrapperView extends LinearLayout {

		View header;
		View divider;
		View item;

		WrapperView(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}
	}
}
