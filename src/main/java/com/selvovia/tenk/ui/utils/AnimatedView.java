/*
 * Base view that redraws itself continuously: every onDraw posts a Runnable that calls invalidate
 * after FRAME_RATE milliseconds, which leads to the next onDraw. A subclass that overrides onDraw
 * keeps this loop going only by calling super.onDraw each frame. onMeasure fits a centered square
 * into the measured area and leaves its corner, side and center in the protected fields for
 * subclasses to draw with.
 */
package com.selvovia.tenk.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base view that redraws itself at a fixed frame rate
 * 
 */

public class AnimatedView extends View {

	protected Context mContext;
	protected final int FRAME_RATE = 30;
	protected int _x;
	protected int _y;
	protected int _width;
	protected int _height;
	protected int _size;
	protected int _center_x;
	protected int _center_y;
	protected Handler handler;
	private Runnable redrawTask = new Runnable() {
		public void run() {
			invalidate();
		}
	};

	public AnimatedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		handler = new Handler();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
        //Force a redraw
        handler.postDelayed(redrawTask, FRAME_RATE);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		_height = MeasureSpec.getSize(heightMeasureSpec);
		_width = MeasureSpec.getSize(widthMeasureSpec);
		
		_center_x = _width/2;
		_center_y = _height/2;
		
		// Example: a 400 by 300 area gives center (200,150), side 300 and corner (50,0).
		_height = _width = _size = Math.min(_width, _height);
		
		_x = _center_x - _size/2;
		_y = _center_y - _size/2;

		if (_size == 0) { _size = 1; } //keep the size positive for drawing
		
		setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
