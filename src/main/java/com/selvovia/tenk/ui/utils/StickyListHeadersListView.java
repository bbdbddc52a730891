package com.selvovia.tenk.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView for a StickyListHeadersAdapter that draws the header of the first visible row pinned
 * at the top, pushed up by the next section's header. It adds no header views, so click positions
 * are adapter positions. Its own divider is handed to the adapter.
 */
public class StickyListHeadersListView extends ListView {

	private Drawable divider;
	private int dividerHeight;
	private View pinnedHeader;

	public StickyListHeadersListView(Context context) {
		this(context, null);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		divider = getDivider();
		dividerHeight = getDividerHeight();
		setDivider(null);
		setDividerHeight(0);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!(adapter instanceof StickyListHeadersAdapter)) {
			throw new IllegalArgumentException("Adapter must implement StickyListHeadersAdapter");
		}
		((StickyListHeadersAdapter) adapter).setDivider(divider, dividerHeight);
		pinnedHeader = null;
		super.setAdapter(adapter);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (!(getAdapter() instanceof StickyListHeadersAdapter) || getChildCount() == 0) {
			return;
		}
		StickyListHeadersAdapter adapter = (StickyListHeadersAdapter) getAdapter();
		int first = getFirstVisiblePosition();
		pinnedHeader = adapter.getHeaderView(first, pinnedHeader);
		// A detached TextView needs layout params once it has been laid out, or setText throws.
		if (pinnedHeader.getLayoutParams() == null) {
			pinnedHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		pinnedHeader.layout(0, 0, width, pinnedHeader.getMeasuredHeight());

		int top = getPaddingTop();
		// The next section's header pushes the pinned one up.
		if (getChildCount() > 1 && adapter.getHeaderId(first + 1) != adapter.getHeaderId(first)) {
			top = Math.min(top, getChildAt(1).getTop() - pinnedHeader.getMeasuredHeight());
		}
		canvas.save();
		canvas.clipRect(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getHeight());
		canvas.translate(getPaddingLeft(), top);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}
}
