/*
 * Models one card through its number, type string, checked flag and the initiative view models
 * listed under it. It also maps a card type to a footer icon, a barcode background and a barcode
 * number color. The icon lookup reads the type string, while the two barcode lookups take an
 * integer type code. An unknown code falls back to the green resources, but an unknown type string
 * yields no icon.
 */
package it.galrivex.mobile.NCF.viewmodel;

import android.content.Context;
import android.graphics.drawable.Drawable;

import it.galrivex.mobile.common.R;

import java.util.ArrayList;
import java.util.List;

public class NCFCardViewModel{

	/**
	 * Integer type codes read by the two barcode lookups; any other value takes the green default
	 * branch.
	 */
	public static final int FIDATY_CARD_VERDE = 0;
	public static final int FIDATY_CARD_PLUS = 5;
	public static final int FIDATY_CARD_ORO = 9;
	
	public String numeroCarta;

	public String tipoCarta;

	public boolean check;
	
	public List<NCFIniziativaViewModel> items;
	
	public NCFCardViewModel(){
		this.items = new ArrayList<NCFIniziativaViewModel>();
	}

	/**
	 * Compares tipoCarta case-insensitively, so "gold_fidaty" picks the gold icon; a null
	 * tipoCarta throws NullPointerException, and an unmatched string returns null.
	 */
	public static Drawable getSelectedFidatyCardImage(Context context, NCFCardViewModel cardSelected) {
		
		if (cardSelected.tipoCarta.equalsIgnoreCase("GREEN_FIDATY")){
			return context.getResources().getDrawable(R.drawable.icon_carta_footer_small);
		} else if (cardSelected.tipoCarta.equalsIgnoreCase("PLUS_FIDATY")) {
			return context.getResources().getDrawable(R.drawable.icon_carta_footer_small_blue);
		} else if (cardSelected.tipoCarta.equalsIgnoreCase("GOLD_FIDATY")) {
			return context.getResources().getDrawable(R.drawable.icon_carta_footer_small_gold);
		} 
		return null;
	}
	
	public static Drawable getSelectedFidatyCardBarcodeImage(Context context, int tipocard) {
		Drawable bkg;
		switch (tipocard) {
			case NCFCardViewModel.FIDATY_CARD_VERDE:
				bkg = context.getResources().getDrawable(R.drawable.green_fidaty_barcode_bkg);
				break;
			case NCFCardViewModel.FIDATY_CARD_PLUS:
				bkg = context.getResources().getDrawable(R.drawable.blu_fidaty_barcode_bkg);
				break;
			case NCFCardViewModel.FIDATY_CARD_ORO:
				bkg = context.getResources().getDrawable(R.drawable.gold_fidaty_barcode_bkg);
				break;
			default:
				bkg = context.getResources().getDrawable(R.drawable.green_fidaty_barcode_bkg);
				break;
		}

		return bkg;
	}
	
	public static int getColorFidatyCardBarcodeNumber(Context context, int tipocard) {
		int color;
		switch (tipocard) {
			case NCFCardViewModel.FIDATY_CARD_VERDE:
				color = context.getResources().getColor(R.color.green_fidaty_card);
				break;
			case NCFCardViewModel.FIDATY_CARD_PLUS:
				color = context.getResources().getColor(R.color.blu_fidaty_card);
				break;
			case NCFCardViewModel.FIDATY_CARD_ORO:
				color = context.getResources().getColor(R.color.gold_fidaty_card);
				break;
			default:
				color = context.getResources().getColor(R.color.green_fidaty_card);
				break;
		}

		return color;
	}
}
