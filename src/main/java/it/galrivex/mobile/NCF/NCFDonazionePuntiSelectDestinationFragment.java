/*
 * Lets the user type or scan a recipient barcode for a points donation and hands it to a listener.
 * The code can arrive from the factory argument, from typing (copied into currentBeneficiario on
 * key-up), or from a scan result parsed in onActivityResult. After each of these, the OK button is
 * enabled only while the field holds non-blank text. The listener is the parent fragment when this
 * one is nested, otherwise the host activity; it is resolved in onAttach and cleared in onDetach.
 * OK sends the field's current text to okClick, and cancel calls cancelClick.
 */
package it.galrivex.mobile.NCF;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import it.galrivex.mobile.barcode.IntentIntegrator;
import it.galrivex.mobile.barcode.IntentResult;
import it.galrivex.mobile.common.R;
import it.galrivex.mobile.dictionary.Dictionary;
import it.galrivex.mobile.net.RemoteLogger;
import it.galrivex.mobile.utils.BarcodeHelper;
import it.galrivex.mobile.utils.DLog;

public class NCFDonazionePuntiSelectDestinationFragment extends NCFFragment {
	
	/**
	 * Bundle key written by newInstance and read back in onCreate.
	 */
	private static final String ARG_CURRENT_BENEFICIARIO = "ARG_CURRENT_BENEFICIARIO";

    private String currentBeneficiario;
 	private OnFragmentInteractionListener mListener;
 	private TextView barcodeText;
 	private ImageButton barcodeButton;
 	private Button okButton;
    private Button cancelButton;
 	private boolean isTablet = false;
 	    
 	/**
 	 * Passing the value through arguments lets the fragment be recreated by the system with the
 	 * same prefilled code.
 	 */
 	public static NCFDonazionePuntiSelectDestinationFragment newInstance(String currentBeneficiario) {
 		NCFDonazionePuntiSelectDestinationFragment fragment = new NCFDonazionePuntiSelectDestinationFragment();
 		Bundle args = new Bundle();
 		args.putString(ARG_CURRENT_BENEFICIARIO, currentBeneficiario);
 		fragment.setArguments(args);
 		return fragment;
     }
    
    public NCFDonazionePuntiSelectDestinationFragment() {
		// Required empty public constructor
	}

	@Override
 	public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Without an arguments bundle, currentBeneficiario stays null and the text field starts
         // empty.
         if (getArguments() != null) {
        	 currentBeneficiario = getArguments().getString(ARG_CURRENT_BENEFICIARIO);
        	 // A bundle that lacks the key yields null, which is normalised to "" so the field
        	 // shows an empty string.
        	 if(currentBeneficiario == null)
        		 currentBeneficiario = "";
         }
     }
 	
	@Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
 		
         // Inflate the layout for this fragment
         View rootView = inflater.inflate(R.layout.ncfdonazione_punti_select_destination_fragment, container, false);
         
 		initView(rootView);

 		barcodeText = (TextView)rootView.findViewById(R.id.barcodeText);
 		barcodeText.setText(currentBeneficiario);
 		barcodeText.setOnKeyListener(barcodeKeyListener);
         
 		barcodeButton = (ImageButton)rootView.findViewById(R.id.barcodeButton);
 		barcodeButton.setOnClickListener(barcodeButtonClick);
 		
 		okButton = (Button)rootView.findViewById(R.id.okButton);
 		okButton.setOnClickListener(okButtonClick);
 		
        cancelButton = (Button) rootView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(cancelButtonClick);

 		// Must run after okButton and barcodeText are assigned, because it reads both; a prefilled
 		// code makes OK start enabled.
 		enableOkIfAllSet();
 		
 		topBannerMessage.setText(Dictionary.getString("fidaty_donazione_selezione_beneficiario_title"));
 		barcodeText.setHint(Dictionary.getString("fidaty_donazione_selezione_beneficiario_hint"));
         return rootView;
     }
 	
 	/**
 	 * Copies the text only on key-up, but re-checks the OK state on every key event. Returning
 	 * false lets the text field still process the key, so typing keeps working.
 	 */
 	private View.OnKeyListener barcodeKeyListener = new View.OnKeyListener() {
 		
 		@Override
 		public boolean onKey(View view, int keyCode, KeyEvent event) {
 			if(event.getAction() == KeyEvent.ACTION_UP)
 				currentBeneficiario = barcodeText.getText().toString();				

 			enableOkIfAllSet();
			return false;
 		}
 	};
	
	/**
	 * When nested, the scan is launched with the parent fragment's activity.
	 */
	private View.OnClickListener barcodeButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			RemoteLogger.logSection("MONDO_FIDATY", "DONA_PUNTI.SCAN_BARRE");

			if (getParentFragment() != null) {
				BarcodeHelper.performBarcodeScan(getParentFragment().getActivity());
			} else {
				BarcodeHelper.performBarcodeScan(getActivity());
			}
		}
	};
	
    private View.OnClickListener okButtonClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Sends a fresh read of the text field, so text typed without key events is included.
			currentBeneficiario = barcodeText.getText().toString();
			// Requires the fragment to be attached; mListener is null after onDetach.
			mListener.okClick(currentBeneficiario);

		}
	};
	
    private View.OnClickListener cancelButtonClick = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
        mListener.cancelClick();
    }
    };

	/**
	 * OK is disabled first and re-enabled only for non-blank text. For example, "   " trims to
	 * length 0 and keeps OK disabled, while " 123 " enables it.
	 */
	private void enableOkIfAllSet() {
 		okButton.setEnabled(false);
 		if(barcodeText.getText().toString().trim().length()!=0)
 			okButton.setEnabled(true);
 	}
 	
 	@Override
     public void onActivityResult(int requestCode, int resultCode, Intent data) {

 		super.onActivityResult(requestCode, resultCode, data);
 		
     	// Logs the raw scan extras before the result is parsed.
     	DLog.hard("request code = "+requestCode+" result code = "+resultCode);
   		if(data!=null) {
   			String contents = data.getStringExtra("SCAN_RESULT");
   			String formatName = data.getStringExtra("SCAN_RESULT_FORMAT");
   			DLog.hard("scan result = "+contents+" scan result format = "+formatName);
   		}
   		IntentResult mScanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
   		// A parsed result replaces both the field text and currentBeneficiario, then re-checks the
   		// OK state.
   		if (mScanResult != null)
		{
   			String codeReaded = mScanResult.getContents();
   			setBeneficiario(codeReaded);
			DLog.hard("parseActivityResult = " + mScanResult.getContents());
		}
     }
 	
 	@Override
     public void onAttach(Activity activity) {
         super.onAttach(activity);
         // The listener is taken from the parent when nested, else from the activity. A wrong type
         // is rethrown with the offending object's name in the message.
         if (getParentFragment()!= null) {
             try {
                 mListener = (OnFragmentInteractionListener) getParentFragment();
             } catch (ClassCastException e) {
                 throw new ClassCastException(getParentFragment().toString()
                         + " must implement OnFragmentInteractionListener");
             }
         } else {         
        	 try {
                 mListener = (OnFragmentInteractionListener) activity;
        	 } catch (ClassCastException e) {
                 throw new ClassCastException(activity.toString()
                         + " must implement OnFragmentInteractionListener");
        	 }
         }
     }
 	
 	@Override
     public void onDetach() {
         super.onDetach();
         // Dropping the reference stops the fragment from holding on to a detached host.
         mListener = null;
     }
 	
 	public interface OnFragmentInteractionListener {
        public void okClick(String barcodeBeneficiario);

        public void cancelClick();
    }
 	
 	/**
 	 * Also used by onActivityResult. Needs the view to exist, since barcodeText is dereferenced.
 	 */
 	public void setBeneficiario(String beneficiario) {
 		currentBeneficiario = beneficiario;
 		barcodeText.setText(currentBeneficiario);
 		enableOkIfAllSet();
 	}
 	
 	public String getBeneficiario() {
 		// Reads the live field, which may differ from currentBeneficiario when text changed
 		// without a key-up event.
 		return barcodeText.getText().toString();
 	}
}
