package com.selvovia.tenk.ui.utils;

import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockActivity;

//This abstract class adds the functionality to close the current activity when the user presses the back button.
public abstract class SherlockActivityWithBackButton extends SherlockActivity
{
	/**
	 * Back finishes the activity and reports the key as handled; every other key returns false.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent keyEvent)
	{
		boolean success = false;
		
		switch(keyCode) 
		{
			case KeyEvent.KEYCODE_BACK:
			{
				success = true;
				finish();
				
				break;
			}
		}
		
		return(success);
	}
}
