/*
 * Custom view that draws step progress as a ring gauge and animates the count toward a target.
 * setSteps sets the target, capped at goal, while instantSetSteps also sets the shown count. Each
 * onDraw moves the shown steps toward the target by up to speed, schedules the next frame through
 * AnimatedView, then paints the ring and the text inside the square that onMeasure computed.
 */
package com.selvovia.tenk.ui.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Custom View for drawing animated step-credit meter
 * 
 */
public class StepMeter extends AnimatedView {
	

	/**
	 * Largest change in the shown step count per frame.
	 */
	int speed = 45;
	
	int completeColorTop = 0xffc0ce3d;
	int completeColorBottom = 0xff62741e;
	int incompleteColorTop = 0xff2e93eb;
	int incompleteColorBottom = 0xff164794;

	
	int barColorTop = 0xffd5d5d5;
	int barColorBottom = 0xffb5b5b5;	

	int clearColor = 0x22dddddd;
	int shadeColor = 0x22bbbbbb;
	int bgApp = 0xffffffff;
	
	int textColor = 0xff236fe7;

	/**
	 * Each four-color list pairs with the barPos stops: the top color holds out to 60% of the
	 * radius, shifts to the bottom color at 85% and returns to the top color at the edge.
	 */
	int[] completeBarColors = {completeColorTop, completeColorTop, completeColorBottom, completeColorTop};
	int[] incompleteBarColors = {incompleteColorTop, incompleteColorTop, incompleteColorBottom, incompleteColorTop};
	
	
	int[] barColors = {barColorTop, barColorTop, barColorBottom, barColorTop};
	float[] barPos = {0, 0.6f, 0.85f, 1};
	
	/**
	 * The center disc spans 70% of the diameter, leaving the outer 15% on each side as the visible
	 * ring.
	 */
	float centerPercent = 0.7f;
	float donutPercent = 1 - centerPercent;
	
	NumberFormat mNumberFormat;

	int steps = 0;
	int goal = 10000;
	int gotoSteps = 0;
	

	public StepMeter(Context context, AttributeSet attrs) {
		super(context, attrs);
		mNumberFormat = NumberFormat.getNumberInstance(Locale.US);
	}
	
	/**
	 * Only the target changes and onDraw animates toward it; values above goal are capped,
	 * negative values pass through.
	 */
	public void setSteps(int s) {
		this.gotoSteps = s;
		if (this.gotoSteps > this.goal)
		{
			this.gotoSteps = this.goal;
		}
	}	

	/**
	 * Sets both the shown and the target counts, so the next frame draws the value without
	 * animating.
	 */
	public void instantSetSteps(int s) {
		this.steps = this.gotoSteps = s;
		if (this.steps > this.goal)
		{
			this.steps = this.goal;
		}
		if (this.gotoSteps > this.goal)
		{
			this.gotoSteps = this.goal;
		}
		
	}	
	
	private String formatNumber(Number num) {
	    return mNumberFormat.format(num);
	}	

	protected void onDraw(Canvas c) {
		
		// Example with speed 45: shown 0 and target 100 go 45, 90, then snap to 100 on the third
		// frame; the second block does the same downward.
		if (gotoSteps - this.speed > steps)
		{
			steps = steps + this.speed; //inch towards goal
		}
		else if (gotoSteps > steps)
		{
			steps = gotoSteps;
		}
		
		if (gotoSteps + this.speed < steps)
		{
			steps = steps - this.speed; //inch towards goal
		}
		else if (gotoSteps < steps)
		{
			steps = gotoSteps;
		}		
		
		
		super.onDraw(c); //schedule the next frame
		
		// Fraction of goal as a sweep angle, e.g. 2500 of 10000 gives 90 degrees; the arc starts
		// at -90, the top, and sweeps clockwise.
		float degrees = (float)steps/(float)goal * 360;
		
		//draw base bar / edge
		Paint barPaint = new Paint(); 
	    barPaint.setAntiAlias(true);
	    
	    Shader barGradient = new RadialGradient(_center_x, _center_y, (float)(_size * .5), barColors, barPos, Shader.TileMode.CLAMP);
	    barPaint.setShader(barGradient);	    	    

		Paint gradientPaint = new Paint(); 
		gradientPaint.setAntiAlias(true);
		
		Shader gradient;
		if (steps >= goal)
		{
		    gradient = new RadialGradient(_center_x, _center_y, (float)(_size * .5), completeBarColors, barPos, Shader.TileMode.CLAMP);
		}
		else
		{
			gradient = new RadialGradient(_center_x, _center_y, (float)(_size * .5), incompleteBarColors, barPos, Shader.TileMode.CLAMP);
		}
		
	    gradientPaint.setShader(gradient);
	    	    
		// Draw order matters: base disc, colored wedge over it, then the shade, then the center
		// disc that hides the middle and leaves only a ring.
		c.drawOval(new RectF((float)_x, (float)_y, (float)(_x + _size), (float)(_y + _size)), barPaint); 
		
		c.drawArc(new RectF((float)_x, (float)_y, (float)(_x + _size), (float)(_y + _size)), -90, degrees, true, gradientPaint); 
		
		
		//draw shadow
		Paint shadow = new Paint();
		
	    // The shade runs top to bottom over the circle.
	    Shader shadowG = new LinearGradient(_center_x, _y, _center_x, _y + _height, this.clearColor, this.shadeColor, Shader.TileMode.CLAMP);
		shadow.setShader(shadowG);
	    
		c.drawOval(new RectF((float)_x, (float)_y, (float)(_x + _size), (float)(_y + _size)), shadow);
		
		//draw center circle to cover the middle
		Paint bgPaint = new Paint(); 
		bgPaint.setColor(this.bgApp);
	    bgPaint.setAntiAlias(true);
	    
	    float donutSize = _size * centerPercent;
	    
	    // For example, _size 300 gives a 210-pixel disc centered in the square.
	    c.drawOval(new RectF(_center_x - donutSize / 2, _center_y - donutSize / 2, _center_x + donutSize / 2, _center_y + donutSize / 2) , bgPaint); 
	    
		//add the text
		Paint textPaint = new Paint(); 
		textPaint.setColor(this.textColor);
	    textPaint.setAntiAlias(true);
	    textPaint.setTextAlign(Paint.Align.CENTER);
        
	    
	    // Below goal it shows the remaining count, e.g. 4000 taken of 10000 leaves 6000; at or
	    // above goal it shows fixed text that does not follow the goal field.
	    if (steps < goal)
	    {
	    	
	    	//put step amout
			int different = goal - steps;
	        
		    textPaint.setTextSize(40);
		    
	        // US grouping, so 7500 shows as "7,500". Text heights are fractions of _height, which
	        // onMeasure set to _size, down from the circle's top _y.
	        c.drawText(formatNumber(different), _center_x , (float)(_y + _height * .4), textPaint);
	        
	        //put text
		    textPaint.setTextSize(30);
		    
	        c.drawText("more steps", _center_x , (float)(_y + _height * .5), textPaint);
	        c.drawText("to go!", _center_x , (float)(_y + _height * .6), textPaint);	
	    }
	    else
	    {
	    	//put text
		    textPaint.setTextSize(30);
		    
	        c.drawText("10K steps", _center_x , (float)(_y + _height * .45), textPaint);
	        c.drawText("reached!", _center_x , (float)(_y + _height * .55), textPaint);		    	
	    }

	}

}
