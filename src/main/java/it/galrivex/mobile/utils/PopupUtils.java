package it.galrivex.mobile.utils;

import android.app.Activity;

import it.galrivex.mobile.common.CommonsBase;

public class PopupUtils {

	/**
	 * Modifica le dimensioni di un popup se l'app gira su un tablet
	 * @param act
	 */
	public static void setTabletPopupDimensions(Activity act){
		// Phones keep the window layout from the theme; only tablets get a fixed 480x530 dp size,
		// converted to pixels for the current density.
		if(CommonsBase.getInstance().isTablet()){
			int width = Utils.convertDensityPixel(480, act);
	    	int heigth = Utils.convertDensityPixel(530, act);
	    	act.getWindow().setLayout(width, heigth);
		}
	}
	
}
