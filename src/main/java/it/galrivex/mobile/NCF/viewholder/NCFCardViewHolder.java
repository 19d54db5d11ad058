/*
 * Holds the card number view, selection checkbox and card-type drawable for one card row.
 */
package it.galrivex.mobile.NCF.viewholder;

import android.graphics.drawable.Drawable;
import android.widget.CheckBox;
import android.widget.TextView;

public class NCFCardViewHolder {

	public TextView numeroCarta;

	public CheckBox groupItemCheckBox;

	public Drawable tipoCarta;

}
