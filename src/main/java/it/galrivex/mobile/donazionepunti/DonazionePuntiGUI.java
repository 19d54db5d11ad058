/*
 * Summary and confirm screen for a points donation. It shows the donor card, the beneficiary card
 * and the points, holds the last two as strings set by the host, and posts the donation through
 * NetworkService. bind must run before the update methods, bindConfirmButton before
 * enableConfirmButtonIfCan or setConfirmPanelClick, and setDonateInfo before updateInfoMessage,
 * since each reads fields those calls set.
 */
package it.galrivex.mobile.donazionepunti;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.model.DonateInfo;
import it.galrivex.mobile.model.DonationData;
import it.galrivex.mobile.net.NetworkService;
import it.galrivex.mobile.net.NetworkServiceListener;
import it.galrivex.mobile.utils.Utils;

public class DonazionePuntiGUI {
	private TextView beneficiarioNumCarta;
	private TextView donatoreNumeroCarta;
	private LinearLayout puntiDonatiPanel;
	private TextView puntiDonatiPunti;
	private TextView infoMessage;
	private LinearLayout beneficiarioPanel;
	private Button confirmButton;
	private DonazioneStatusProvider status;
	private DonateInfo mDonazioneInfo;
	
	private String mBeneficiarioCartaId = "";
	private String mPuntiDonati = "";
	/**
	 * Donor balance read by updateDonatoreCard and used by saldoFinale.
	 */
	private int mPuntiIniziali = 0;
	
	
	public void bind(Activity act, DonazioneStatusProvider provider) {
		bind(act.getWindow().getDecorView().findViewById(android.R.id.content), provider);
	}	
	
	
	/**
	 * Clears the four displayed texts, so the screen starts blank until the update methods fill
	 * it.
	 */
	public void bind(View view, DonazioneStatusProvider provider) {
		status = provider;
		
		infoMessage = (TextView)view.findViewById(R.id.infoMessage);
		infoMessage.setText("");
		
		donatoreNumeroCarta = (TextView) view.findViewById(R.id.donatoreNumeroCarta);
		donatoreNumeroCarta.setText("");
				
		beneficiarioPanel = (LinearLayout) view.findViewById(R.id.beneficiarioPanel);

		beneficiarioNumCarta = (TextView) view.findViewById(R.id.beneficiarioNumCarta);		
		beneficiarioNumCarta.setText("");
		
		puntiDonatiPanel = (LinearLayout) view.findViewById(R.id.puntiDonatiPanel);
		puntiDonatiPunti = (TextView) view.findViewById(R.id.puntiDonatiPunti);
		puntiDonatiPunti.setText("");
	}
	
	
	public void bindConfirmButton(Button button) {
		confirmButton = button;
	}
	
	
	public void setDonateInfo(DonateInfo donazioneInfo) {
		mDonazioneInfo = donazioneInfo;
	}	
	
	
	public void updateDonatoreCard() {
		// Reset first, so a missing card leaves the balance at 0 rather than at a previous card's
		// value.
		mPuntiIniziali = 0;		

		if (status.getSelectedCard() != null) {
			donatoreNumeroCarta.setText("Carta ".concat(status.getSelectedCard().getCardId() +""));
			mPuntiIniziali = Integer.valueOf(status.getSelectedCard().getCardPoints());
		}
	}	
	
	
	public void updateInfoMessage() {
		infoMessage.setText(mDonazioneInfo.getDescrizioneDonazione());
	}
	
	
	public void enableConfirmButtonIfCan() {
		// Disabling first means the button also goes off when a condition stops holding, not only
		// on when all of them hold.
		confirmButton.setEnabled(false);
		if (status.getSelectedCard() != null && !mBeneficiarioCartaId.equals("") && !mPuntiDonati.equals("") && !mPuntiDonati.equals("0"))
			confirmButton.setEnabled(true);
	}
		
	
	public void updateBeneficiarioCarta() {
		
		if (!mBeneficiarioCartaId.equals(""))
			beneficiarioNumCarta.setText("Carta ".concat(mBeneficiarioCartaId));
		else 
			beneficiarioNumCarta.setText("");		
		
	}	
	
	
	public void updatePuntiDonati() {
		if (!mPuntiDonati.equals("")) {
			// mPuntiDonati must hold a whole number here; any other non-empty text makes
			// Integer.valueOf throw.
			int val = Integer.valueOf(mPuntiDonati);
			puntiDonatiPunti.setText(Utils.AddThousandsSeparator(val));
		} else 
			puntiDonatiPunti.setText("");
	}	
	
	
	public void setBeneficiatioCartaId(String beneficiarioCartaId) {
		mBeneficiarioCartaId = beneficiarioCartaId;
	}
	
	
	public void setPuntiDonati(String puntiDonati) {
		mPuntiDonati = puntiDonati;
	}
	
	/**
	 * Requires a selected card, since getSelectedCard() is dereferenced directly for the donor id.
	 */
	public void performDonate(NetworkServiceListener networkServiceListener) {
		
		DonationData donationData = new DonationData();
		donationData.setCodCartaDonante(status.getSelectedCard().getCardId());
		donationData.setCodCartaRicevente(mBeneficiarioCartaId);
		donationData.setNumeroPunti(mPuntiDonati);
		
		NetworkService.getInstance().postDonation(donationData, networkServiceListener);
	}

	
	/**
	 * Returns the displayed text, so it includes the "Carta " prefix, for example "Carta 123".
	 */
	public String getDonatoreId() {
		return donatoreNumeroCarta.getText().toString();
	}
	
	public String getDonatorePunti() {
		return saldoFinale() +"";
	}
	/**
	 * calcola il saldo finale: punti iniziali della carta che ha donato
	 * meno i punti donati
	 */
	private int saldoFinale(){
		// For example, 1200 initial points with "300" donated gives 900. mPuntiDonati must be
		// numeric; an empty value makes Integer.valueOf throw.
		return mPuntiIniziali - Integer.valueOf(mPuntiDonati);
	}
	
	public String getBeneficiarioId() {
		return mBeneficiarioCartaId;
	}
	
	public String getPuntiDonati() {
		return mPuntiDonati;
	}
	
	// ritorna le informazioni sull'iniziativa di donazione
	public DonateInfo getDonazioneInfo(){
		return mDonazioneInfo;
	}
	
	
	
	public void setDonatorePanelClick(View.OnClickListener donatorePanelClick) {		
	}
	
	public void setBeneficiarioPanelClick(View.OnClickListener beneficiarioPanelClick) {		
		beneficiarioPanel.setOnClickListener(beneficiarioPanelClick);
	}
	
	public void setPuntiDonatiPanelClick(View.OnClickListener puntiDonatiPanelClick) {	
		puntiDonatiPanel.setOnClickListener(puntiDonatiPanelClick);	
	}
	
	public void setConfirmPanelClick(View.OnClickListener confirmButtonClick) {
		confirmButton.setOnClickListener(confirmButtonClick);
	}

}
