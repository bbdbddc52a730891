package com.selvovia.tenk.ui.utils;

import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;

//This abstract class adds the functionality to close the current activity when the user presses the back button.
public abstract class SherlockFragmentActivityWithBackButton extends SherlockFragmentActivity
{
	/**
	 * Back finishes the activity and returns true; other keys return false without calling super.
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
