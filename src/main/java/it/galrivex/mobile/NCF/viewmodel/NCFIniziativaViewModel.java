/*
 * Builds the display data for one initiative from a balance and a list of initiatives, then binds
 * it into a reusable row view. fromIniziativa picks the first initiative whose id matches the
 * balance id. It puts the formatted balance before the description text that precedes a pipe. The
 * subtitle comes from the text after the pipe, or otherwise from localized validity dates. setView
 * inflates or reuses a row, caches its views in a tagged holder, and fills in the title, subtitle
 * and thumbnail.
 */
package it.galrivex.mobile.NCF.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import it.galrivex.mobile.NCF.model.NCFIniziativa;
import it.galrivex.mobile.NCF.model.NCFSaldo;
import it.galrivex.mobile.NCF.viewholder.NCFIniziativaViewHolder;
import it.galrivex.mobile.common.CommonsBase;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.utils.Utils;
import it.galrivex.mobile.utils.lazylist.ImageLoader;

import java.text.DecimalFormat;
import java.util.List;

public class NCFIniziativaViewModel{
	
	/**
	 * Escaped because String.split takes a regex, where a bare pipe is an empty alternation and
	 * would split between every character.
	 */
	public static final String DESCRIPTION_PIPE_REGEX = "\\|";

	public String descrizioneIniziativa;
	
	public String sottotitolo1;
	
	public String thumbUrl;

	/**
	 * Ids are compared case-insensitively; returns null when nothing matches, including for an
	 * empty list.
	 */
	public static NCFIniziativaViewModel fromIniziativa(NCFSaldo saldo, List<NCFIniziativa> iniziativeModels) {
		
		NCFIniziativaViewModel iniziativaViewModel = null;
		String formattedPuntiSaldo;
		String infoDateInizioIniziativa = "";
		String infoDateFineIniziativa = "";
		// Receives the text after the pipe; while it stays empty, the date text becomes the
		// subtitle.
		String separatorPipe = "";
		
		for (NCFIniziativa iniziativa : iniziativeModels) {
			
			//id iniziativa uguale a id nel saldo
			if (iniziativa.getId().equalsIgnoreCase(saldo.getId())) {
				iniziativaViewModel = new NCFIniziativaViewModel();
				
				// Each initiative supplies its own DecimalFormat pattern, so the pattern "#,##0"
				// formats 1234 as "1,234" under an English default locale.
				DecimalFormat df = new DecimalFormat(iniziativa.getFormatter());
				formattedPuntiSaldo = df.format(saldo.getSaldo());

				// "punti|Scade" splits into "punti" and "Scade"; "punti|" or a description with no
				// pipe yields one element, since split drops trailing empty strings.
				String[] descrizioneIniziativaSplitted = iniziativa.getDescrizione().split(DESCRIPTION_PIPE_REGEX);
				String descrizioneIniziaiva = "";
				
				//se c'è un "|" 
				if (descrizioneIniziativaSplitted.length > 1) {
					//array[1] = sottotitolo della card
					separatorPipe = descrizioneIniziativaSplitted[1];
				}
				descrizioneIniziaiva = descrizioneIniziativaSplitted[0];
						
				iniziativaViewModel.descrizioneIniziativa = formattedPuntiSaldo + " " + descrizioneIniziaiva;
				iniziativaViewModel.thumbUrl = iniziativa.getUrlThumb();
				
				if (Utils.hasText(iniziativa.getDataInizio())) {
					infoDateInizioIniziativa =  it.galrivex.mobile.dictionary.Dictionary.getString("fidaty_donazione_scelta_punti_validity") 
											+ iniziativa.getDataInizio();
				}

				// There are four outcomes. Start and end give the validity text, the start, the
				// separator text and the end. Start alone is rewritten as the from text plus the
				// start. End alone gives the up-to text plus the end. Neither leaves both strings
				// empty, and setView then hides the subtitle.
				if (infoDateInizioIniziativa.isEmpty())	{
					if (Utils.hasText(iniziativa.getDataFine())) {
						infoDateFineIniziativa = it.galrivex.mobile.dictionary.Dictionary.getString("fidaty_iniziativa_point_validity_up_to") 
												+ iniziativa.getDataFine();
					}
				} else {
					if (Utils.hasText(iniziativa.getDataFine())) {
						infoDateFineIniziativa = it.galrivex.mobile.dictionary.Dictionary.getString("fidaty_donazione_scelta_punti_validity_separator") 
												+ iniziativa.getDataFine();
					} else {
						infoDateInizioIniziativa = it.galrivex.mobile.dictionary.Dictionary.getString("fidaty_donazione_scelta_punti_validity_from") 
												+ iniziativa.getDataInizio();
					}
				}
				//se non c'è un sottotitolo dopo il pipe usa le date di validità
				if (separatorPipe.isEmpty()){
					iniziativaViewModel.sottotitolo1 = infoDateInizioIniziativa + infoDateFineIniziativa;
				} else {
					//se non è vuoto allora prende il valore dopo il pipe "|"
					iniziativaViewModel.sottotitolo1 = separatorPipe;
				}
				

				break;
			}	

		}
		return iniziativaViewModel;
	}	
	
	/**
	 * A given convertView is reused, and its holder is read back from its tag. Only newly inflated
	 * rows get the tablet padding and sizes, so any later size change must stay in the null
	 * branch. Inflating with attachToRoot false uses the parent only for layout params.
	 */
	public View setView(View convertView, LayoutInflater inflater, ViewGroup viewGroup, ImageLoader imageLoader, Context context){
		NCFIniziativaViewHolder holder;
		
		if (convertView == null){
			
			holder = new NCFIniziativaViewHolder();
			convertView = inflater.inflate(R.layout.fidaty_world_expandable_cards_list_details, viewGroup, false);

			if (CommonsBase.getInstance().isTablet()) {
				
				// Sizes are given in dp and converted to pixels for the device, for example 30 dp
				// for the title height and for each side of the square thumbnail.
				convertView.setPadding(Utils.convertDensityPixel(11, context),				// left
									   Utils.convertDensityPixel(4, context), 				// top
									   Utils.convertDensityPixel(10, context), 				// right
									   Utils.convertDensityPixel(4, context)); 
					
				TextView titoloIniziativa = (TextView) convertView.findViewById(R.id.titolo_iniziativa);
				titoloIniziativa.setTextSize(16f);
				
				//altezza standard
				titoloIniziativa.getLayoutParams().height = Utils.convertDensityPixel(30, context);

				ImageView thumbIniziativa = (ImageView) convertView.findViewById(R.id.image_iniziativa);
				thumbIniziativa.getLayoutParams().height = Utils.convertDensityPixel(30, context);
				//larghezza standard
				thumbIniziativa.getLayoutParams().width = Utils.convertDensityPixel(30, context);
				
				TextView subtitle = (TextView) convertView.findViewById(R.id.subtitle1);
				
				subtitle.setPadding(Utils.convertDensityPixel(40, context), 0, 0, 0);
			}
			
			holder.titoloIniziativa = (TextView)convertView.findViewById(R.id.titolo_iniziativa);
			holder.sottotitolo1 = (TextView)convertView.findViewById(R.id.subtitle1);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.image_iniziativa);
			
			convertView.setTag(holder);
			
		}else{
			holder = (NCFIniziativaViewHolder) convertView.getTag();
		}
		
		holder.titoloIniziativa.setText(descrizioneIniziativa);
		
		// A missing or empty subtitle hides the view, and a non-empty one sets it back to VISIBLE,
		// so a recycled row never keeps a hidden subtitle from an earlier item.
		if(!Utils.hasText(sottotitolo1))
			holder.sottotitolo1.setVisibility(View.GONE);
		else{
			holder.sottotitolo1.setVisibility(View.VISIBLE);
			holder.sottotitolo1.setText(sottotitolo1);
		}
		imageLoader.DisplayImage(thumbUrl, holder.thumbView);

		return convertView;
	}

}
