/*
 * Caches the title, subtitle and thumbnail views of one initiative row so a reused row skips
 * lookups.
 */
package it.galrivex.mobile.NCF.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

public class NCFIniziativaViewHolder {

	
	public TextView titoloIniziativa;
	
	public TextView sottotitolo1;
	
	public ImageView thumbView;
}
