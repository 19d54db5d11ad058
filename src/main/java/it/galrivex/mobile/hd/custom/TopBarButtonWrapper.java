/*
 * Groups the views of one top-bar slot, found under a parent view and chosen by an ID value: a
 * button, a label image, a mark image and, for some slots, a counter or a store text. Each wrapper
 * registers itself with a TopBarButtonWrapperContainer when it is built. The container drives
 * mode-wide visibility through the package-visible fields. Showing a mark hides the label and, by
 * default, tells the container, which then resets the marks and labels of every other slot.
 */
package it.galrivex.mobile.hd.custom;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import it.galrivex.mobile.hd.R;

public class TopBarButtonWrapper {

	/**
	 * None has no case in the constructor, so a wrapper built with it has no views. The container
	 * also uses None to mean that no mark is set.
	 */
	public static enum ID {
		Promo, FidatyWorld, Home, One2One, More, Alerts, StoreLocator, None,Settings,ShoppingList
	}

	private TopBarButtonWrapperContainer container;
	/**
	 * These fields are package-visible so the container can read them directly during mode
	 * changes.
	 */
	ID id;
	ImageButton button;
	TextView indicator;
	TextView txtStore;
	ImageView label;
	ImageView mark,imgFidaty;

	private View parent;

	public TextView getIndicator() {
		return indicator;
	}

	public ImageButton getButton() {
		return button;
	}
	
	/**
	 * The view is looked up again on every call instead of being kept in a field.
	 */
	public ImageView getImgFidaty(){
		return (ImageView) parent.findViewById(R.id.points_label_image);
	}

	public ImageView getLabel() {
		return label;
	}
	
	public ImageView getMark() {
		return mark;
	}

	public ID getId() {
		return id;
	}
	
	public void setOnClickListener(View.OnClickListener listener) {
		if (button != null)
			button.setOnClickListener(listener);
	}

	public TopBarButtonWrapper(View parent, ID id, TopBarButtonWrapperContainer container) {
		super();
		this.container = container;
		this.id = id;
		// Registration happens before the views are resolved. The container keys wrappers by ID,
		// so a second wrapper with the same ID replaces the first.
		container.addButtonWrapper(this);
		this.parent = parent;
		switch (id) {
		case Promo:
			label = (ImageView) parent.findViewById(R.id.label_promo);
			mark = (ImageView) parent.findViewById(R.id.mark_promo);
			button = (ImageButton) parent.findViewById(R.id.button_promo);
			break;
		// Only the Alerts slot gets the counter text.
		case Alerts:
			indicator = (TextView) parent.findViewById(R.id.indicator);
			label = (ImageView) parent.findViewById(R.id.label_alert);
			mark = (ImageView) parent.findViewById(R.id.mark_alert);
			button = (ImageButton) parent.findViewById(R.id.button_alert);
			break;
		case More:
			label = (ImageView) parent.findViewById(R.id.label_more);
			mark = (ImageView) parent.findViewById(R.id.mark_more);
			button = (ImageButton) parent.findViewById(R.id.button_more);
			break;
		case One2One:
			label = (ImageView) parent.findViewById(R.id.label_one2one);
			mark = (ImageView) parent.findViewById(R.id.mark_one2one);
			button = (ImageButton) parent.findViewById(R.id.button_one2one);
			break;
		case StoreLocator:
			label = (ImageView) parent.findViewById(R.id.label_store_locator);
			mark = (ImageView) parent.findViewById(R.id.mark_store_locator);
			button = (ImageButton) parent.findViewById(R.id.button_store_locator);
			break;
		case Settings:
			label = (ImageView) parent.findViewById(R.id.label_settings);
			mark = (ImageView) parent.findViewById(R.id.mark_settings);
			button = (ImageButton) parent.findViewById(R.id.button_settings);
			break;
		case FidatyWorld:
			button = (ImageButton) parent.findViewById(R.id.button_fidaty_world);
			label = (ImageView) parent.findViewById(R.id.label_fidaty_world);
			mark = (ImageView) parent.findViewById(R.id.mark_fidaty_world);
			break;
		// Home has no label image and carries the store text instead. Its label stays null, so
		// label-based calls skip this slot.
		case Home:
			button = (ImageButton) parent.findViewById(R.id.button);
			txtStore = (TextView) parent.findViewById(R.id.txt_store);
			mark = (ImageView) parent.findViewById(R.id.mark);
			break;
		case ShoppingList:
			button = (ImageButton) parent.findViewById(R.id.button_shoppinglist);
			label = (ImageView) parent.findViewById(R.id.label_shoppinglist);
			mark = (ImageView) parent.findViewById(R.id.mark_shoppinglist);
			break;
		}
	}

	public void setVisibility(int visibility) {
		parent.setVisibility(visibility);
	}
	
	public void showLabel(){
		if(mark!=null)
			mark.setVisibility(View.GONE);
		if(label!=null)
			label.setVisibility(View.VISIBLE);
	}

	public void hideMark() {
		if(mark!=null)
			mark.setVisibility(View.GONE);
	}
	
	/**
	 * This needs a slot whose button was found; a None wrapper has no button.
	 */
	public void setButtonSelected(boolean selected){
		button.setSelected(selected);
	}

	public void showMark(){
		showMark(true);
	}
	
	/**
	 * With notify false, the other slots keep their marks and the container's current and last
	 * mark stay unchanged.
	 */
	public void showMark(boolean notify) {
		if(mark!=null)
			mark.setVisibility(View.VISIBLE);
		if(label!=null)
			label.setVisibility(View.INVISIBLE);
		if (notify)
			container.notifyMarkShown(id);
	}
	
	
	public void setTextLabel(String s){
		if(txtStore!=null)
			txtStore.setText(s);
	}

	public void setTextLabelColor(int color){
		if(txtStore!=null)
			txtStore.setTextColor(color);
	}

	/**
	 * Unlike the txtStore setters, this has no null check, so the parent must contain
	 * points_label_image.
	 */
	public void setTextLabelImageVisible(boolean visible){
		if(visible)
			parent.findViewById(R.id.points_label_image).setVisibility(View.VISIBLE);
		else
			parent.findViewById(R.id.points_label_image).setVisibility(View.GONE);
	}
	
	public void showIndicator(String value) {
		if(indicator!=null){
			indicator.setText(value);
			indicator.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideIndicator() {
		if(indicator!=null){
			indicator.setVisibility(View.INVISIBLE);
		}
	}

}
