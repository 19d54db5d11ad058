/*
 * Drives the screen where the user picks how many points to donate. bind reads the selected card's
 * balance, shows the initiative's cuts description, presets the points text and shows the initial
 * and final balances. The OK button refuses to continue while the points text reads "0", which
 * bind sets when the balance is below the initiative minimum.
 */
package it.galrivex.mobile.donazionepunti;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.custom.RangePicker;
import it.galrivex.mobile.model.DonateInfo;
import it.galrivex.mobile.utils.Utils;

	public class DonazioneChoosePointsGUI {
		public interface DonazionePuntiChoosePointsGUIHandler {
			void proceedAfterCancel();
			void proceedAfterOk();
		}

		private TextView pointsText;
		private RangePicker pointsRangePicker;
		private DonazionePuntiChoosePointsGUIHandler mGuiHandler;
		private DonazioneStatusProvider mStatusProvider;
		private DonateInfo mDonateInfo;
		private Context mContext;
		private Button okButton;
		private Button cancelButton;
		private TextView saldoPuntiMessage;
		private TextView pointsSaldoPunti;
		private TextView pointsSaldoPuntiFinale;


		/**
		 * Stays 0 when no card is selected.
		 */
		private int saldoPunti = 0;

		/**
		 * With minimum 100 and a balance of 80, bind puts "0" in the field, so OK shows "Devi
		 * donare almeno 100 punti!" instead of proceeding.
		 */
		protected View.OnClickListener okButtonClick = new View.OnClickListener() {
			public void onClick(View v) {

				// se si viene inccorezzioni AKA ['0' Punti] segnalare perchè inferiroe a quello minimo [0]
				if(pointsText.getText().toString().equals("0") ) {
					Toast.makeText(mContext, "Devi donare almeno ".concat(mDonateInfo.getMinValueInt()+" punti!"), Toast.LENGTH_LONG).show();
				} else
					mGuiHandler.proceedAfterOk();
			}
		};


		protected View.OnClickListener cancelButtonClick = new View.OnClickListener() {
			public void onClick(View v) {
				mGuiHandler.proceedAfterCancel();
			}
		};


		/**
		 * Uses the activity's content view; the View overload then sets the context again from
		 * that view.
		 */
		public void bind(Activity act, DonateInfo donateInfo, DonazionePuntiChoosePointsGUIHandler guiHandler, DonazioneStatusProvider provider) {
			mContext = act;

			bind(act.getWindow().getDecorView().findViewById(android.R.id.content), donateInfo, guiHandler, provider);
		}


		public void bind(View view, DonateInfo donateInfo, DonazionePuntiChoosePointsGUIHandler guiHandler, DonazioneStatusProvider provider) {
			mGuiHandler = guiHandler;
			mDonateInfo = donateInfo;
			mStatusProvider = provider;
			mContext = view.getContext();


			/**
			 * SALDO TEXT VIEW
			 */
			pointsSaldoPunti = (TextView) view.findViewById(R.id.saldoText);
			pointsSaldoPuntiFinale = (TextView) view.findViewById(R.id.saldoFinaleText);
			// messaggio con la descrizione dei tagli
			saldoPuntiMessage = (TextView) view.findViewById(R.id.saldoPuntiMessage);
			saldoPuntiMessage.setText(mDonateInfo.getDescrizioneTagli());

			if(mStatusProvider.getSelectedCard() != null ) {
				// Card points arrive as a string; a non-numeric value makes Integer.valueOf throw
				// here.
				saldoPunti = Integer.valueOf(mStatusProvider.getSelectedCard().getCardPoints());
			}



			/**
			 * PUNTI DA DONARE
			 */
			pointsText = (TextView) view.findViewById(R.id.pointsText);
			// assegno solo se disponibili almeno i punti minimi
			if( (saldoPunti >= mDonateInfo.getMinValueInt()) ) 	 {
				pointsText.setText(mDonateInfo.getMinValue());
			} else {
				pointsText.setText("0");
			}


			pointsRangePicker = (RangePicker) view.findViewById(R.id.pointsRangePicker);


			/**
			 * CALCOLO IL MAX DA DONARE
			 * IN BASE ALLA DIPSONIBILITA
			 * DEL CORRENTE UTENTE
			 */
			// MAX DA DONARE NON PUO ESSERE MAGGIORE ALLA QUANTITA POSSEDUTA
			int maxDonabili = 0;
			int maxInitDonazioni = mDonateInfo.getMaxValueInt();
			// The cap is the smaller of the initiative maximum and the balance. For example,
			// maximum 500 with balance 300 gives 300; on a tie the balance branch is used, with
			// the same result.
			if( maxInitDonazioni < saldoPunti ) {
				// OK IL MAX PUO' ESSERE USATO
				maxDonabili = maxInitDonazioni;
			} else {
				// MAX PARI AL SALDO DISPONIBILE
				maxDonabili = saldoPunti;
			}


			// aggiorno il saldo
			updatePointsSaldoPuntiText();
		}


		public void bindOkButton(Button okBtn) {
			okButton = okBtn;
			okButton.setOnClickListener(okButtonClick);
		}


		public void bindCancelButton(Button cancelBtn) {
			cancelButton = cancelBtn;
			cancelButton.setOnClickListener(cancelButtonClick);
		}

		/**
		 * Shows the balance and the balance minus getPointsInt, both with thousands separators.
		 */
		private void updatePointsSaldoPuntiText(){
			// SALDO INIZIALE
			pointsSaldoPunti
				.setText(Utils.AddThousandsSeparator(saldoPunti));

			// SALDO FINALE
			int saldoFinale = (saldoPunti - getPointsInt());
			pointsSaldoPuntiFinale.setText(Utils.AddThousandsSeparator(saldoFinale));
		}

		public String getPointsString() {
			return getPointsInt() + "";
		}

		public int getPointsInt() {
			return 0;
		}

	}
