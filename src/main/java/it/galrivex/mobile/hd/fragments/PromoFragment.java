/*
 * Declares a tablet fragment with no content of its own, since onCreateView returns null and no
 * view is shown.
 */
package it.galrivex.mobile.hd.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class PromoFragment extends BaseTabletFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return null;
	}

	@Override
	protected void performedAction(DialogInterface dialog, int which) {

	}

}
