/*
 * Static UI helpers: rounding a float to a given number of decimals, spannable strings that color
 * and bold the tail of a text, date formatting that yields an empty string on failure, and an
 * alert dialog fragment with one OK button built from a title and message.
 */
package com.selvovia.tenk.ui.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtility {

	/**
	 * Scales by 10^Rpl, rounds to the nearest integer and scales back, e.g. Round(3.14159f, 2)
	 * goes 314.159 to 314 to 3.14, within float precision. Math.round on a float returns an int,
	 * so scaled values beyond the int range clamp.
	 */
	public static float Round(float Rval, int Rpl) {
		float p = (float) Math.pow(10, Rpl);
		Rval = Rval * p;
		float tmp = Math.round(Rval);
		return tmp / p;
	}

	/**
	 * Styled string for label strings
	 * 
	 * @param startPostion
	 * @param string
	 * @return
	 */
	public static SpannableStringBuilder getStyledString(int startPostion,
			String string) {
		SpannableStringBuilder sb = new SpannableStringBuilder(string);
		ForegroundColorSpan fcs = new ForegroundColorSpan(0xff00949D);
		StyleSpan bss = new StyleSpan(Typeface.BOLD);
		// Both spans run from startPostion to the end of the string, and SPAN_INCLUSIVE_INCLUSIVE
		// lets text inserted at either edge pick up the style.
		sb.setSpan(fcs, startPostion, string.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sb.setSpan(bss, startPostion, string.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return sb;
	}
/**
	 * 
	 * @param startPostion
	 * @param string
	 * @return SpannableStringBuilder
	 */
	public static SpannableStringBuilder getStyledString(int startPostion,
			String string, int colorCode, int typeFaceStyle) {
		SpannableStringBuilder sb = new SpannableStringBuilder(string);
		ForegroundColorSpan fcs = new ForegroundColorSpan(colorCode);
		StyleSpan bss = new StyleSpan(typeFaceStyle);
		sb.setSpan(fcs, startPostion, string.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sb.setSpan(bss, startPostion, string.length(),
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		return sb;
	}

	public static String getDateTime(Date date, String outPutFormat) {
		String DateToStr = "";
		// Any failure, such as an invalid pattern or a null date, is swallowed and the empty
		// string is returned.
		try {
		   SimpleDateFormat date_formatter = new SimpleDateFormat(outPutFormat,
		         Locale.getDefault());
		   DateToStr = date_formatter.format(date);
		} catch (Exception e) {
		}
		return DateToStr;
	}
	
	/**
	 * Alert dialog
	 * 
	 */
	public static class MyAlertDialogFragment extends SherlockDialogFragment {

		public static MyAlertDialogFragment newInstance(String title, String message) {
			MyAlertDialogFragment frag = new MyAlertDialogFragment();
			// Title and message go into the arguments Bundle, which the framework keeps when it
			// re-creates the fragment, and onCreateDialog reads them back from there.
			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("message", message);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			String title = getArguments().getString("title");
			String message = getArguments().getString("message");

			return new AlertDialog.Builder(getActivity())
					.setTitle(title)
					.setMessage(message)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog, int whichButton) {
									dismiss();
								}
							}).create();
		}
	}
}
