/*
 * Holds every top-bar slot wrapper keyed by ID and switches them together between three modes. In
 * main mode the labels show and the Home button is hidden. In points mode the labels hide and the
 * Home slot shows a card points value. Plain mode sits between the two. The container also tracks
 * which slot's mark is current and which was current before, so reset and restoreConfig can replay
 * a saved state. The Home wrapper must be registered before any mode method runs, since those
 * methods look it up without a null check.
 */
package it.galrivex.mobile.hd.custom;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import it.galrivex.mobile.hd.Commons;
import it.galrivex.mobile.hd.R;
import it.galrivex.mobile.model.FidatyCardPoints;
import it.galrivex.mobile.utils.DisplayUtils;

import java.util.HashMap;

public class TopBarButtonWrapperContainer {
	private boolean inMainMode;
	private boolean inFidatyWorldMode;
	private final HashMap<TopBarButtonWrapper.ID, TopBarButtonWrapper> siblings;
	private boolean clickable;
	private View root;
	private ImageView logoImage,fullLogoImage;
	private TopBarButtonWrapper.ID lastMark = TopBarButtonWrapper.ID.None,
			currentMark = TopBarButtonWrapper.ID.None;

	public TopBarButtonWrapperContainer(View root) {
		super();
		this.siblings = new HashMap<TopBarButtonWrapper.ID, TopBarButtonWrapper>();
		this.root=root;

	    fullLogoImage=(ImageView)root.findViewById(R.id.full_logo);
	    logoImage=(ImageView)root.findViewById(R.id.logo);

	}

	void addButtonWrapper(TopBarButtonWrapper wrapper) {
		siblings.put(wrapper.getId(), wrapper);
	}

	public boolean isInMainMode() {
		return inMainMode;
	}

	public boolean isInFidatyWorldMode() {
		return inFidatyWorldMode;
	}
	
	public boolean isClickable() {
		return clickable;
	}

	/**
	 * Every registered wrapper must have a button, because getButton is used here without a check.
	 */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
		for(TopBarButtonWrapper w:siblings.values()){
			w.getButton().setEnabled(clickable);
			TextView v=w.getIndicator();
			if (v!=null)v.setEnabled(clickable);
		}
		
		logoImage.setEnabled(clickable);
		
	}

	public void setFidatyWorldMode(String points) {
		setInMainMode();
		if(points==null|| Commons.getInstance().isGuest()){
			siblings.get(TopBarButtonWrapper.ID.Home).setTextLabel("");
			siblings.get(TopBarButtonWrapper.ID.Home).setTextLabelImageVisible(false);
		}else{
			siblings.get(TopBarButtonWrapper.ID.Home).setTextLabel(points);
			siblings.get(TopBarButtonWrapper.ID.Home).setTextLabelColor(Color.RED);
			siblings.get(TopBarButtonWrapper.ID.Home).setTextLabelImageVisible(true);
		}
	}
	
	
	public void showHomeButtonStrawberry(boolean visible){
		siblings.get(TopBarButtonWrapper.ID.Home).setTextLabelImageVisible(visible);
	}
	
	/**
	 * The order matters: the two-argument setInMainMode clears inFidatyWorldMode, so the flag is
	 * set only after it returns. The net result is hidden labels, a visible Home button and a
	 * visible strawberry image.
	 */
	private void setInMainMode() {
		setInMainMode(false);
		inFidatyWorldMode = true;
	}

	public void setInMainMode(boolean mode) {
		// The strawberry image shows exactly when the bar is not in main mode.
		setInMainMode(mode, !mode);
	}
	
	public void setInMainMode(boolean mode, boolean useStrawberry) {
		inFidatyWorldMode = false;
		inMainMode = mode;
		for (TopBarButtonWrapper wrapper : siblings.values()) {
			if (wrapper.label != null) {
				if (mode) {
					wrapper.label.setVisibility(View.VISIBLE);
				} else {
					wrapper.label.setVisibility(View.INVISIBLE);
				}
			}
			if (wrapper.mark != null)
				wrapper.mark.setVisibility(View.GONE);
		}
		TopBarButtonWrapper wrapper = siblings
				.get(TopBarButtonWrapper.ID.Home);
		wrapper.setVisibility(View.VISIBLE);
		if (mode) {
			wrapper.button.setVisibility(View.INVISIBLE);
		} else {
			wrapper.button.setVisibility(View.VISIBLE);
		}
		siblings.get(TopBarButtonWrapper.ID.Home).setTextLabelImageVisible(useStrawberry);
	}

	/**
	 * Shifts the current mark to last, then restores every other slot to the mode default. The
	 * slot being marked is skipped because showMark has already set its views.
	 */
	void notifyMarkShown(TopBarButtonWrapper.ID id) {
		lastMark = currentMark;
		currentMark = id;
		for (TopBarButtonWrapper wrapper : siblings.values()) {
			if (wrapper.id.equals(id))
				continue;
			if (wrapper.label != null) {
				if (inMainMode) {
					wrapper.label.setVisibility(View.VISIBLE);
				} else {
					wrapper.label.setVisibility(View.INVISIBLE);
				}
			}
			if (wrapper.mark != null)
				wrapper.mark.setVisibility(View.GONE);
		}
	}

	public void setButtonsEnabled(boolean enabled) {
		// Disabling dims the slots to half alpha but skips Home, which stays opaque and clickable.
		// Enabling treats all slots the same.
		float alpha = enabled ? 1.0f : 0.5f;
		for (TopBarButtonWrapper buttonWrapper : siblings.values()) {
			if (alpha != 1.0f
					&& buttonWrapper.equals(siblings
							.get(TopBarButtonWrapper.ID.Home)))
				continue;
			DisplayUtils.setAlpha(buttonWrapper.getButton(), alpha);
			DisplayUtils.setAlpha(buttonWrapper.getLabel(), alpha);
			buttonWrapper.getButton().setEnabled(enabled);
		}
	}

	private boolean enabled;

	public void enable() {
		enabled = true;
		for (TopBarButtonWrapper buttonWrapper : siblings.values())
			buttonWrapper.setVisibility(View.VISIBLE);
		fullLogoImage.setVisibility(View.INVISIBLE);	
		
	}

	public void disable() {
		enabled = false;
		for (TopBarButtonWrapper buttonWrapper : siblings.values())
			buttonWrapper.setVisibility(View.INVISIBLE);
		fullLogoImage.setVisibility(View.VISIBLE);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void reset() {
		if (enabled) {
			// Reapplies the stored mode. In points mode the points are read again from the
			// selected card; with no card, null clears the Home text.
			if (inFidatyWorldMode) {
				FidatyCardPoints points = Commons.getInstance()
						.getSelectedCardById(root.getContext());
				if (points != null)
					setFidatyWorldMode(points.getCardPoints());
				else { 
					setFidatyWorldMode(null);
				}
			} else {
				setInMainMode(inMainMode);
			}

			// Example: with lastMark Promo, currentMark Alerts and main mode off, currentMark is
			// cleared first. Then Promo's showMark calls notifyMarkShown, which sets lastMark to
			// None and currentMark to Promo, and lastMark is cleared again after that. So the
			// earlier mark comes back and the later one is dropped. None of this runs while the
			// bar is disabled.
			if (lastMark != TopBarButtonWrapper.ID.None && !inMainMode) {
				currentMark = TopBarButtonWrapper.ID.None;
				siblings.get(lastMark).showMark();
				lastMark = TopBarButtonWrapper.ID.None;
			} else {
				currentMark = TopBarButtonWrapper.ID.None;
				lastMark = TopBarButtonWrapper.ID.None;
			}
		}
	}

	public TopBarButtonWrapper getButtonWrapper(TopBarButtonWrapper.ID id) {
		return siblings.get(id);
	}

	public void restoreConfig(boolean mainMode, boolean fidatyMode,
			TopBarButtonWrapper.ID current, TopBarButtonWrapper.ID last) {
		inMainMode = mainMode;
		inFidatyWorldMode = fidatyMode;
		this.currentMark = current;
		this.lastMark = last;
		reset();
		// Showing the saved current mark goes through notifyMarkShown. As a result, lastMark ends
		// as whatever currentMark held after reset, not the saved last value.
		if (current != TopBarButtonWrapper.ID.None) {
			siblings.get(current).showMark();
		}
	}

	public TopBarButtonWrapper.ID getCurrentMark() {
		return currentMark;
	}

	public TopBarButtonWrapper.ID getLastMark() {
		return lastMark;
	}

}
