/*
 * Tablet fragment whose performedAction does nothing.
 */
package it.galrivex.mobile.hd.fragments;

import android.content.DialogInterface;

public class TopbarFragment extends BaseTabletFragment {

	@Override
	protected void performedAction(DialogInterface dialog, int which) {

	}

}
