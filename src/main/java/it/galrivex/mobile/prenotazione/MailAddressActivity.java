/*
 * Collects a postal address in a popup built at run time from two MailAddress extras. One is a
 * form whose non-null fields decide which inputs exist and supply their hints. The other holds the
 * values to prefill. manageTextView must run before fillTextView, because filling writes only to
 * the inputs that were created. OK builds a new MailAddress from the visible inputs and returns it
 * with RESULT_OK, while Cancel and Back return RESULT_CANCELED with no data.
 */
package it.galrivex.mobile.prenotazione;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import it.galrivex.mobile.common.R;
import it.galrivex.mobile.model.MailAddress;
import it.galrivex.mobile.utils.PopupUtils;

/**
 * This class is used to manage the <i>Galrivex a me</i> mail address view. 
 * It takes cares of rendering the value inserted by the user through the 
 * input fields. In every input field it takes care of putting the hint to guide 
 * and suggest to the user how to insert the address refers to that field.
 * 
 *
 */


public class MailAddressActivity extends WaitingActivity {

	 
	
	
	/**
	 * Each input stays null unless the form has a non-null value for that field, and
	 * savePreferences and fillTextView test those nulls.
	 */
	private EditText mNameText;
	private EditText mSurnameText;
	private EditText mAddressText;
	private EditText mNumberText;
	private EditText mNameCampText;
	private EditText mCapText;
	private EditText mCityText;
	private EditText mProvText;
	private EditText mPhoneText;
	private EditText mNoteText;
	private Button mOkButton;
	private Button mCancelButton;
	private LinearLayout mLinearLayout;
	private TextView mRewardsDescription;
			
			
	 /**
	  * Key for the form MailAddress: a non-null field makes its input appear, and its value
	  * becomes that input's hint.
	  */
	 public static final String PARAM_MAIL_ADDRESS_FORM = "PARAM_MAIL_ADDRESS_FORM";
	 /**
	  * Key for the MailAddress whose non-null values prefill the inputs.
	  */
	 public static final String PARAM_MAIL_ADDRESS = "PARAM_MAIL_ADDRESS";
	 /**
	  * Key under which OK returns the newly built MailAddress.
	  */
	 public static final String RESULT_MAIL_ADDRESS = "RESULT_MAIL_ADDRESS";

	 /**
	  * Starts as the prefilled address and is replaced by the built one when OK is pressed.
	  */
	 private MailAddress mMailAddress;
	 private MailAddress mMailAddressForm;

	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mail_address);
		
		PopupUtils.setTabletPopupDimensions(this);
		
		// Both extras must be present; a missing form fails in manageTextView and a missing
		// address fails in fillTextView, both on a null reference.
		mMailAddressForm = (MailAddress) getIntent().getSerializableExtra(PARAM_MAIL_ADDRESS_FORM);
		mMailAddress = (MailAddress) getIntent().getSerializableExtra(PARAM_MAIL_ADDRESS);
		mLinearLayout = (LinearLayout) findViewById(R.id.layout_mail_address);
		mRewardsDescription = (TextView) findViewById(R.id.rewards_description);
		mOkButton = (Button) findViewById(R.id.mail_address_ok_button);
		mCancelButton = (Button) findViewById(R.id.mail_address_cancel_button);
		
		mRewardsDescription.setText(getString(R.string.mail_address_input));
		
		mCancelButton.setOnClickListener(
		  	    new OnClickListener() {
		  	        public void onClick(View v) {
		  	        	
		  	        	// No result Intent is attached, so the caller receives only the cancelled
		  	        	// code.
		  	        	setResult(RESULT_CANCELED, null);
		  	        	finish();
		  	        }
		  	    }
		);
		 mOkButton.setOnClickListener(
		    	    new OnClickListener() {
		    	        public void onClick(View v) {
		    	        	
			    	        // A fresh object is built, so a value from the passed address whose
			    	        // field is missing from the form is not carried into the result.
			    	        mMailAddress = savePreferences();
			    	        Intent i = new Intent();
							i.putExtra(RESULT_MAIL_ADDRESS, mMailAddress);
							setResult(Activity.RESULT_OK, i);
							finish();
		    	        }
		    	    }
		    	);
		// Order matters: the inputs are added to the layout first and only then filled with values
		// and hints.
		showProgressAsync();
		manageTextView();
		fillTextView();
		hideProgressAsync();
	
	}
	
	/**
     * Builds a MailAddress from the input values inserted by the user.
     * @return MailAddress
     */
	private MailAddress savePreferences() {
		MailAddress mailAddress = new MailAddress();
		 // Each null check skips fields the form left out, so those properties keep whatever a new
		 // MailAddress holds by default.
		 if(mNameText !=null) mailAddress.setName(mNameText.getText().toString());
		 if(mSurnameText !=null) mailAddress.setSurname(mSurnameText.getText().toString());
		 if(mAddressText !=null) mailAddress.setAddress(mAddressText.getText().toString());
		 if(mNumberText !=null) mailAddress.setAddressNumber(mNumberText.getText().toString());
		 if(mNameCampText !=null) mailAddress.setNameCamp(mNameCampText.getText().toString());
		 if(mCityText !=null) mailAddress.setCity(mCityText.getText().toString());
		 if(mProvText !=null) mailAddress.setProv(mProvText.getText().toString());
		 if(mCapText !=null) mailAddress.setCap(mCapText.getText().toString());
		 if(mPhoneText !=null) mailAddress.setPhone(mPhoneText.getText().toString());
		 if(mNoteText !=null) mailAddress.setNote(mNoteText.getText().toString());
		 return mailAddress;
	}
	
	
	 

    
    /**
     * Back ends the screen with the same result as Cancel.
     */
    public void onBackPressed() {
        setResult(RESULT_CANCELED, null);
        super.onBackPressed();
    }
	
	/**
	 * Fill the view with an input field for each field of the passed form,
	 * in order to know what input fields to show.
	 */
     
	private void manageTextView(){
		
		// The order of these checks fixes the on-screen order of the inputs, because each one is
		// appended to the same vertical layout.
		if(mMailAddressForm.getName()!=null){
			mNameText = newEditText(null);
			mLinearLayout.addView(mNameText);
		}
		if(mMailAddressForm.getSurname()!= null){
			mSurnameText = newEditText(mNameText);
			mLinearLayout.addView(mSurnameText);
		}
		if(mMailAddressForm.getAddress()!= null){
			mAddressText = newEditText(mSurnameText);
			mLinearLayout.addView(mAddressText);
			}
		if(mMailAddressForm.getAddressNumber()!= null){
			mNumberText = newEditText(mAddressText);
			// Address number, postal code and phone all get a numeric keyboard.
			mNumberText.setInputType(InputType.TYPE_CLASS_NUMBER);
			mLinearLayout.addView(mNumberText);
			}
		if(mMailAddressForm.getNameCamp()!= null){
			mNameCampText = newEditText(mNumberText);
			mLinearLayout.addView(mNameCampText);
			}
		if(mMailAddressForm.getCity()!= null){
			mCityText = newEditText(mNameCampText);
			mLinearLayout.addView(mCityText);
			}
		if(mMailAddressForm.getProv()!= null){
			mProvText = newEditText(mCityText);
			mLinearLayout.addView(mProvText);
			}
		if(mMailAddressForm.getCap()!= null){
			mCapText = newEditText(mProvText);
			mCapText.setInputType(InputType.TYPE_CLASS_NUMBER);
			mLinearLayout.addView(mCapText);
			}
		if(mMailAddressForm.getPhone()!= null){
			mPhoneText = newEditText(mCapText);
			mPhoneText.setInputType(InputType.TYPE_CLASS_NUMBER);
			mLinearLayout.addView(mPhoneText);
			}
		if(mMailAddressForm.getNote()!= null){
			mNoteText = newEditText(mPhoneText);
			mNoteText.setSingleLine(false);
			// The note accepts several lines but at most 200 characters; the length filter rejects
			// any typed or pasted text beyond that.
			InputFilter[] FilterArray = new InputFilter[1];
			FilterArray[0] = new InputFilter.LengthFilter(200);
			mNoteText.setFilters(FilterArray);
			mLinearLayout.addView(mNoteText);
			}
		
	}
	
	/**
	 * Fill the input fields with the already inserted values
	 * and put the hints taken from the form.
	 * 
	 */
		
	private void fillTextView(){
		// Each value is written only when the saved address has it. The hint comes from the form
		// and is set only when the field exists. A value whose form field was absent is skipped,
		// because that field was never created.
		if(mMailAddress.getName()!=null && mNameText!=null)mNameText.setText(mMailAddress.getName());
		// The hint is never null here, because the input exists only when the form value for that
		// field is non-null.
		if(mNameText!=null)mNameText.setHint(mMailAddressForm.getName());
		if(mMailAddress.getSurname()!=null && mSurnameText!=null)mSurnameText.setText(mMailAddress.getSurname());
		if(mSurnameText!=null)mSurnameText.setHint(mMailAddressForm.getSurname());
		if(mMailAddress.getAddress()!=null && mAddressText!=null)mAddressText.setText(mMailAddress.getAddress());
		if(mAddressText!=null)mAddressText.setHint(mMailAddressForm.getAddress());
		if(mMailAddress.getAddressNumber()!=null && mNumberText!=null)mNumberText.setText(mMailAddress.getAddressNumber());
		if(mNumberText!=null)mNumberText.setHint(mMailAddressForm.getAddressNumber());
		if(mMailAddress.getNameCamp()!=null && mNameCampText!=null)mNameCampText.setText(mMailAddress.getNameCamp());
		if(mNameCampText!=null)mNameCampText.setHint(mMailAddressForm.getNameCamp());
		if(mMailAddress.getCity()!=null && mCityText!=null)mCityText.setText(mMailAddress.getCity());
		if(mCityText!=null)mCityText.setHint(mMailAddressForm.getCity());
		if(mMailAddress.getProv()!=null && mProvText!=null)mProvText.setText(mMailAddress.getProv());
		if(mProvText!=null)mProvText.setHint(mMailAddressForm.getProv());
		if(mMailAddress.getCap()!=null && mCapText!=null)mCapText.setText(mMailAddress.getCap());
		if(mCapText!=null)mCapText.setHint(mMailAddressForm.getCap());
		if(mMailAddress.getPhone()!=null && mPhoneText!=null)mPhoneText.setText(mMailAddress.getPhone());
		if(mPhoneText!=null)mPhoneText.setHint(mMailAddressForm.getPhone());
		if(mMailAddress.getNote()!=null && mNoteText!=null)mNoteText.setText(mMailAddress.getNote());
		if(mNoteText!=null)mNoteText.setHint(mMailAddressForm.getNote());
		
	}
	
	/**
	 * Creates a single-line input that fills the layout's width, with 10-pixel side margins and a
	 * 5-pixel top margin; the argument is the input created just before, or null for the first
	 * one.
	 */
	private EditText newEditText(EditText previousEditText){
		    
		    EditText editText = new EditText(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
		            LayoutParams.FILL_PARENT, 
		            LayoutParams.WRAP_CONTENT
		    );
			// LayoutParams margins are in pixels, so the visible gap changes with screen density.
			params.setMargins(10, 5,  10, 0);
			editText.setSingleLine(true);
			editText.setLayoutParams(params);
			if(previousEditText!=null)previousEditText.setNextFocusDownId(editText.getId());
		return editText;
		
		
	}
}
