package it.galrivex.mobile.hd.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Surface;

import it.galrivex.mobile.model.AlertConfig;
import it.galrivex.mobile.model.AlertConfigs;
import it.galrivex.mobile.utils.Utils;

import java.util.ArrayList;

public final class HDUtils {

	/**
	 * Returns true for ROTATION_0 and ROTATION_180, so the result is only landscape on devices
	 * whose natural orientation is landscape.
	 */
	public static boolean isLandscape(int rotation) {

		return (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180);
	}

	/**
	 * Filter alertconfigs by sigla
	 * 
	 * @param alertConfigs
	 * @param sigla
	 * @return
	 */
	public static AlertConfigs filterAlertConfigsByStore(
			AlertConfigs alertConfigs, String sigla) {
		// Builds a new container; the input AlertConfigs is never modified. An empty input yields
		// an empty, non-null result.
		ArrayList<AlertConfig> list = new ArrayList<AlertConfig>();
		for (AlertConfig ac : alertConfigs.getAlertConfigs()) {
			// Calls equals on the config's sigla, so a config with a null sigla throws; a null
			// sigla argument simply matches nothing.
			if (ac.getSigla().equals(sigla)) {
				list.add(ac);
			}
		}
		AlertConfigs ret = new AlertConfigs();
		ret.setAlertConfigs(list);
		return ret;
	}

	/**
	 * Filter alertconfigs by alert type
	 * 
	 * @param alertConfigs
	 * @param type
	 * @return
	 */
	public static AlertConfigs filterAlertConfigsByType(
			AlertConfigs alertConfigs, String type) {
		ArrayList<AlertConfig> list = new ArrayList<AlertConfig>();
		for (AlertConfig ac : alertConfigs.getAlertConfigs()) {
			// Same rule as the store filter: a config with a null alert type throws, while a null
			// type argument matches nothing.
			if (ac.getTipoAlert().equals(type)) {
				list.add(ac);
			}
		}
		AlertConfigs ret = new AlertConfigs();
		ret.setAlertConfigs(list);
		return ret;
	}


	/**
	 * Checks whether the screen is at least 1280x752 dp and the
	 * API level is above 13
	 * 
	 * @param ctx
	 * @return true if the device has a big layout
	 */
	public static boolean isBigLayout(Context ctx) {

		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		int widthDp = Utils.fromPxToDp(metrics.widthPixels, ctx);
		int heightDp = Utils.fromPxToDp(metrics.heightPixels, ctx);
		// All three conditions must hold. Width and height are checked as given, so a 1280x752
		// screen counts only in the orientation where the width is the longer side.
		if (widthDp >= 1280
				&& heightDp >= 752
				&& Build.VERSION.SDK_INT > 13)
			return true;
		return false;
	}
	
}
