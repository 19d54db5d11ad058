/*
 * Drives a points-donation summary screen. bind stores the status provider and handler, finds the
 * text views for the donor card, the recipient card and the donated points, and clears all three.
 * Callers then fill those fields through the setters. The confirm button is attached separately
 * and passes each click to the handler's proceedAfterOk. The card-points request reads its URL
 * from the provider's user, so bind must run before it.
 */
package it.galrivex.mobile.donazionepunti;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.Utils;

public class DonazionePuntiRiepilogoGUI {
	
	private DonazionePuntiRiepilogoGUIHandler guiHandler;
	
	private DonazioneStatusProvider status;
	private TextView puntiDonatiPunti;
	private TextView donatoreNumeroCarta;
	private TextView beneficiarioNumCarta;
	
	private Button confirmButton;
	
	
	private View.OnClickListener confirmButtonClick = new View.OnClickListener()
	{
		public void onClick(View v) {
			guiHandler.proceedAfterOk();
		}
		
	};
	
	/**
	 * Finds the activity's content root view and hands it to the view-based bind.
	 */
	public void bind(Activity act, DonazioneStatusProvider provider, DonazionePuntiRiepilogoGUIHandler handler) {
		bind(act.getWindow().getDecorView().findViewById(android.R.id.content), provider, handler);
	}
	
	public void bind(View view, DonazioneStatusProvider provider, DonazionePuntiRiepilogoGUIHandler handler) {
			    
	    this.guiHandler = handler;
	    this.status = provider;
	    
	    this.donatoreNumeroCarta = (TextView)view.findViewById(R.id.donatoreNumeroCarta);
	    this.beneficiarioNumCarta = (TextView)view.findViewById(R.id.beneficiarioNumCarta);
	    this.puntiDonatiPunti = (TextView)view.findViewById(R.id.puntiDonatiPunti);
	    
	    // Each field is reset right after lookup, and passing "" takes the points setter's branch
	    // that skips parsing.
	    setDonatoreNumeroCarta("");
	    setBeneficiarioNumCarta("");
	    setPuntiDonatiPunti("");
	}
		
	/**
	 * Until this is called, clicks never reach the handler; it only works after bind has set
	 * guiHandler.
	 */
	public void bindConfirmButton(Button confirmBtn) {
		confirmButton = confirmBtn;
		confirmButton.setOnClickListener(confirmButtonClick);
	}
	
	public void setPuntiDonatiPunti(String punti) {
		// An empty string blanks the field. Any other text must be a decimal integer, because
		// Integer.valueOf throws NumberFormatException otherwise; for example, "12000" is shown
		// with a thousands separator.
		if (!punti.equals("")) {
			int val = Integer.valueOf(punti);
			puntiDonatiPunti.setText( Utils.AddThousandsSeparator(val)  );
		}
		else puntiDonatiPunti.setText( "" );
	}
	
	public void setBeneficiarioNumCarta(String numeroCarta) {
		beneficiarioNumCarta.setText(numeroCarta);
	}
	
	public void setDonatoreNumeroCarta(String numeroCarta) {
		donatoreNumeroCarta.setText(numeroCarta);
	}
	
	/**
	 * Needs status from bind. The reply goes to netListener, not back to this class.
	 */
	public void performGetFidatyCardsPoints(NetworkServiceListener netListener) {
		
		NetworkService.getInstance().getFidatyCardsPoints(status.getUser().getUrlSaldoPuntiCarte(), netListener);
	}
	
		
	public static interface DonazionePuntiRiepilogoGUIHandler {
		void proceedAfterOk();
	}
}
