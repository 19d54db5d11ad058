/*
 * Serves as the base for frameless settings dialogs. onCreate applies STYLE_NO_FRAME, onCreateView
 * configures the dialog window and returns no view, and onActivityCreated then has the subclass
 * build its content in createViews. The four-argument setupDialog anchors the window top-left and
 * applies different offsets for landscape and portrait. Dismissing the dialog asks the activity
 * callback to reset the top bar buttons. The alert-config error callbacks do nothing.
 */
package it.galrivex.mobile.hd.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import it.galrivex.mobile.hd.GalrivexHD;
import it.galrivex.mobile.hd.utils.HDUtils;
import it.galrivex.mobile.hd.utils.PositioningHelper;
import it.galrivex.mobile.utils.AlertConfigEventsReceiver;

public abstract class SettingsFragmentDialog extends BaseDialogFragment implements AlertConfigEventsReceiver {
	
	private final int LAYOUT_LANDSCAPE_MARGIN_TOP = 138;
	private final int LAYOUT_LANDSCAPE_MARGIN_LEFT = 615;
	private final int LAYOUT_PORTRAIT_MARGIN_TOP = 250;
	private final int LAYOUT_PORTRAIT_MARGIN_LEFT = 400;
	private final int style = STYLE_NO_FRAME;
	private final int theme = 0;
	protected Context mContext;
		
	/**
	 * The context is kept for the subclasses' use.
	 */
	public SettingsFragmentDialog(Context context) {
		super();
		mContext = context;
	}	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The style must be set in onCreate, before DialogFragment builds its dialog, for the
		// frameless style to apply.
		setStyle(style, theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The dialog already exists when onCreateView runs, so its window can be configured here.
		// A subclass can override setupDialog to call the four-argument form.
		setupDialog();
		return null;
	}

	@Override
	public void onActivityCreated(android.os.Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Content is built only after the activity exists, through the subclass.
		createViews();
	}
	
	protected void setupDialog() {
		getDialog().setCanceledOnTouchOutside(true);
	}	

	/**
	 * Unlike the no-argument form, touches outside do not close the dialog. The landscape offsets
	 * are used when HDUtils reports landscape for the display's orientation, and the portrait
	 * offsets otherwise.
	 */
	protected void setupDialog(int layoutLandscapeMarginLeft, int layoutLandscapeMarginTop,
			int layoutPortraitMarginLeft, int layoutPortraitMarginTop) {
		getDialog().getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		getDialog().setCanceledOnTouchOutside(false);
		if (HDUtils.isLandscape(getActivity().getWindowManager().getDefaultDisplay().getOrientation())) {
			PositioningHelper.setDialogPosition(getDialog(), layoutLandscapeMarginLeft, layoutLandscapeMarginTop);
		} else {
			PositioningHelper.setDialogPosition(getDialog(), layoutPortraitMarginLeft, layoutPortraitMarginTop);	
		}
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		// Resets the top bar on every dismissal, whatever the cause.
		mActivityCallback.resetTopBarButtons();
		if (mContext instanceof GalrivexHD) {
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (mContext instanceof GalrivexHD) {
		}
	}

	protected abstract void createViews();
	
	@Override
	public void alertConfigsServerErrorOccurred(int statusCode) {
		
	}
	@Override
	public void alertConfigsErrorOccurred(Throwable t) {
		
	}

}
