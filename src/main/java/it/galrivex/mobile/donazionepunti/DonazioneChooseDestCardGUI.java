/*
 * Wires the screen where the user types or scans the card that will receive donated points. bind
 * looks up the card-number field and the scan button, while bindOkButton and bindCancelButton
 * attach listeners that report to the handler. bind must come before the OK button is pressed,
 * since its listener reads the field and handler set there.
 */
package it.galrivex.mobile.donazionepunti;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.net.RemoteLogger;

public class DonazioneChooseDestCardGUI {
	/**
	 * Callbacks through which this screen hands control back to its host.
	 */
	public interface DonazionePuntiChooseDestCardGUIHandler {
		void proceedAfterCancel();
		void proceedAfterOk();
		void callBarcodeScan();
	}	
	
	private ImageButton barcodeButton;
	private TextView barcodeText;
	private DonazionePuntiChooseDestCardGUIHandler mGuiHandler;
	private Context mContext;
	private Button okButton;
	private Button cancelButton;	
	
	protected View.OnClickListener okButtonClick = new View.OnClickListener() {
		public void onClick(View v) {			
			// Only an empty field is rejected with a toast; any other text, including spaces, goes
			// on to proceedAfterOk.
			if(barcodeText.getText().toString().equals("")){
				Toast.makeText(mContext, "Non hai inserito il numero della carta a cui donare i punti!", Toast.LENGTH_LONG).show();
			} else
				mGuiHandler.proceedAfterOk();
		}
	};
	
	
	protected View.OnClickListener cancelButtonClick = new View.OnClickListener() {
		public void onClick(View v) {
			mGuiHandler.proceedAfterCancel();
		}
	};


	private View.OnClickListener barcodeButtonClick = new View.OnClickListener(){	
		public void onClick(View v) {
			// The scan tap is logged remotely before the host starts the barcode scan.
			RemoteLogger.logSection("MONDO_FIDATY", "DONA_PUNTI.SCAN_BARRE");
			mGuiHandler.callBarcodeScan();			
		}				
	};
	
	
	public void bind(Activity act, DonazionePuntiChooseDestCardGUIHandler guiHandler) {
		mContext = act;
		
		// Binds against the activity's content view, the root that holds its layout.
		bind(act.getWindow().getDecorView().findViewById(android.R.id.content), guiHandler);
	}	
	
	
	public void bind(View view, DonazionePuntiChooseDestCardGUIHandler guiHandler) {
		mContext = view.getContext();
		mGuiHandler = guiHandler;
		
		barcodeText = (TextView) view.findViewById(R.id.barcodeText);
		barcodeButton = (ImageButton)view.findViewById(R.id.barcodeButton);
		barcodeButton.setOnClickListener(barcodeButtonClick);
	}
	
	
	public void bindOkButton(Button okBtn) {
		okButton = okBtn;
		okButton.setOnClickListener(okButtonClick);
	}
	
	
	public void bindCancelButton(Button cancelBtn) {
		cancelButton = cancelBtn;
		cancelButton.setOnClickListener(cancelButtonClick);
	}	
	
	
	public void setBarcodeText(String scan) {
		barcodeText.setText(scan);
	}
	
	
	public String getBarcodeText() {
		return barcodeText.getText().toString();
	}	
	
}
