package it.galrivex.mobile.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AlphaAnimation;

public class DisplayUtils
{
	/**
	 * Returns a themed context version of the application, based on sdk version installed.
	 * 
	 * @param context
	 *            or activity (passed by user) context.
	 * @return
	 */
	public static ContextThemeWrapper getThemedContext(Context context)
	{
		return new ContextThemeWrapper(context, Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.style.Theme_Holo_Light_Dialog_NoActionBar : android.R.style.Theme_Light_NoTitleBar);
	}
	
	/**
	 * The method sets the given alpha for the passed view.
	 * @param viewToSetAlpha
	 * @param alphaValue
	 */
	@SuppressLint("NewApi")
	public static void setAlpha(View viewToSetAlpha, float alphaValue){
		if ((viewToSetAlpha != null)){
			// Same start and end alpha with zero duration and fill-after makes a static alpha that
			// also works on old API levels.
			AlphaAnimation alpha = new AlphaAnimation(alphaValue, alphaValue);
			alpha.setDuration(0); // Make animation instant
			alpha.setFillAfter(true); // Tell it to persist after the animation ends
			viewToSetAlpha.startAnimation(alpha);		
		}
	}
	
	/**
	 * Zero means not read yet; the first context passed fixes the value for the whole process.
	 */
	private static float density = 0f;
	
	/**
	 * Ritorna la densita' di pixel del dispositivo in uso, letta una sola volta e poi memorizzata.
	 * 
	 * @return
	 */
	public static float getDensityScale(Context context)
	{
		if (density ==0f){
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			density = metrics.density;
		}
		return density;
	}
}
